/*
 * Declares the one call through which the presenter hands books to the view.
 */
package com.talvatia.ecms.fragment.expiry_books;

import com.talvatia.ecms.data.book.Book;

import io.realm.RealmResults;

public class ExpiryBooksContract {
    interface ExpiryBooksView {
        void showBooks(RealmResults<Book> books);

    }
}
