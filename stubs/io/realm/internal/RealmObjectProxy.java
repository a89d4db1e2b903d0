/*
 * Stand-in for Realm's generated-proxy marker (io.realm.internal.RealmObjectProxy); the Realm
 * stand-in makes no proxies.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
