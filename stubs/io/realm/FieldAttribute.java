// Stand-in for Realm Java's io.realm.FieldAttribute (see Realm.java): attributes of a field a migration adds.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
