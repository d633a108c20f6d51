/*
 * Defines what the edit-collection-books screen must offer its presenter: show the book grid and
 * title, and report which collection is being edited.
 */
package com.talvatia.ecms.activity.edit_collectionbooks;

import com.talvatia.ecms.base.BaseView;
import com.talvatia.ecms.data.book.Book;

import io.realm.RealmResults;

public interface EditCollectionBooksContract {
    interface EditCollectionBooksView extends BaseView {

        void showBooks(RealmResults<Book> books, RealmResults<Book> collectedBooks);
        void showTitle(String title);
        int getCollectionId();
    }
}
