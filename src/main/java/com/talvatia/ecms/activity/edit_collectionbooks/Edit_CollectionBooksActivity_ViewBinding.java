/*
 * Connects the activity's recycler-view field to its view in the layout and clears it again. The
 * constructor throws if the view is missing or of another type; unbind nulls the field and refuses
 * a second call.
 */
package com.talvatia.ecms.activity.edit_collectionbooks;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class Edit_CollectionBooksActivity_ViewBinding<T extends Edit_CollectionBooksActivity> implements Unbinder {
  protected T target;

  public Edit_CollectionBooksActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView_book = Utils.findRequiredViewAsType(source, R.id.rack_recycler, "field 'mRecyclerView_book'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRecyclerView_book = null;

    this.target = null;
  }
}
