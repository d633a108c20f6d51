/*
 * Shows each BookGroup as a list row with cover, title, status icon or progress bar, and an action
 * button. onBindViewHolder hands the group to the holder's bind, which loads the first book's
 * cover through Picasso, writes the group key as the title and picks the state widgets; the holder
 * also remembers whether the group is a folder. The action button opens a folder through
 * onItemClick or, for a single book, calls onContextMenuClicked with the row view. A card click
 * reports the position in both cases. A long press builds the context menu with the same rules as
 * ArrangedBookAdapter.
 */
package com.talvatia.ecms.main.adapter;

import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.data.book.BookGroup;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArrangedBookListAdapter extends RecyclerView.Adapter<ArrangedBookListAdapter.ArrangedBookListViewHolder> {
    /**
     * One row per element, read at bind, count and context-menu time.
     */
    public ArrayList<BookGroup> books;
    private Context context;
    private BookAdapter.OnItemClickListener listener;


    /**
     * Leaves books, context and listener null; books must be assigned before the adapter is
     * attached, since getItemCount reads its size.
     */
    public ArrangedBookListAdapter() {
        super();
    }

    public ArrangedBookListAdapter(ArrayList<BookGroup> books, Context context, BookAdapter.OnItemClickListener listener) {
        super();
        this.context = context;
        this.books = books;
        this.listener = listener;
    }

    @Override
    public ArrangedBookListViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bookslist_listitem, parent, false);
        ArrangedBookListViewHolder holder = new ArrangedBookListViewHolder(view);
return holder;
    }

    @Override
    public void onBindViewHolder(final ArrangedBookListViewHolder holder, final int position) {
        // Binding is delegated so the holder can keep isFolder for its click handler.
        holder.bind(books.get(position));

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    class ArrangedBookListViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        @BindView(R.id.booklistitem_iv_bookcover)
        ImageView mImageView_bookCover;
        @BindView(R.id.booklistitem_iv_status)
        ImageView mImageView_status;
        @BindView(R.id.booklistitem_tv_title)
        TextView mTextView_title;
        @BindView(R.id.booklistitem_btn_action)
        ImageButton mImageButton_action;
        @BindView(R.id.booklistitem_pb_download)
        ProgressBar mProgressBar_download;
        @BindView(R.id.booklistitem_cv_layout)
        CardView mCardView_layout;
        /**
         * Set in bind and read by onActionClicked, so a click follows the group last bound to this
         * holder.
         */
        boolean isFolder = false;


        ArrangedBookListViewHolder(View itemView) {
            super(itemView);
            // Makes a long press call onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Starts like the card adapter's icon, a download or done cloud chosen by isUpToDate. For
         * NOT_AVAILABLE and NEW it then replaces that with a larger download icon tinted
         * textColorPrimary, so a NEW book that is up to date still shows the download arrow, not
         * the done cloud.
         */
        private Drawable getStatusDrawable(Book book) {
            Drawable drawable;
            if (!book.isUpToDate()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_cloud_download_black_18dp);
                drawable = DrawableCompat.wrap(drawable);
                int color = ContextCompat.getColor(context, R.color.colorInfo);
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
            // The switch overrides the cloud icon chosen above; states other than these two keep
            // it.
            switch (book.getState()) {
                case NOT_AVAILABLE:
                case NEW:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_file_download_black_48dp);
                    drawable = DrawableCompat.wrap(drawable);
                    int color = ContextCompat.getColor(context, R.color.textColorPrimary);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        DrawableCompat.setTint(drawable, color);
                    } else {
                        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

                    }
                    break;
            }
            return drawable;
        }

        void bind(
                BookGroup bookGroup) {
            Book book = bookGroup.getFirstBook();
            isFolder = bookGroup.hasMultipleBooks();

            // No callback here: the placeholder shows until the image arrives, and nothing is
            // resized afterward.
            Picasso.with(context)
                    .load(AppConfig.getSiteUrl() + book.getDisplayName())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImageView_bookCover);


            // The title is the group's key, not a book name.
            mTextView_title.setText(bookGroup.getKey());
            // ALL_DONE and NEW show the status icon, the three busy states show the bar instead,
            // and any other state hides both.
            switch (book.getState()) {
                case ALL_DONE:
                    mProgressBar_download.setVisibility(View.INVISIBLE);
                    mImageView_status.setVisibility(View.VISIBLE);
                    mImageView_status.setImageDrawable(getStatusDrawable(book));
                    break;
                case NEW:
                    mProgressBar_download.setVisibility(View.INVISIBLE);
                    mImageView_status.setVisibility(View.VISIBLE);
                    mImageView_status.setImageDrawable(getStatusDrawable(book));
                    break;
                case DOWNLOADING:
                case ZIPPING:
                // The bar is only made visible; its progress value is not set in this method.
                case GENERATING_BROWSER:
                    mProgressBar_download.setVisibility(View.VISIBLE);
                    mImageView_status.setVisibility(View.INVISIBLE);
                    break;

                default:
                    mProgressBar_download.setVisibility(View.INVISIBLE);
                    mImageView_status.setVisibility(View.INVISIBLE);

                    break;
            }

            // Runs after the state switch, so a folder ends with the status icon hidden whatever
            // its first book's state, and its action button shows folder-open rather than the list
            // icon.
            if (isFolder) {
                mImageButton_action.setImageResource(R.drawable.ic_folder_open_black_48dp);
                mImageView_status.setVisibility(View.INVISIBLE);
            } else {
                mImageButton_action.setImageResource(R.drawable.ic_list_black_48dp);
            }
            // Set in both branches because holders are reused; an expired first book makes the
            // whole card half transparent.
            if (book.isExpired())
                mCardView_layout.setAlpha(.5f);
            else
                mCardView_layout.setAlpha(1f);


        }

        /**
         * getAdapterPosition reads the holder's position at click time rather than the one it was
         * bound at.
         */
        @OnClick(R.id.booklistitem_btn_action)
        void onActionClicked() {
            if (isFolder)
                listener.onItemClick(getAdapterPosition());
            else
                listener.onContextMenuClicked(itemView);
        }

        /**
         * Reports the position for folders and single books alike.
         */
        @OnClick(R.id.booklistitem_cv_layout)
        public void onCardViewClicked() {
            listener.onItemClick(getAdapterPosition());
        }

        /**
         * Same menu rules as the card adapter: archive and details for folders, details only for
         * an expired book, and otherwise state-dependent items followed by details. Each item
         * carries the adapter position as its order value.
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
