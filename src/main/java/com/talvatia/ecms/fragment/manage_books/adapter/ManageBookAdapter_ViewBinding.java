/*
 * Looks up seven views by id in a source view and stores them in the matching fields of a
 * ManageBookAdapter, then clears them again in unbind(). bindBookViewHolder reads its views from
 * the holder, not from these adapter fields.
 */
package com.talvatia.ecms.fragment.manage_books.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

/**
 * Fills the adapter's seven view fields from source. unbind() nulls them again.
 */
public class ManageBookAdapter_ViewBinding<T extends ManageBookAdapter> implements Unbinder {
  /**
   * Null after unbind(), so a second unbind() throws instead of clearing twice.
   */
  protected T target;

  public ManageBookAdapter_ViewBinding(T target, View source) {
    this.target = target;

    target.mCardView_layout = Utils.findRequiredViewAsType(source, R.id.booklist_cv_layout, "field 'mCardView_layout'", CardView.class);
    target.mImageView_bookCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_bookcover, "field 'mImageView_bookCover'", ImageView.class);
    target.mProgressBar_loading = Utils.findRequiredViewAsType(source, R.id.booklist_pb_loading, "field 'mProgressBar_loading'", ProgressBar.class);
    // mView_downloadCover is declared as a plain View, so it is looked up without a type check.
    target.mView_downloadCover = Utils.findRequiredView(source, R.id.booklist_view_downloadcover, "field 'mView_downloadCover'");
    target.mImageView_status = Utils.findRequiredViewAsType(source, R.id.booklist_iv_status, "field 'mImageView_status'", ImageView.class);
    target.mImageView_folderCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover, "field 'mImageView_folderCover'", ImageView.class);
    target.mImageView_folderCover2 = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover2, "field 'mImageView_folderCover2'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field means the adapter no longer refers to any view inside source.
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
