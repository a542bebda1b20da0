// Stand-in for Realm Java's io.realm.RealmResults (see Realm.java): the rows of a query, run again
// whenever the store has changed since the last read, so the results follow later writes.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        long current = query.realm.store.version;
        if (rows == null || current != version) {
            rows = query.rows();
            version = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the rows as they are now, so rows may be deleted while iterating. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(new RealmQuery<>(query).sort(fieldName, sortOrder));
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkInTransaction();
        List<E> all = new ArrayList<>(rows());
        for (E row : all) {
            query.realm.store.remove(row);
        }
        return !all.isEmpty();
    }
}
