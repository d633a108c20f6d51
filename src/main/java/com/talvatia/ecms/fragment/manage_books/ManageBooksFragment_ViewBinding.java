/*
 * Connects ManageBooksFragment to its inflated layout. The constructor puts the RecyclerView into
 * the fragment's field and attaches click listeners to three buttons that call back into the
 * fragment, and unbind() undoes all of it. The fragment keeps the Unbinder it gets from
 * ButterKnife.bind and calls unbind() in onDestroyView, so each binding must be unbound exactly
 * once.
 */
package com.talvatia.ecms.fragment.manage_books;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class ManageBooksFragment_ViewBinding<T extends ManageBooksFragment> implements Unbinder {
    /**
     * Set to null by unbind(), which is how a second unbind() is detected and rejected.
     */
    protected T target;

    /**
     * The button views are kept only so unbind() can remove their listeners.
     */
    private View viewSelectAll;

    private View viewUnselectAll;

    private View viewUnarchive;

    public ManageBooksFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the exception raised when the id is missing from
        // source or the view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.managebooks_rv_archivedbooks, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.managebooks_bt_selectall, "method 'onButtonClick'");
        viewSelectAll = view;
        // DebouncingOnClickListener drops clicks that follow too soon after an earlier one, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        // Both select buttons share onButtonClick, which tells them apart by the clicked view's
        // id.
        view = Utils.findRequiredView(source, R.id.managebooks_bt_unselectall, "method 'onButtonClick'");
        viewUnselectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.managebooks_bt_unarchive, "method 'onArchiveButtonClick'");
        viewUnarchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArchiveButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;

        // Removing the listeners drops the captured reference to target, so these views can no
        // longer call into a fragment whose view was destroyed.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewUnselectAll.setOnClickListener(null);
        viewUnselectAll = null;
        viewUnarchive.setOnClickListener(null);
        viewUnarchive = null;

        this.target = null;
    }
}
