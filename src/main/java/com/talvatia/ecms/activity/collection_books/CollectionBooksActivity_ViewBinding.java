/*
 * Wires the add button in the collection books layout to the activity's click method and releases
 * it again on unbind. The constructor looks the view up; unbind removes the listener and drops
 * both references.
 */
package com.talvatia.ecms.activity.collection_books;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class CollectionBooksActivity_ViewBinding<T extends CollectionBooksActivity> implements Unbinder {
  protected T target;

  private View fabAddView;

  public CollectionBooksActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.collectionbooks_fab_add, "method 'onFloatingActionButton_Add_Click'");
    fabAddView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFloatingActionButton_Add_Click();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws, since the first call clears the target.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");


    fabAddView.setOnClickListener(null);
    fabAddView = null;

    this.target = null;
  }
}
