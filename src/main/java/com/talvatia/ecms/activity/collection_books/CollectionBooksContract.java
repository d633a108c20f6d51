/*
 * Declares what the collection books presenter needs from its screen; BaseView adds close and
 * canClose.
 */
package com.talvatia.ecms.activity.collection_books;

import android.support.v4.app.Fragment;

import com.talvatia.ecms.base.BaseView;
import com.talvatia.ecms.ebook.DialogCallback;

public interface CollectionBooksContract {

    interface CollectionBooksView extends BaseView {

        void showDeleteConfirm(DialogCallback callback);
        void showTitle(String title);
        void showFragment(Fragment fragment);
        /**
         * Read again on each repository call.
         */
        int getCollectionId();
        void showRenameDialog();

    }

}
