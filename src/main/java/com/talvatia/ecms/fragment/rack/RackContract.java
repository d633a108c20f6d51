/*
 * Declares the callbacks a rack presenter uses to drive its screen: display changes (grid, list,
 * toasts, refresh spinner), navigation to folders, the book viewer and book details, and getters
 * through which the presenter reads the screen's launch settings.
 */
package com.talvatia.ecms.fragment.rack;

import com.talvatia.ecms.data.book.BookGroup;
import com.talvatia.ecms.ebook.DialogCallback;

import java.util.ArrayList;

public interface RackContract {

    interface RackView  {
        void notifyBooksChanged();

        void openCollectionFolder(int collectionId, String folderName, boolean listMode);

        void showConfirmDialog(DialogCallback dialogCallback);

        void openBookViewer(String bookId, String contentDirPath);

        void openBookDetails(String image_url, String title, String description);

        void openFolder(String folderName, boolean listMode);

        void showArrangedBookList(ArrayList<BookGroup> bookGroups);

        void setupRefreshListener();

        void showBookGrid(ArrayList<BookGroup> bookGroups);

        void showToast(String message);

        void hideRefreshing();

        void showExpiredWarning();

        /**
         * In RackFragment these getters read the fragment's arguments bundle and fall back to
         * defaults when a value is absent.
         */
        RackFragment.RackType getRackType();

        String getFolderTitle();

        int getCollectionId();

        String getRecyclerType();

    }


}
