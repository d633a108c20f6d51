package com.talvatia.ecms.activity.collection_books;

import android.view.View;

import butterknife.Unbinder;

import com.talvatia.ecms.slp.R;

/**
 * Connects the add button's click to onFloatingActionButton_Add_Click and keeps the view so the
 * listener can be removed later.
 */
public class CollectionBooksActivity_ViewBinding<T extends CollectionBooksActivity> implements Unbinder {
  protected T target;

  private View fabAddView;

  public CollectionBooksActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = butterknife.a.b_2.a(source, R.id.collectionbooks_fab_add, "method 'onFloatingActionButton_Add_Click'");
    fabAddView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.onFloatingActionButton_Add_Click();
      }
    });
  }

  @Override
  public void a() {
    // A second unbind throws, since target is cleared by the first.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");


    fabAddView.setOnClickListener(null);
    fabAddView = null;

    this.target = null;
  }
}
