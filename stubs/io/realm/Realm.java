/*
 * Stand-in for Realm (io.realm.Realm): Realm's native library is built for Android and cannot load
 * on this JVM. An in-memory store with only the members this app calls.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void delete(Class<? extends RealmObject> clazz) {
        tables.remove(clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        return object;
    }

    /** The store is in memory and shared, so closing an instance releases nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, tables.getOrDefault(clazz, new ArrayList<>()));
    }
}
