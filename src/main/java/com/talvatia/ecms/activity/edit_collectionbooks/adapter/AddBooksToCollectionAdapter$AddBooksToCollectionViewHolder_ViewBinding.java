/*
 * Looks up the five views of one book card and stores them in the holder's fields, then clears
 * them on unbind. Each lookup is required: a missing id or a view of the wrong type stops
 * construction with an exception naming the field. unbind drops its target at the end, so a second
 * call throws an IllegalStateException.
 */
package com.talvatia.ecms.activity.edit_collectionbooks.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class AddBooksToCollectionAdapter$AddBooksToCollectionViewHolder_ViewBinding<T extends AddBooksToCollectionAdapter.AddBooksToCollectionViewHolder> implements Unbinder {
  protected T target;

  public AddBooksToCollectionAdapter$AddBooksToCollectionViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    target.mCardView_layout = Utils.findRequiredViewAsType(source, R.id.booklist_cv_layout, "field 'mCardView_layout'", CardView.class);
    target.mImageView_bookCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_bookcover, "field 'mImageView_bookCover'", ImageView.class);
    target.mImageView_collectionStatus = Utils.findRequiredViewAsType(source, R.id.booklst_iv_collectionstatus, "field 'mImageView_collectionStatus'", ImageView.class);
    target.mImageView_folderCover = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover, "field 'mImageView_folderCover'", ImageView.class);
    target.mImageView_folderCover2 = Utils.findRequiredViewAsType(source, R.id.booklist_iv_foldercover2, "field 'mImageView_folderCover2'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mCardView_layout = null;
    target.mImageView_bookCover = null;
    target.mImageView_collectionStatus = null;
    target.mImageView_folderCover = null;
    target.mImageView_folderCover2 = null;

    // Dropping the reference releases the holder and marks this binding as used.
    this.target = null;
  }
}
