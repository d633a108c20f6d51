/*
 * Connects an ExpiryBooksFragment to its layout by assigning the list view found in the root view
 * to the fragment's field.
 */
package com.talvatia.ecms.fragment.expiry_books;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

/**
 * Binds the list view of an ExpiryBooksFragment. unbind() clears it and throws if it is already
 * cleared.
 */
public class ExpiryBooksFragment_ViewBinding<T extends ExpiryBooksFragment> implements Unbinder {
    protected T target;


    public ExpiryBooksFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a ListView; the quoted
        // text names the field in that message.
        target.mListView_archivedBooks = Utils.findRequiredViewAsType(source, R.id.expirybooks_lv_archivedbooks, "field 'mListView_archivedBooks'", ListView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView_archivedBooks = null;
        this.target = null;
    }
}
