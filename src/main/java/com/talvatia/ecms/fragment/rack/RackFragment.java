/*
 * Hosts one book rack. onCreateView binds the views, builds a RackPresenter around this fragment,
 * asks it to refresh and registers on the default EventBus; onDestroy unregisters. The presenter
 * answers through the RackView methods: it installs a grid or list adapter, shows toasts or the
 * spinner state, or launches ChapterBooksActivity, EBookViewerActivity or DetailsActivity. The
 * static factories store the rack type, collection id, folder title and recycler type in the
 * arguments bundle. getRackType, getCollectionId, getFolderTitle and getRecyclerType read those
 * values back, with defaults where they are missing.
 */
package com.talvatia.ecms.fragment.rack;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.activity.chapter_books.ChapterBooksActivity;
import com.talvatia.ecms.activity.ebookviewer.EBookViewerActivity;
import com.talvatia.ecms.activity.view_detail.DetailsActivity;
import com.talvatia.ecms.data.book.BookGroup;
import com.talvatia.ecms.fixtures.SortEvent;
import com.talvatia.ecms.fixtures.ReloadBookListEvent;
import com.talvatia.ecms.fixtures.SwapGridListEvent;
import com.talvatia.ecms.fixtures.RefreshEvent;
import com.talvatia.ecms.fixtures.SearchEvent;
import com.talvatia.ecms.ebook.DialogCallback;
import com.talvatia.ecms.ebook.DialogHelper;
import com.talvatia.ecms.main.adapter.ArrangedBookAdapter;
import com.talvatia.ecms.main.adapter.ArrangedBookListAdapter;
import com.talvatia.ecms.main.adapter.BookAdapter;
import com.talvatia.ecms.slp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Rack screen showing book groups as a grid or a list. Taps, menu actions, pull-to-refresh and bus
 * events are passed to RackPresenter. The presenter calls back through RackContract.RackView to
 * change the display or open other screens.
 */
public class RackFragment extends Fragment implements RackContract.RackView, BookAdapter.OnItemClickListener {
    public static final String TAG = RackFragment.class.getSimpleName();
    /**
     * Both views stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.rack_recycler)
    RecyclerView mRecyclerView_books;
    @BindView(R.id.rack_refreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until onCreateView runs, which is why setUserVisibleHint checks it before use.
     */
    private RackPresenter presenter;
    /**
     * Set only by showBookGrid and replaced on each call; list mode installs its adapter without
     * touching this field.
     */
    private ArrangedBookAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private DialogHelper dialogHelper = new DialogHelper();

