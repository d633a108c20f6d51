// Stand-in for Realm's RealmResults: a live result that runs its query again on each read.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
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

    public void deleteAllFromRealm() {
        List<E> rows = query.run();
        query.removeFromSource(rows);
    }
}
