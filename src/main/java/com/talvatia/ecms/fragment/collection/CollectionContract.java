/*
 * Defines the view side of the collection screen: the calls the presenter makes to show the
 * collections, open one, or ask for a new name.
 */
package com.talvatia.ecms.fragment.collection;

import com.talvatia.ecms.data.book.BookCollection;

import io.realm.RealmResults;

public interface CollectionContract {
    interface CollectionView {

        void showAddDialog();

        void showCollections(RealmResults<BookCollection> collections);

        void openCollection(int position);

    }
}
