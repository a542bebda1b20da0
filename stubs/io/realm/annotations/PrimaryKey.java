// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (see io/realm/Realm.java): marks the
// field by which copyToRealmOrUpdate finds the stored row to replace. Kept at run time for the store.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