    public RackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes before the presenter is created and refreshed, so both bound views are set
        // before any RackView callback can run.
        View rootView = inflater.inflate(R.layout.fragment_rack, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new RackPresenter(this);
        presenter.refresh();
        // Registration happens after presenter exists because every @Subscribe handler below
        // dereferences presenter.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Stores all four values under the keys read back by getCollectionId, getRackType,
     * getRecyclerType and getFolderTitle. rackType must match a label in getRackType's switch,
     * such as "COLLECTION_FOLDER", or the rack falls back to ALLBOOKS.
     */
    public static RackFragment newCollectionFolderInstance(String rackType, int collectionId, String recyclerType, String folderName) {
        RackFragment rackFragment = new RackFragment();
        Bundle b = new Bundle();
        b.putInt("COLLECTION_ID", collectionId);
        b.putString("rack_type", rackType);
        b.putString("RECYCLER_TYPE", recyclerType);
        b.putString("FOLDER_TITLE", folderName);
        rackFragment.setArguments(b);

        return rackFragment;
    }

    /**
     * No folder title or recycler type is stored, so getFolderTitle returns null and
     * getRecyclerType returns "RECYCLER_GRID".
     */
    public static RackFragment newCollectionInstance(String rackType, int collectionId) {
        RackFragment rackFragment = new RackFragment();
        Bundle b = new Bundle();
        b.putInt("COLLECTION_ID", collectionId);
        b.putString("rack_type", rackType);
        rackFragment.setArguments(b);

        return rackFragment;
    }

    @Override
    public void notifyBooksChanged() {
        Log.d(TAG, "notify");
        // Notifies whichever adapter showBookGrid or showArrangedBookList installed last.
        mRecyclerView_books.getAdapter().notifyDataSetChanged();
    }

    /**
     * Gives other code a direct way to trigger the same reload that a RefreshEvent or becoming
     * visible triggers.
     */
    public void refreshBooks() {
        presenter.reloadAdapter();

    }

    @Override
    public void openCollectionFolder(int collectionId, String folderTitle, boolean listMode) {
        Intent i = new Intent(RackFragment.this.getActivity(), ChapterBooksActivity.class);
        i.putExtra("rack_type", "COLLECTION_FOLDER");
        i.putExtra("folder_title", folderTitle);
        i.putExtra("collection_id", collectionId);

        // The boolean is turned into one of the two RECYCLER_TYPE strings that getRecyclerType
        // also uses.
        if (listMode) {
            i.putExtra("RECYCLER_TYPE", "RECYCLER_LIST");
        } else {
            i.putExtra("RECYCLER_TYPE", "RECYCLER_GRID");
        }


        // Started for result with request code 123, the same code that openFolder uses.
        startActivityForResult(i, 123);
    }

    @Override
    public void showConfirmDialog(DialogCallback dialogCallback) {
        // The caller's callback goes straight to DialogHelper, together with the confirm message
        // and the labels of the two buttons.
        dialogHelper.showDialog(getContext(), getString(R.string.confirm_message), getString(R.string.ok), getString(R.string.cancel_collection), dialogCallback);
    }

    @Override
    public void openBookViewer(String bookId, String contentDirPath) {

        Intent i = new Intent(getContext(), EBookViewerActivity.class);
        i.putExtra("book_id", bookId);
        i.putExtra("book_url", contentDirPath);
        RackFragment.this.startActivity(i);

    }

    @Override
    public void openBookDetails(String imageId, String bookTitle, String book_id) {
        Intent i = new Intent(getContext(), DetailsActivity.class);
        i.putExtra("image_url", imageId);
        i.putExtra("title", bookTitle);
        i.putExtra("description", book_id);
        RackFragment.this.startActivity(i);
    }


    @Override
    public void openFolder(String folderName, boolean listMode) {
        Intent intent = new Intent(RackFragment.this.getActivity(), ChapterBooksActivity.class);
        intent.putExtra("folder_title", folderName);
        intent.putExtra("rack_type", "FOLDER");
        if (listMode) {
            intent.putExtra("RECYCLER_TYPE", "RECYCLER_LIST");
        } else {
            intent.putExtra("RECYCLER_TYPE", "RECYCLER_GRID");
        }
        startActivityForResult(intent, 123);


    }

    @Override
    public void showArrangedBookList(ArrayList<BookGroup> bookList) {
        // A new list adapter is built on every call and is not kept in the adapter field.
        ArrangedBookListAdapter listAdapter = new ArrangedBookListAdapter(bookList, getContext(), this);
        mRecyclerView_books.setAdapter(listAdapter);

        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so it can skip relayout of itself.
        mRecyclerView_books.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerView_books.setLayoutManager(llm);
    }

    @Override
    public void setupRefreshListener() {
        /**
         * Implements listener to interact with swiperefreshlayout
         * and asks the presenter to sync the books on pull
         */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // SwipeRefreshLayout shows its spinner on a pull; in this class only
                // hideRefreshing clears it.
                presenter.syncBooks();
            }
        });
    }

    @Override
    public void showBookGrid(ArrayList<BookGroup> bookGroups) {
        adapter = new ArrangedBookAdapter(bookGroups, getContext(), this);
        mRecyclerView_books.setAdapter(adapter);
        mRecyclerView_books.setHasFixedSize(true);
        // The column count is read from resources on each call, so a call made after a
        // configuration change gets the value for the new configuration.
        gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.book_gallery_columns));
        mRecyclerView_books.setLayoutManager(gridLayoutManager);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Android offers a context-menu selection to each fragment until one returns true. This
        // method returns super's result, so dispatch goes on, and the visibility check makes sure
        // only the rack on screen acts.
        if (getUserVisibleHint()) {
            // The presenter receives both the item's order and its id.
            presenter.onMenuAction(item.getOrder(), item.getItemId());
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onItemClick(int p) {
        Log.d(TAG, "position :" + p);
        // p is the adapter position reported by the clicked item.
        presenter.onItemClicked(p);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void hideRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reloads the adapter once the fragment becomes visible
     * and the presenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean setVisible) {
        super.setUserVisibleHint(setVisible);
        // A pager can set the hint before onCreateView has run; such calls are skipped because
        // presenter is still null.
        if (setVisible && presenter != null) {
            Log.d(TAG, "visible");
            presenter.reloadAdapter();
        }
    }


    /**
     * The COLLECTIONS constant is chosen by the argument string "COLLECTION", not "COLLECTIONS".
     */
    public enum RackType {
        ALLBOOKS, USERBOOKS, COLLECTIONS, FOLDER, COLLECTION_FOLDER

    }

    @Subscribe
    public void handleRefreshEvent(RefreshEvent refreshEvent) {
        presenter.reloadAdapter();
        Log.d(TAG, refreshEvent.greeting);

    }

    @Subscribe
    public void handleSortEvent(SortEvent sortEvent) {
        // A sort event only clears the current selection here.
        presenter.clearSelection();
    }

    @Subscribe
    public void handleReloadBookListEvent(ReloadBookListEvent reloadBookListEvent) {

        // The spinner is turned on in code because this reload did not start with a pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.syncBooks();

    }

    @Subscribe
    public void handleSwapGridListEvent(SwapGridListEvent swapGridListEvent) {

        presenter.toggleList();

    }

    @Subscribe
    public void handleSearchEvent(SearchEvent searchEvent) {
        // The search text goes to loadFolder, and the presenter decides what to show for it.
        presenter.loadFolder(searchEvent.text);
        Log.d(TAG, searchEvent.text);

    }



    @Override
    public void showExpiredWarning() {
        Toast.makeText(getContext(), getResources().getString(R.string.warning_book_expired), Toast.LENGTH_LONG).show();

    }

    @Override
    public RackType getRackType() {
        RackType rackType;

        if (getArguments() == null) {
            rackType = RackType.ALLBOOKS;
        } else {
            switch (getArguments().getString("rack_type")) {

                case "ALLBOOKS":
                    rackType = RackType.ALLBOOKS;
                    break;

                case "USERBOOKS":
                    rackType = RackType.USERBOOKS;
                    break;

                case "COLLECTION":
                    rackType = RackType.COLLECTIONS;
                    break;

                case "FOLDER":
                    rackType = RackType.FOLDER;
                    break;

                case "COLLECTION_FOLDER":
                    rackType = RackType.COLLECTION_FOLDER;
                    break;


                default:
                    rackType = RackType.ALLBOOKS;

            }

        }

        return rackType;
    }

    @Override
    public String getFolderTitle() {
        return getArguments().getString("FOLDER_TITLE");
    }

    @Override
    public int getCollectionId() {
        // Without arguments this returns 1. Arguments without COLLECTION_ID, as made by
        // newInstance or newFolderInstance, give Bundle.getInt's default of 0.
        return getArguments() == null ? 1 : getArguments().getInt("COLLECTION_ID");
    }

    /**
     * Stores no collection id, so getCollectionId returns 0 for racks made here.
     */
    public static RackFragment newFolderInstance(String rackType,
                                                 String folderNme,
                                                 String recyclerType) {
        RackFragment rackFragment = new RackFragment();
        Bundle b = new Bundle();
        b.putString("rack_type", rackType);
        b.putString("FOLDER_TITLE", folderNme);
        b.putString("RECYCLER_TYPE", recyclerType);
        rackFragment.setArguments(b);

        return rackFragment;
    }

    /**
     * Only the rack type is stored; all other getters use their defaults, as described for
     * newCollectionInstance.
     */
    public static RackFragment newInstance(String rackType) {
        RackFragment rackFragment = new RackFragment();
        Bundle b = new Bundle();
        b.putString("rack_type", rackType);
        rackFragment.setArguments(b);

        return rackFragment;
    }

    @Override
    public String getRecyclerType() {

        String recyclerType = getArguments().getString("RECYCLER_TYPE");
        // A missing RECYCLER_TYPE means grid mode, the same string openFolder sends for a non-list
        // request.
        return recyclerType == null ? "RECYCLER_GRID" : recyclerType;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onContextMenuClicked(View v) {

        getActivity().openContextMenu(v);
    }

    /**
     * Unregisters from the event bus.
     */
    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreateView, so bus events stop reaching
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
