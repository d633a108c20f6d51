/*
 * Receives the value behind a tapped row from BaseListAdapter.
 */
package com.talvatia.ecms.base;

public interface ViewHolderBinder<T> {
    void onItemClick(T item);
}
