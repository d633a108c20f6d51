/*
 * Sets up the book screen's pager and tabs, loads the book list when the view allows it, and warns
 * about expiring books once the list arrives.
 */
package com.talvatia.ecms.fragment.book;

import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.BookManager;

import java.util.ArrayList;

public class BookPresenter {

    private BookContract.BookView view;
    private BookManager repository;

    /**
     * CONSTRUCTOR
     */
    public BookPresenter(BookContract.BookView view) {
        this.view = view;
        repository = new BookManager();
    }

    public void start() {
        view.setupPager();
        view.setupTabs();

        // Books load only when the host activity reports that it should load them.
        if(view.isInMainActivity()) {
            loadBooks();
        }
    }

    public void loadBooks() {
        repository.fetchBookList(new ApiCallback() {
            @Override
            public void onResult(String tag, int requestCode) {
            }

            @Override
            public void onListLoaded(ArrayList list) {
                // onResult is left empty; only a loaded list refreshes the racks and triggers the
                // expiring-book check.
                view.refreshRackFragments();
                checkExpiringBooks();
            }
        }, true);
    }

    public void checkExpiringBooks() {
        // The debug-mode flag works as a one-time guard. The first check while it is false shows
        // the dialog if any books are expiring, then sets the flag to true, so later loads skip
        // the warning.
        if(!MyApplication.getInstance().isDebugMode()) {
            if(repository.hasExpiringBooks()) {
                view.showDialog("Expiring Book(s)", repository.getExpiringBooksMessage());
            }
            MyApplication.getInstance().setDebugMode(true);

        }
    }
}
