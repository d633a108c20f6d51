/*
 * Puts the five views of one book list card into an AllBooksViewHolder and clears them again. The
 * constructor finds each view by id in the item layout and stores it in the matching holder field.
 * unbind sets those fields and its own target back to null.
 */
package com.talvatia.ecms.main.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class BookAdapter$AllBooksViewHolder_ViewBinding<T extends BookAdapter.AllBooksViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is absent or (for typed lookups) the view is
   * of another class, so a broken layout fails at bind time instead of as a later null.
   */
  public BookAdapter$AllBooksViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.mCardView_layout = Utils.findRequiredViewAsType(source, R.id.booklist_cv_layout, "field \'mCardView_layout\'", CardView.class);
    target.mImageView_bookCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_bookcover, "field \'mImageView_bookCover\'", ImageView.class);
    target.mProgressBar_loading = Utils.findRequiredViewAsType(source, R.id.booklist_pb_loading, "field \'mProgressBar_loading\'", ProgressBar.class);
    target.mView_downloadCover = Utils.findRequiredView(source, R.id.booklist_view_downloadcover, "field \'mView_downloadCover\'");
    target.mImageView_status = Utils.findRequiredViewAsType(source, R.id.booklist_iv_status, "field \'mImageView_status\'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mCardView_layout = null;
    target.mImageView_bookCover = null;
    target.mProgressBar_loading = null;
    target.mView_downloadCover = null;
    target.mImageView_status = null;
    this.target = null;
  }
}
