package com.talvatia.ecms.fragment.manage_books;

import com.talvatia.ecms.data.BookSelection;

import java.util.ArrayList;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ManageBooksContract {
    /**
     * The view declares methods for the interaction between user and the presenter.
     *
     * @see ManageBooksPresenter
     */
    interface ManageBooksView {
        /**
         *  This interface method is responsible for creating and setting up the view.
         */
        void setupView();

        /**
         * This interface method is responsible for setting a list of objects to the adapter.
         */
        void showBooks(ArrayList<BookSelection> books);
    }
}
