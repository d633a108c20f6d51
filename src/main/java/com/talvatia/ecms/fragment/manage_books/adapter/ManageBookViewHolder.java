package com.talvatia.ecms.fragment.manage_books.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseViewHolder;
import com.talvatia.ecms.slp.R;

/**
 * View Holder caches the elements of each book list item.
 *
 * The views are bound using ButterKnife.
 */
public class ManageBookViewHolder extends BaseViewHolder {
    @BindView(R.id.booklist_cv_layout) CardView mCardView_layout;
    @BindView(R.id.booklist_iv_bookcover) ImageView mImageView_bookCover;
    @BindView(R.id.booklist_pb_loading) ProgressBar mProgressBar_loading;
    @BindView(R.id.booklist_view_downloadcover) View mView_downloadCover;
    @BindView(R.id.booklist_iv_status) ImageView mImageView_status;
    @BindView(R.id.booklist_iv_foldercover) ImageView mImageView_folderCover;
    @BindView(R.id.booklist_iv_foldercover2) ImageView mImageView_folderCover2;
    /**
     * The only field the adapter lacks. Its id is spelled booklst and must match the item layout
     * as written.
     */
    @BindView(R.id.booklst_iv_collectionstatus) ImageView mImageView_checked;

    /**
     * Constructor
     *
     * Hides the folder covers of the view.
     *
     * @param view The view holds each content of the rows in the grid.
     *
     * @see BaseViewHolder
     */
    public ManageBookViewHolder(View view) {
        // hideFolderCovers uses the folder cover fields, so they must be set by the time super
        // returns.
        super(view);

        hideFolderCovers();
    }

    public void hideFolderCovers() {
        // INVISIBLE keeps the covers' space in the card layout.
        mImageView_folderCover.setVisibility(View.INVISIBLE);
        mImageView_folderCover2.setVisibility(View.INVISIBLE);
    }
}
