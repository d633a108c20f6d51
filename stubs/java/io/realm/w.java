// Stand-in for Realm's RealmResults: a live result that runs its query again on each read.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class w<E> extends AbstractList<E> {
    private final RealmQuery<E> query;

    w(RealmQuery<E> query) {
        this.query = query;
    }

    public E a(int index) {
        return get(index);
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /** Iterates over a snapshot, so rows changed in the loop are still visited. */
    @Override
    public Iterator<E> iterator() {
        return query.run().iterator();
    }

    /** deleteAllFromRealm */
    public void b() {
        List<E> rows = query.run();
        query.removeFromSource(rows);
    }
}
