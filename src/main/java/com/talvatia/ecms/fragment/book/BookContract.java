/*
 * Declares the calls the book-screen presenter makes on its view to build tabs, refresh racks and
 * show dialogs.
 */
package com.talvatia.ecms.fragment.book;

public interface BookContract {

    interface BookView {
        void setupPager();
        void setupTabs();
        void refreshRackFragments();
        void showDialog(String title, String message);
        boolean isInMainActivity();
    }
}
