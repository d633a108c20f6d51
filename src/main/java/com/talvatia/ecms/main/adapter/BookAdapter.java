/*
 * Shows a list of Realm-backed books as cards and reports taps to a caller. onCreateViewHolder
 * inflates a card, and AllBooksViewHolder binds its views and registers itself for long-press
 * context menus. onBindViewHolder loads the cover with Picasso, greys out expired books, and sets
 * the progress overlay and status icon from the book's state. Taps reach the OnItemClickListener
 * as positions, while menu items depend on expiry and state; binding, counting and menus all index
 * the same books results.
 */
package com.talvatia.ecms.main.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.AllBooksViewHolder> {

    public static final String TAG = BookAdapter.class.getSimpleName();

    /**
     * Item count and every position used below index into this list.
     */
    private RealmResults<Book> books;
    private Context context;

    public BookAdapter(RealmResults<com.talvatia.ecms.data.book.Book> books, Context context, OnItemClickListener listener) {
        this.books = books;

        this.context = context;

        this.listener = listener;
    }

    /**
     * Receives each card tap as the position of its book in books.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onContextMenuClicked(View view);
    }


    /**
     * Holds one card's views and builds that card's long-press menu from the book at its current
     * adapter position.
     */
    public class AllBooksViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        @BindView(R.id.booklist_cv_layout)
        CardView mCardView_layout;

        @BindView(R.id.booklist_iv_bookcover)
        ImageView mImageView_bookCover;

        @BindView(R.id.booklist_pb_loading)
        ProgressBar mProgressBar_loading;

        @BindView(R.id.booklist_view_downloadcover)
        View mView_downloadCover;

        @BindView(R.id.booklist_iv_status)
        ImageView mImageView_status;


        public AllBooksViewHolder(View itemView) {
            super(itemView);

            // Makes a long press on the whole card call onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            Book b = books.get(getAdapterPosition()); // the book on which context menu is being called

            // An expired book offers only View details, whatever its state.
            if (b.isExpired()) {

                // The third argument is the item order; passing the position lets a menu handler
                // recover the book through MenuItem.getOrder().
                menu.add(0, R.id.action_view_details, getAdapterPosition(), R.string.action_view_details);

            } else {

                // ALL_DONE gives Read, Update when not up to date, then Delete; NEW gives Download
                // and Hide; NOT_AVAILABLE gives Download, Show and Archive; other states add
                // nothing here.
                switch (b.getState()) {
                    case ALL_DONE:
                        menu.add(0, R.id.action_read, getAdapterPosition(), R.string.action_read);
                        if (!b.isUpToDate()) {
                            menu.add(0, R.id.action_update, getAdapterPosition(), R.string.action_update);
                        }
                        menu.add(0, R.id.action_delete, getAdapterPosition(), R.string.action_delete);
                        break;
                    case NEW:
                        menu.add(0, R.id.action_download, getAdapterPosition(), R.string.action_download);
                        menu.add(0, R.id.action_hide, getAdapterPosition(), R.string.action_hide);
                        break;
                    case NOT_AVAILABLE:
                        menu.add(0, R.id.action_download, getAdapterPosition(), R.string.action_download);
                        menu.add(0, R.id.action_show, getAdapterPosition(), R.string.action_show);
                        menu.add(0, R.id.action_archive, getAdapterPosition(), R.string.action_archive);
                        break;
                    default:
                }

                // Each non-expired book ends with View details, so a NEW book shows Download,
                // Hide, View details.
                menu.add(0, R.id.action_view_details, getAdapterPosition(), R.string.action_view_details);

            }
        }
    }

    /**
     * Picks the cloud icon for a finished book: a download icon tinted colorInfo when isUpToDate
     * is false, otherwise a done icon tinted colorSuccess.
     */
    private Drawable getStatusDrawable(Book b) {
        Drawable d;
        if (!b.isUpToDate()) {
            d = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_cloud_download_black_18dp));

            int color = ContextCompat.getColor(context, R.color.colorInfo);
            // From Lollipop the wrapped drawable takes a tint; earlier, mutate gives it its own
            // state so the colour filter does not recolour other uses of the same resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(d, color);
            } else {
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else {
            d = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_cloud_done_black_18dp));

            int color = ContextCompat.getColor(context, R.color.colorSuccess);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(d, color);
            } else {
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        return d;
    }

    /**
     * Saturation 0 turns each pixel into its grey value; a new filter is built on every call.
     */
    public ColorMatrixColorFilter getGrayscaleFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }


    @Override
    public AllBooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent
        // supplies only layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bookslist_item, parent, false);
        return new AllBooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllBooksViewHolder holder, final int position) {
        Book book = books.get(position);


        // The URL is the site URL with the display name appended directly; the launcher icon shows
        // until the image arrives.
        Picasso.with(context)
                .load(AppConfig.getSiteUrl() + book.getDisplayName())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.mImageView_bookCover);


        holder.mCardView_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // Both branches set filter and alpha because holders are recycled; without the else, a
        // card reused from an expired book would stay grey at 30% opacity.
        if (book.isExpired()) {
            holder.mImageView_bookCover.setColorFilter(getGrayscaleFilter());
            holder.mImageView_bookCover.setAlpha((float) 0.3);
        } else {
            holder.mImageView_bookCover.clearColorFilter();
            holder.mImageView_bookCover.setAlpha((float) 1);
        }

        // Hidden first so that only the ALL_DONE branch shows it.
        holder.mImageView_status.setVisibility(View.INVISIBLE);
        // DOWNLOADING shows overlay and progress bar with the book's progress, ZIPPING shows both
        // without setting progress, ALL_DONE hides them and shows the status icon, and NEW or any
        // other state hides everything.
        switch (book.getState()) {
            case DOWNLOADING:
                holder.mView_downloadCover.setVisibility(View.VISIBLE);
                holder.mProgressBar_loading.setProgress(books.get(position).getProgress());
                holder.mProgressBar_loading.setVisibility(View.VISIBLE);
                break;
            case ZIPPING:
                holder.mView_downloadCover.setVisibility(View.VISIBLE);
                holder.mProgressBar_loading.setVisibility(View.VISIBLE);
                break;
            case ALL_DONE:
                holder.mView_downloadCover.setVisibility(View.INVISIBLE);
                holder.mProgressBar_loading.setVisibility(View.INVISIBLE);
                holder.mImageView_status.setImageDrawable(getStatusDrawable(book));
                holder.mImageView_status.setVisibility(View.VISIBLE);
                break;
            case NEW:
                holder.mView_downloadCover.setVisibility(View.INVISIBLE);
                holder.mProgressBar_loading.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.mView_downloadCover.setVisibility(View.INVISIBLE);
                holder.mProgressBar_loading.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return books.size();
    }


}
