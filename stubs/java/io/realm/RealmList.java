// Stand-in for Realm's RealmList: a list field of a model; where() queries its own elements.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public void a(E element) {
        add(element);
    }

    public RealmQuery<E> b() {
        return new RealmQuery<>(this);
    }
}
