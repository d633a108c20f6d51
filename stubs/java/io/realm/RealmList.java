// Stand-in for Realm's RealmList: a list field of a model; where() queries its own elements.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /**
     * Works on any list here, unlike Realm, which throws for a RealmList that is not managed.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
