package com.talvatia.ecms.fragment.manage_books.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseListAdapter;
import com.talvatia.ecms.base.BaseViewHolder;
import com.talvatia.ecms.base.ViewHolderBinder;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.data.BookSelection;
import com.talvatia.ecms.ebook.ThumbnailUrl;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds book information to view holders using the {@link BookSelection} model and keeps track
 * of which books are selected.
 *
 * <p>
 * {@link ManageBookViewHolder} holds the views of each item.
 * </p>
 */
public class ManageBookAdapter extends BaseListAdapter implements ViewHolderBinder<BookSelection> {

    /**
     * bindBookViewHolder reads views from the holder, never from these fields.
     */
    @BindView(R.id.booklist_cv_layout) CardView mCardView_layout;
    @BindView(R.id.booklist_iv_bookcover) ImageView mImageView_bookCover;
    @BindView(R.id.booklist_pb_loading) ProgressBar mProgressBar_loading;
    @BindView(R.id.booklist_view_downloadcover) View mView_downloadCover;
    @BindView(R.id.booklist_iv_status) ImageView mImageView_status;
    @BindView(R.id.booklist_iv_foldercover) ImageView mImageView_folderCover;
    @BindView(R.id.booklist_iv_foldercover2) ImageView mImageView_folderCover2;

    /**
     * Construct the adapter.
     *
     * Instantiates a new {@link ManageBookAdapter } and registers itself as view holder binder.
     *
     * @param context The current context.
     * @see BaseListAdapter
     */
    public ManageBookAdapter(Context context) {
        super(context);

        setListener(this);
    }

    /**
     * Creates a new ManageBookViewHolder.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ManageBookViewHolder that holds a View of the given view type.
     */
    public ManageBookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cardview_bookslist_item, parent, false);

        ManageBookViewHolder bookList = new ManageBookViewHolder(view);

        return bookList;
    }

    /**
     * Binds the item at the given position to the holder.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     * @see BaseViewHolder
     */
    @Override
    public void bindItemClick(BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ManageBookViewHolder.
        bindBookViewHolder((ManageBookViewHolder)holder, position);
    }

    /***
     * Method is invoked to update UI after each check or uncheck triggered by user.
     *
     * @param book the book whose selection is toggled
     */
    @Override
    public void onItemClick(BookSelection book){
        // The flag is flipped on the shared model object. The whole list is then refreshed, since
        // the position is not known here.
        book.setSelected(!book.isSelected());
        //the object from the model was modified.
        notifyDataSetChanged();
    }

    /**
     * Loads the cover of the item at the given position and shows whether it is selected.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     * @see BaseViewHolder
     */
    public void bindBookViewHolder(final ManageBookViewHolder holder, int position) {
        // The base bind runs first so that this method's settings are applied last.
        super.bindItemClick(holder, position);

        BookSelection selection = (BookSelection) getItem(position);

        //get thumbnail url
        String path = ThumbnailUrl.getThumbnailUrl(AppConfig.getSiteUrl() + selection.getCoverSlot());
        Picasso.with(context).load(path).into(holder.mImageView_bookCover);

        // Builds a new tinted drawable on every bind.
        holder.mImageView_checked.setImageDrawable(createCheckIcon());

        // INVISIBLE rather than GONE keeps the icon's space, so cards don't shift when the
        // selection changes.
        if(selection.isSelected())
            holder.mImageView_checked.setVisibility(View.VISIBLE);
        else
            holder.mImageView_checked.setVisibility(View.INVISIBLE);

    }

    /**
     * Selects or unselects every item.
     */
    public void selectAll(boolean value) {
        // Items are changed in place, and the same list is handed back to setItems.
        ArrayList<BookSelection> list = getItems();

        for(BookSelection item : list){
            item.setSelected(value);
        }

        setItems(list);
    }

    /**
     * Returns a new list holding the same item objects. It is empty when nothing is selected.
     */
    public ArrayList<BookSelection> getSelectedBooks() {
        ArrayList<BookSelection> list = getItems();
        ArrayList<BookSelection> selected = new ArrayList<>();

        for(BookSelection item : list){
            if(item.isSelected())
                selected.add(item);
        }

        return selected;
    }

    /**
     * Creates the check icon tinted with the success colour.
     */
    public Drawable createCheckIcon(){
        Drawable wrappedDrawable = DrawableCompat.wrap(

                ContextCompat.getDrawable(context, R.drawable.ic_check_circle_black_24dp));

        int color = ContextCompat.getColor(context, R.color.colorSuccess);
        // Below Lollipop, mutate() gives this drawable its own state. This keeps the SRC_IN filter
        // off other users of the same resource, and SRC_IN keeps the icon's shape while replacing
        // its colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(wrappedDrawable, color);
        } else {
            wrappedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        }

        return wrappedDrawable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both bind entry points end in bindBookViewHolder.
        bindBookViewHolder((ManageBookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every row uses the same holder and layout.
        return createBookViewHolder(parent, viewType);
    }
}
