/*
 * Stand-in for Realm's model base class (io.realm.RealmObject): objects stay unmanaged.
 */
package io.realm;

public abstract class RealmObject {
}
