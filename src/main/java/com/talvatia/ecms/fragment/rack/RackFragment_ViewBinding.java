/*
 * Sets RackFragment's RecyclerView and SwipeRefreshLayout fields from a root view by id;
 * findRequiredViewAsType fails if either view is missing or has the wrong type. unbind nulls both
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package com.talvatia.ecms.fragment.rack;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class RackFragment_ViewBinding<T extends RackFragment> implements Unbinder {
  protected T target;

  public RackFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView_books = Utils.findRequiredViewAsType(source, R.id.rack_recycler, "field 'mRecyclerView_books'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rack_refreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView_books = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
