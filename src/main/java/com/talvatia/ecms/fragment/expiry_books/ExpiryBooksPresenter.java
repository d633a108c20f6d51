/*
 * Loads books from BookManager and hands them to the view.
 */
package com.talvatia.ecms.fragment.expiry_books;

import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.book.Book;

import io.realm.RealmResults;

public class ExpiryBooksPresenter {
    public static final String TAG = ExpiryBooksPresenter.class.getSimpleName();
    private BookManager bookManager;
    /**
     * Holds the last result of loadBooks.
     */
    private RealmResults<Book> books;

    private ExpiryBooksContract.ExpiryBooksView view;

    public ExpiryBooksPresenter(ExpiryBooksContract.ExpiryBooksView view) {
        this.view = view;
        bookManager = new BookManager();
    }

    public void loadBooks(){
        books = bookManager.getActiveBooks();
        // A null result skips the view, so the list stays without an adapter.
        if (books != null) {
            view.showBooks(books);
        }
    }
}
