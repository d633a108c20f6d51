/*
 * Lists book collections as cards showing each collection's label. onCreateViewHolder inflates a
 * card and the holder binds its card and text views. onBindViewHolder fills in the label and sends
 * a tap on the card to the shared BookAdapter.OnItemClickListener as the list position. Row count
 * and positions both come from the Realm results given to the constructor.
 */
package com.talvatia.ecms.main.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.data.book.BookCollection;
import com.talvatia.ecms.slp.R;

import io.realm.RealmResults;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    public static final String TAG = CollectionAdapter.class.getSimpleName();

    private RealmResults<BookCollection> collections;
    private Context context;
    /**
     * Shares the book list's listener type; only onItemClick is called from this adapter.
     */
    private BookAdapter.OnItemClickListener listener;

    public CollectionAdapter(RealmResults<BookCollection> collections, Context context, BookAdapter.OnItemClickListener listener) {
        this.collections = collections;
        this.context = context;
        this.listener = listener;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.collectionlist_cv_layout)
        CardView mCardView_collectionList;

        @BindView(R.id.collectionlist_tv_name)
        TextView mTextView_collectionName;


        public CollectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_collectionlist_item, parent, false);
        return new CollectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, final int position) {
        final BookCollection collection = collections.get(position);
        holder.mTextView_collectionName.setText(collection.getLabel());
        holder.mCardView_collectionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from this bind, the same index that fetched collection
                // above.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }


}
