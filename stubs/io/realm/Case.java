// Stand-in for Realm Java's io.realm.Case (see Realm.java): how RealmQuery.equalTo compares text.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
