/*
 * Binds six view fields of an ArrangedBookListViewHolder by id and routes clicks on the action
 * button and the card to the holder's onActionClicked and onCardViewClicked. Each click listener
 * is a DebouncingOnClickListener, which suppresses rapid repeat clicks so a quick double tap fires
 * once. unbind nulls the fields and detaches both listeners, and it throws IllegalStateException
 * if called again.
 */
package com.talvatia.ecms.main.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class ArrangedBookListAdapter$ArrangedBookListViewHolder_ViewBinding<T extends ArrangedBookListAdapter.ArrangedBookListViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept, with cardView below, so unbind can remove the click listeners it set.
     */
    private View actionView;

    private View cardView;

    public ArrangedBookListAdapter$ArrangedBookListViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mImageView_bookCover = Utils.findRequiredViewAsType(source, R.id.booklistitem_iv_bookcover, "field 'mImageView_bookCover'", ImageView.class);
        target.mImageView_status = Utils.findRequiredViewAsType(source, R.id.booklistitem_iv_status, "field 'mImageView_status'", ImageView.class);
        target.mTextView_title = Utils.findRequiredViewAsType(source, R.id.booklistitem_tv_title, "field 'mTextView_title'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler; the description names both for
        // the missing-view error.
        view = Utils.findRequiredView(source, R.id.booklistitem_btn_action, "field 'mImageButton_action' and method 'onActionClicked'");
        // castView checks that the found view is an ImageButton and throws, naming the field, if
        // not.
        target.mImageButton_action = Utils.castView(view, R.id.booklistitem_btn_action, "field 'mImageButton_action'", ImageButton.class);
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onActionClicked();
            }
        });
        target.mProgressBar_download = Utils.findRequiredViewAsType(source, R.id.booklistitem_pb_download, "field 'mProgressBar_download'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.booklistitem_cv_layout, "field 'mCardView_layout' and method 'onCardViewClicked'");
        target.mCardView_layout = Utils.castView(view, R.id.booklistitem_cv_layout, "field 'mCardView_layout'", CardView.class);
        cardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCardViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageView_bookCover = null;
        target.mImageView_status = null;
        target.mTextView_title = null;
        target.mImageButton_action = null;
        target.mProgressBar_download = null;
        target.mCardView_layout = null;

        // Removing the listeners drops their references to the target, which the anonymous classes
        // capture.
        actionView.setOnClickListener(null);
        actionView = null;
        cardView.setOnClickListener(null);
        cardView = null;

        this.target = null;
    }
}
