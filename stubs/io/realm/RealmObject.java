// Stand-in for Realm Java's io.realm.RealmObject (see Realm.java): the base of the stored models.
// A row that Realm holds knows its store; deleteFromRealm takes it out, after which it is no longer valid.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;
    transient boolean removed;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException(removed ? "Object is no longer valid to operate on. Was it deleted by another thread?"
                    : "Object not managed by Realm, so it cannot be removed.");
        }
        store.checkInTransaction();
        store.remove(this);
    }

    public final boolean isValid() {
        return !removed;
    }
}
