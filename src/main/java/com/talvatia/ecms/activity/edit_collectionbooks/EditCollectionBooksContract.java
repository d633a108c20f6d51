package com.talvatia.ecms.activity.edit_collectionbooks;

import com.talvatia.ecms.base.BaseView;
import com.talvatia.ecms.data.book.Book;

import io.realm.w;

public interface EditCollectionBooksContract {
    /**
     * View side of the collection editor. getCollectionId decides which collection the presenter
     * loads.
     */
    interface EditCollectionBooksView extends BaseView {

        void showBooks(w<Book> books, w<Book> collectedBooks);
        void showTitle(String title);
        int getCollectionId();
    }
}
