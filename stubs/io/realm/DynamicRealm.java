// Stand-in for Realm Java's io.realm.DynamicRealm (see Realm.java): what a migration is handed.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Realm.Store store) {
        this.schema = new RealmSchema(store.schema);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
