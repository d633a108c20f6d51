/*
 * Binds the card layout and name text of one collection card onto a CollectionViewHolder and
 * clears them later. Each lookup throws if its id is missing or the view is of another class;
 * unbind nulls both fields and its target, and throws if called again.
 */
package com.talvatia.ecms.main.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class CollectionAdapter$CollectionViewHolder_ViewBinding<T extends CollectionAdapter.CollectionViewHolder> implements Unbinder {
  protected T target;

  public CollectionAdapter$CollectionViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.mCardView_collectionList = Utils.findRequiredViewAsType(source, R.id.collectionlist_cv_layout, "field \'mCardView_collectionList\'", CardView.class);
    target.mTextView_collectionName = Utils.findRequiredViewAsType(source, R.id.collectionlist_tv_name, "field \'mTextView_collectionName\'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mCardView_collectionList = null;
    target.mTextView_collectionName = null;
    this.target = null;
  }
}
