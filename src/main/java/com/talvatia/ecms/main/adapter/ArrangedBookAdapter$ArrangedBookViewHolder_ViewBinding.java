/*
 * Binds the seven view fields of an ArrangedBookViewHolder to views looked up by id under the
 * source view, and nulls them again on unbind. Each lookup throws when the id is absent, and the
 * typed lookups also throw when the view is of another class; the quoted field name is used in
 * that error message. The binding keeps its target until unbind, and a second unbind throws
 * IllegalStateException because the first one clears the target.
 */
package com.talvatia.ecms.main.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class ArrangedBookAdapter$ArrangedBookViewHolder_ViewBinding<T extends ArrangedBookAdapter.ArrangedBookViewHolder> implements Unbinder {
    /**
     * Null only after unbind; the check in unbind relies on this to reject a second call.
     */
    protected T target;

    public ArrangedBookAdapter$ArrangedBookViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mCardView_layout = Utils.findRequiredViewAsType(source, R.id.booklist_cv_layout, "field 'mCardView_layout'", CardView.class);
        target.mImageView_bookCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_bookcover, "field 'mImageView_bookCover'", ImageView.class);
        target.mProgressBar_loading = Utils.findRequiredViewAsType(source, R.id.booklist_pb_loading, "field 'mProgressBar_loading'", ProgressBar.class);
        // Bound as a plain View, so no type cast is checked for the overlay.
        target.mView_downloadCover = Utils.findRequiredView(source, R.id.booklist_view_downloadcover, "field 'mView_downloadCover'");
        target.mImageView_status = Utils.findRequiredViewAsType(source, R.id.booklist_iv_status, "field 'mImageView_status'", ImageView.class);
        target.mImageView_folderCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover, "field 'mImageView_folderCover'", ImageView.class);
        target.mImageView_folderCover2 = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover2, "field 'mImageView_folderCover2'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCardView_layout = null;
        target.mImageView_bookCover = null;
        target.mProgressBar_loading = null;
        target.mView_downloadCover = null;
        target.mImageView_status = null;
        target.mImageView_folderCover = null;
        target.mImageView_folderCover2 = null;

        this.target = null;
    }
}
