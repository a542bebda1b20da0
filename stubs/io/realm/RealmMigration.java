// Stand-in for Realm Java's io.realm.RealmMigration (see Realm.java): run by Realm.getInstance when
// a configuration's schema version is above the version the store was opened with.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
