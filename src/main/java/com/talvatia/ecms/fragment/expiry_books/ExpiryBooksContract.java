package com.talvatia.ecms.fragment.expiry_books;

import com.talvatia.ecms.data.book.Book;

import io.realm.w;

/**
 * View side of the expiry list, fed by ExpiryBooksPresenter.
 */
public class ExpiryBooksContract {
    interface ExpiryBooksView {
        /**
         * Called only with a non-null result.
         */
        void showBooks(w<Book> books);

    }
}
