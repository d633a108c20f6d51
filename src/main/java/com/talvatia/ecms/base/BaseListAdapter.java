/*
 * A RecyclerView adapter base that wraps each value in an AdapterItem with a view type. Subclasses
 * create the view holders, while this class reports the types and attaches a click handler on
 * every bind that passes the row's value to the listener.
 */
package com.talvatia.ecms.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseListAdapter <T, E extends BaseViewHolder> extends RecyclerView.Adapter {

    protected Context context;
    protected ViewHolderBinder<T> listener;

    private ArrayList<AdapterItem<T>> items = new ArrayList<>();
    private ArrayList<AdapterItem<T>> pendingItems = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    private AdapterItem<T> createItem(int type, T value) {
        AdapterItem<T> item = new AdapterItem<>();
        item.setValue(value);
        item.setViewType(type);
        return item;
    }

    /**
     * The type checks are by list position, so the position must be within the list's bounds.
     */
    private boolean isHeaderType(int pos) {
        return items.get(pos).getViewType() == 0;
    }

    private boolean isFooterType(int pos) {
        return items.get(pos).getViewType() == 2;
    }

    private boolean isEmptyType(int pos) {
        return items.get(pos).getViewType() == 4;
    }

    public T getItem(int pos) {
        return items.get(pos).getValue();
    }

    public ArrayList<T> getItems() {
        ArrayList<T> aux = new ArrayList<>();
        for (AdapterItem<T> adapterItem : items) {
            aux.add(adapterItem.getValue());
        }
        return aux;
    }

    public void bindItemClick(final E viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // Uses the position captured at bind time; no click is reported while no
                    // listener is set.
                    listener.onItemClick(getItem(position));
                }

            }
        });
    }

    public void setListener(ViewHolderBinder<T> listener) {
        this.listener = listener;
    }

    /**
     * Each value is wrapped as type 1, a normal row; this method never creates header, footer or
     * empty items.
     */
    public void setItems(ArrayList<T> newItems) {
        clear();
        AdapterItem<T> newAdapterItem;
        for (T item : newItems) {
            newAdapterItem = createItem(1, item);
            items.add(newAdapterItem);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list is created with the adapter, so this reports its size, 0 when empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order 0, 2, 4; an item of type 2 fails the header test and matches the
        // footer test, giving 2, and any other type, such as 7, gives 1.
        return isHeaderType(position) ? 0 : (isFooterType(position)) ?  2 : (isEmptyType(position)) ? 4 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Unchecked cast; subclasses must create holders of type E.
        final E entryViewHolder = (E) viewHolder;
        bindItemClick(entryViewHolder, position);
    }
}
