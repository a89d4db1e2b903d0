/*
 * Stand-in for Realm's query (io.realm.RealmQuery) over the in-memory store of the Realm stand-in.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<RealmObject> rows;

    RealmQuery(Class<E> clazz, List<RealmObject> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : clazz.cast(rows.get(0));
    }
}
