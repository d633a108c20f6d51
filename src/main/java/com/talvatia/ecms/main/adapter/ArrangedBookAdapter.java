/*
 * Shows each BookGroup as a cover card in a RecyclerView. onCreateViewHolder inflates the card
 * layout. onBindViewHolder loads the group's first book cover through Picasso, from the site URL
 * plus the book's display name, then sets grayscale, opacity, download overlay, progress and
 * status icon from that book's expiry and state. A group with more than one book is drawn as a
 * folder: the two stacked folder covers are sized and shown once the cover load finishes, and the
 * state widgets are hidden. Card clicks pass the position to the listener, and a long press builds
 * a context menu from the same group and book data.
 */
package com.talvatia.ecms.main.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.data.book.BookGroup;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArrangedBookAdapter extends RecyclerView.Adapter<ArrangedBookAdapter.ArrangedBookViewHolder> {
    public static final String TAG = ArrangedBookAdapter.class.getSimpleName();
    /**
     * Read at every bind, count and context-menu build, one card per element; callers that change
     * it need to notify the adapter for the list to redraw.
     */
    public ArrayList<BookGroup> books;
    private Context context;
    private BookAdapter.OnItemClickListener listener;

    public ArrangedBookAdapter(ArrayList<BookGroup> books, Context context, BookAdapter.OnItemClickListener listener) {
        this.books = books;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the small cloud icon for the ALL_DONE status. A book that is not up to date gets the
     * download cloud tinted with colorInfo; otherwise it gets the done cloud tinted with
     * colorSuccess. DrawableCompat.wrap makes the drawable tintable through the compat API.
     */
    private Drawable getStatusDrawable(Book book) {
        Drawable drawable;
        if (!book.isUpToDate()) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_cloud_download_black_18dp);
            drawable = DrawableCompat.wrap(drawable);
            int color = ContextCompat.getColor(context, R.color.colorInfo);

            // On API 21 and later the tint is applied directly. Older versions use a SRC_IN color
            // filter, which keeps the icon's alpha shape and replaces its color, after mutate() so
            // the filter is not shared with other drawables loaded from the same resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(drawable, color);
            } else {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            }
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_cloud_done_black_18dp);
            drawable = DrawableCompat.wrap(drawable);
            int color = ContextCompat.getColor(context, R.color.colorSuccess);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(drawable, color);
            } else {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            }
        }
        return drawable;
    }

    /**
     * Saturation 0 turns every pixel into its gray level; a new filter object is built on each
     * call.
     */
    public ColorMatrixColorFilter getGrayscaleFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        return colorFilter;
    }

    @Override
    public ArrangedBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bookslist_item, parent, false);
        ArrangedBookViewHolder arrangedBookViewHolder = new ArrangedBookViewHolder(view);
        return arrangedBookViewHolder;
    }

    @Override
    public void onBindViewHolder(final ArrangedBookViewHolder holder, final int position) {

        // The listener gets the position this card was bound at, captured by the closure.
        holder.mCardView_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // The first book supplies the cover, expiry and state; hasMultipleBooks decides whether
        // the card is drawn as a folder.
        final BookGroup bookGroup = books.get(position);
        final Book book = bookGroup.getFirstBook();
        final boolean isFolder = bookGroup.hasMultipleBooks();

        // the folder covers are sized from the cover image once it has loaded
        Picasso.with(context)
                .load(AppConfig.getSiteUrl() + book.getDisplayName())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.mImageView_bookCover, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Sizes the folder covers from the bound book cover once this call ends; on
                        // error they are sized from the placeholder.
                        holder.updateFolderCovers(isFolder);
                    }

                    // Sizing and visibility are also set on failure, so a recycled holder does not
                    // keep the folder covers from the row it showed before.
                    @Override
                    public void onError() {
                        holder.updateFolderCovers(isFolder);
                    }
                });

        holder.mCardView_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // Both branches set the filter and alpha because holders are reused: an expired book gets
        // a gray cover at 30% opacity, and any other book has both restored.
        if (!isFolder) {
            if (book.isExpired()) {
                holder.mImageView_bookCover.setColorFilter(getGrayscaleFilter());
                holder.mImageView_bookCover.setAlpha(.3f);
            } else {
                holder.mImageView_bookCover.clearColorFilter();
                holder.mImageView_bookCover.setAlpha(1f);
            }
            // Hidden first so that only the ALL_DONE case below makes the status icon visible.
            holder.mImageView_status.setVisibility(View.INVISIBLE);
            switch (book.getState()) {
                case DOWNLOADING:
                    holder.mView_downloadCover.setVisibility(View.VISIBLE);
                    holder.mProgressBar_loading.setProgress(book.getProgress());
                    holder.mProgressBar_loading.setVisibility(View.VISIBLE);
                    break;
                // The overlay and bar are shown, but the bar's progress value is left as it was.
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
                // States not listed above hide the overlay and bar, and the status icon stays
                // hidden.
                default:
                    holder.mView_downloadCover.setVisibility(View.INVISIBLE);
                    holder.mProgressBar_loading.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // A folder has no single state to show, so the filter and alpha are reset and the
            // overlay, status icon and bar all end up hidden.
            holder.mImageView_bookCover.clearColorFilter();
            holder.mImageView_bookCover.setAlpha(1f);
            holder.mImageView_status.setVisibility(View.VISIBLE);
            holder.mView_downloadCover.setVisibility(View.INVISIBLE);
            holder.mImageView_status.setVisibility(View.INVISIBLE);
            holder.mProgressBar_loading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Inner, non-static class so the context menu can read the adapter's books list at the
     * holder's current position.
     */
    public class ArrangedBookViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        @BindView(R.id.booklist_cv_layout)
        CardView mCardView_layout;
        @BindView(R.id.booklist_iv_bookcover)
        ImageView mImageView_bookCover;
        @BindView(R.id.booklist_iv_foldercover)
        ImageView mImageView_folderCover;
        @BindView(R.id.booklist_iv_foldercover2)
        ImageView mImageView_folderCover2;
        @BindView(R.id.booklist_pb_loading)
        ProgressBar mProgressBar_loading;
        @BindView(R.id.booklist_view_downloadcover)
        View mView_downloadCover;
        @BindView(R.id.booklist_iv_status)
        ImageView mImageView_status;


        public ArrangedBookViewHolder(View itemView) {
            super(itemView);
            // Registering here makes a long press on the item call onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
            // Fills the @BindView fields; they stay null until this call.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sizes the two folder covers from the intrinsic size of whatever drawable the book cover
         * holds, loaded image or placeholder, and then shows or hides them. The first cover is 140
         * px smaller in each dimension and the second is 120 px smaller: a cover drawable 400 wide
         * by 600 tall gives 260 x 460 and 280 x 480. When visible is false, INVISIBLE is used, so
         * the covers keep their layout space.
         */
        public void updateFolderCovers(boolean visible) {
            int i = mImageView_bookCover.getDrawable().getIntrinsicHeight();
            int j = mImageView_bookCover.getDrawable().getIntrinsicWidth();

            //update size
            ViewGroup.LayoutParams params = mImageView_folderCover.getLayoutParams();
            params.width = j - (70 * 2);
            params.height = i - (70 * 2);
            // requestLayout is needed for the changed layout params to take effect.
            mImageView_folderCover.requestLayout();

            //update size
            ViewGroup.LayoutParams params2 = mImageView_folderCover2.getLayoutParams();
            params2.width = j - (60 * 2);
            params2.height = i - (60 * 2);
            mImageView_folderCover2.requestLayout();

            if (visible) {
                mImageView_folderCover.setVisibility(View.VISIBLE);
                mImageView_folderCover2.setVisibility(View.VISIBLE);
            } else {
                mImageView_folderCover.setVisibility(View.INVISIBLE);
                mImageView_folderCover2.setVisibility(View.INVISIBLE);
            }


        }

        /**
         * Folders get archive and details, and an expired single book gets details only. Otherwise
         * items follow the book's state, with details appended last: an up-to-date ALL_DONE book
         * shows read, delete and details, and a state with no case shows details alone. Each item
         * stores the adapter position as its order value, which a menu handler can read back with
         * getOrder().
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (books.get(getAdapterPosition()).hasMultipleBooks()) {
                menu.add(Menu.NONE, R.id.action_archive, getAdapterPosition(), R.string.action_archive);
                menu.add(Menu.NONE, R.id.action_view_details, getAdapterPosition(), R.string.action_view_details);
            } else {
                Book book = books.get(getAdapterPosition()).getFirstBook();
                if (book.isExpired()) {
                    menu.add(Menu.NONE, R.id.action_view_details, getAdapterPosition(), R.string.action_view_details);
                } else {
                    switch (book.getState()) {
                        case NEW:
                            menu.add(Menu.NONE, R.id.action_download, getAdapterPosition(), R.string.action_download);
                            menu.add(Menu.NONE, R.id.action_hide, getAdapterPosition(), R.string.action_hide);
                            menu.add(Menu.NONE, R.id.action_archive, getAdapterPosition(), R.string.action_archive);
                            break;
                        case ALL_DONE:
                            // Update is offered only when isUpToDate() is false.
                            if (!book.isUpToDate()) {
                                menu.add(Menu.NONE, R.id.action_update, getAdapterPosition(), R.string.action_update);
                            }
                            menu.add(Menu.NONE, R.id.action_read, getAdapterPosition(), R.string.action_read);
                            menu.add(Menu.NONE, R.id.action_delete, getAdapterPosition(), R.string.action_delete);
                            break;
                        case NOT_AVAILABLE:
                            menu.add(Menu.NONE, R.id.action_download, getAdapterPosition(), R.string.action_download);
                            menu.add(Menu.NONE, R.id.action_show, getAdapterPosition(), R.string.action_show);
                            menu.add(Menu.NONE, R.id.action_archive, getAdapterPosition(), R.string.action_archive);
                            break;
                    }
                    menu.add(Menu.NONE, R.id.action_view_details, getAdapterPosition(), R.string.action_view_details);
                }
            }
        }
    }
}
