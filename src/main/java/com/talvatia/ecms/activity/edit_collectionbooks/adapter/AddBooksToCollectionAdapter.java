/*
 * Shows each given book as a card in a grid and lets the user tap a card to add it to or remove it
 * from one collection. At construction the adapter queries the books already in that collection;
 * each bind loads the cover, shows a tinted check icon when the book is collected, and installs a
 * click listener. The icon's visibility then acts as the card's state: a tap on a hidden icon adds
 * the book and shows it, a tap on a shown icon hides it and removes the book, writing through the
 * repository at once.
 */
package com.talvatia.ecms.activity.edit_collectionbooks.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.books.CollectionRepository;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

public class AddBooksToCollectionAdapter extends RecyclerView.Adapter<AddBooksToCollectionAdapter.AddBooksToCollectionViewHolder> {

    private RealmResults<Book> books;
    /**
     * Filled by the adapter's own query, not by the caller; bind checks membership against it.
     */
    private RealmResults<Book> collectedBooks;
    private Context context;
    private CollectionRepository repository;
    private int collectionId;
    public static final String TAG = AddBooksToCollectionAdapter.class.getSimpleName();


    public AddBooksToCollectionAdapter(RealmResults<Book> books, Context context, int collectionId) {
        this.books = books;
        this.context = context;
        this.collectionId = collectionId;
        repository = new CollectionRepository();
        collectedBooks = repository.findBooks(collectionId);
    }

    /**
     * Builds a fresh wrapped check icon on each call and tints it with the success colour. On API
     * 21 and up the wrapper's tint is used; below that the drawable is mutated first so the colour
     * filter does not spread to other uses of the same resource.
     */
    public Drawable getCollectionStatusIcon(){

        // Getting drawable image
        Drawable collectedIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_black_24dp));
        int color = ContextCompat.getColor(context, R.color.colorSuccess);
        // Set Tint color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            DrawableCompat.setTint(collectedIcon, color);
        else
            collectedIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);


        return collectedIcon;
    }

    public AddBooksToCollectionViewHolder createBookViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_bookslist_item, viewGroup, false);
        AddBooksToCollectionViewHolder viewHolder = new AddBooksToCollectionViewHolder(view);
        return viewHolder;

    }


    public class AddBooksToCollectionViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.booklist_cv_layout)
        CardView mCardView_layout;
        @BindView(R.id.booklist_iv_bookcover)
        ImageView mImageView_bookCover;
        @BindView(R.id.booklist_iv_foldercover)
        ImageView mImageView_folderCover;
        @BindView(R.id.booklist_iv_foldercover2)
        ImageView mImageView_folderCover2;
        @BindView(R.id.booklst_iv_collectionstatus)
        ImageView mImageView_collectionStatus;

        public AddBooksToCollectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }

    public void bindBookViewHolder(final AddBooksToCollectionViewHolder holder, int position) {

        // position lies in 0 to getItemCount() - 1, since the item count is the size of this same
        // list.
        final Book book = books.get(position);
        Log.d(TAG, book.getGroupKey());

        // The cover URL is the site URL with the book's display name appended; the launcher icon
        // shows while the image loads.
        Picasso.with(context)
                .load(AppConfig.getSiteUrl()+book.getDisplayName())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.mImageView_bookCover);
        holder.mImageView_collectionStatus.setImageDrawable(getCollectionStatusIcon());


        // Visibility is set both ways on every bind because a recycled holder may still show the
        // previous book's state.
        if(collectedBooks.contains(book)){
            holder.mImageView_collectionStatus.setVisibility(View.VISIBLE);
        }else
            holder.mImageView_collectionStatus.setVisibility(View.INVISIBLE);


        // A new listener is set on each bind so the captured book and holder match the current
        // position.
        holder.mCardView_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon's visibility is the only record checked here of whether this card's
                // book is in the collection, so the two must stay in step.
                if( holder.mImageView_collectionStatus.getVisibility() == View.INVISIBLE){

                    repository.addBook(book, collectionId);
                    holder.mImageView_collectionStatus.setVisibility(View.VISIBLE);
                }else {
                    holder.mImageView_collectionStatus.setVisibility(View.INVISIBLE);
                    repository.removeBook(book, collectionId);
                }
            }
        });

        // Both folder overlays in the shared card layout are hidden for every book.
        holder.mImageView_folderCover.setVisibility(View.INVISIBLE);
        holder.mImageView_folderCover2.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        // Rows follow the list passed in; collected books only mark rows, they never add any.
        return books.size();
    }

    @Override
    public void onBindViewHolder(AddBooksToCollectionViewHolder holder, int position) {
        bindBookViewHolder(holder, position);
    }

    @Override
    public AddBooksToCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

}
