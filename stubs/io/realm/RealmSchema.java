// Stand-in for Realm Java's io.realm.RealmSchema (see Realm.java): the classes of a store, by
// simple class name; a class has a schema once rows of it were stored or a migration created it.
package io.realm;

import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes;

    RealmSchema(Map<String, RealmObjectSchema> classes) {
        this.classes = classes;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }
}
