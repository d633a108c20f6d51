package com.talvatia.ecms.fragment.manage_books;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talvatia.ecms.data.BookSelection;
import com.talvatia.ecms.fragment.manage_books.adapter.ManageBookAdapter;
import com.talvatia.ecms.slp.R;

import java.util.ArrayList;

/**
 * The view half of ManageBooksContract. The presenter calls setupView and showBooks on it, and
 * button and item clicks are forwarded to the presenter.
 */
public class ManageBooksFragment extends Fragment implements AdapterView.OnItemClickListener, ManageBooksContract.ManageBooksView {

    public static final String TAG = ManageBooksFragment.class.getSimpleName();

    @BindView(R.id.managebooks_rv_archivedbooks)
    RecyclerView mRecyclerView;

    /**
     * The {@link ManageBooksPresenter } bridges {@link ManageBooksFragment } and data.
     *
     * @see BookManager
     */
    private ManageBooksPresenter presenter;

    /**
     * {@link ManageBookAdapter } displays the books and their selection state.
     *
     * @see ManageBookAdapter
     */
    private ManageBookAdapter adapter;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_manage_books, container, false);
        unbinder = ButterKnife.bind(this, view);
        // mRecyclerView must already be set here, because presenter.start() calls setupView, which
        // uses it. Each call also creates a fresh presenter with its own BookManager.
        presenter = new ManageBooksPresenter(this);
        presenter.start();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the group_menu items while this screen is shown.
        menu.setGroupVisible(R.id.group_menu, false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setupView() {
        // The adapter is created only once and keeps its selection state. Each new view gets it,
        // with a fresh layout manager.
        if (adapter == null) {
            adapter = new ManageBookAdapter(getContext());
        }

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        // The column count comes from the book_gallery_columns integer resource, so it can
        // differ per configuration.
        GridLayoutManager manager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.book_gallery_columns));

        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void showBooks(ArrayList<BookSelection> books) {
        // If showBooks runs before setupView, the list is dropped without error.
        if (adapter != null) {
            adapter.setItems(books);
        }
    }

    /**
     * Called when the button unarchive is clicked
     *
     */
    @OnClick(R.id.managebooks_bt_unarchive)
    public void onArchiveButtonClick(){
        // An empty selection still reaches archiveBooks, which then only reloads the list.
        if(adapter != null) {
            presenter.archiveBooks(adapter.getSelectedBooks());
        }
    }

    /**
     * Called when the select-all or unselect-all button is clicked.
     */
    @OnClick({R.id.managebooks_bt_selectall, R.id.managebooks_bt_unselectall})
    public void onButtonClick(View v){
        if(adapter != null) {
            // Any other id falls through and does nothing.
            switch(v.getId()) {
                case R.id.managebooks_bt_selectall:
                    adapter.selectAll(true);
                    break;
                case R.id.managebooks_bt_unselectall:
                    adapter.selectAll(false);
                    break;
            }
        }
    }

    /**
     * A callback method invoked when an item is clicked; shows a popup menu for it.
     *
     * @param parent ListView
     * @param view View
     * @param position The position of the view in the adapter
     * @param id The row id of the clicked item.
     *
     * @see ManageBooksPresenter
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Every popup item forwards the same position. Which item was chosen is not passed on.
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.menu_archieve_popup);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.onItemClick(position);
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        popup.show();
    }
}
