/*
 * Pairs a list value with an integer view type; BaseListAdapter reads 0, 2 and 4 as header, footer
 * and empty, and 1 as a normal row.
 */
package com.talvatia.ecms.base;

public class AdapterItem <T> {

    private T value;
    private int viewType;

    public T getValue() {
        return value;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getViewType() {
        return viewType;
    }
}
