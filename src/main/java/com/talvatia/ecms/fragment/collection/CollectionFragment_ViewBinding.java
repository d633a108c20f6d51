/*
 * Connects a CollectionFragment to its inflated layout by looking views up by id in the root view
 * and assigning them to the fragment's fields. The constructor needs the fragment's root view.
 * After unbind the fragment's view fields are null and the button no longer calls it.
 */
package com.talvatia.ecms.fragment.collection;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

/**
 * Binds the grid and the add button of a CollectionFragment and wires the button to
 * onFloatingActionButton_Add_Click. unbind() undoes all of this.
 */
public class CollectionFragment_ViewBinding<T extends CollectionFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View addButtonView;

    public CollectionFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing from the layout; the quoted text names the
        // field in that error.
        target.mRecyclerView_collections = Utils.findRequiredViewAsType(source, R.id.collection_recycle, "field 'mRecyclerView_collections'", RecyclerView.class);
        View button_add = Utils.findRequiredView(source, R.id.collection_fab_add, "field 'mFloatingActionButton_add' and method 'onFloatingActionButton_Add_Click'");
        target.mFloatingActionButton_add = Utils.castView(button_add, R.id.collection_fab_add, "field 'mFloatingActionButton_add'", FloatingActionButton.class);

        addButtonView = button_add;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap reaches the fragment once.
        addButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFloatingActionButton_Add_Click();
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;

        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView_collections = null;
        target.mFloatingActionButton_add = null;
        // Removing the listener stops later clicks from reaching the released fragment.
        addButtonView.setOnClickListener(null);
        addButtonView =null;

        this.target = null;
    }
}
