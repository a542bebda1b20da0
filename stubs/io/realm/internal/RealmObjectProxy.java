// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (see io/realm/Realm.java): the
// interface of Realm's generated proxies. The in-memory store makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
