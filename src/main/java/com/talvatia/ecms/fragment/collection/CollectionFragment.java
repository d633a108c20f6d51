/*
 * Shows the book collections in a grid and lets the user add or open one, acting as the view for
 * CollectionPresenter. onCreateView builds the presenter, which queries the collections once and
 * hands them back through showCollections. A tap goes from the adapter to onItemClick, through the
 * presenter, and back to openCollection, which starts the collection screen for a result. When
 * that screen returns, the grid is refreshed. The add button goes through the presenter to
 * showAddDialog, whose submit button hands the typed name back to the presenter.
 */
package com.talvatia.ecms.fragment.collection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.ecms.activity.collection_books.CollectionBooksActivity;
import com.talvatia.ecms.data.book.BookCollection;
import com.talvatia.ecms.main.adapter.BookAdapter;
import com.talvatia.ecms.main.adapter.CollectionAdapter;
import com.talvatia.ecms.slp.R;

import io.realm.RealmResults;

public class CollectionFragment extends Fragment
        implements CollectionContract.CollectionView,BookAdapter.OnItemClickListener {

    public static final String TAG= CollectionFragment.class.getSimpleName();
    @BindView(R.id.collection_recycle)
    RecyclerView mRecyclerView_collections;
    @BindView(R.id.collection_fab_add)
    FloatingActionButton mFloatingActionButton_add;

    private GridLayoutManager layoutManager;

    /**
     * Replaced, together with layoutManager, every time showCollections runs.
     */
    private CollectionAdapter collectionAdapter;
    private CollectionPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        ButterKnife.bind(this, rootView);

        // The views are bound just above, so showCollections can use the RecyclerView. The
        // presenter must exist before loadCollections, because it supplies the results that
        // showCollections renders.
        presenter = new CollectionPresenter(this);
        presenter.loadCollections();
        return rootView;
    }

    @Override
    public void showAddDialog(){


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the dialog supplies its own container.
        final View dialogView = inflater.inflate(R.layout.dialog_add_collection, null);
        final EditText edt_add = (EditText) dialogView.findViewById(R.id.dialog_et_addcollection);
        // Not cancelable, so back or a tap outside does not close it; only the two buttons do.
        dialogBuilder.setCancelable(false)
                .setView(dialogView)
                .setTitle(getString(R.string.new_colletion))
                .setNegativeButton(getString(R.string.cancel_collection), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.submit_collection), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text goes to the presenter unchecked; an empty field arrives as an
                        // empty string.
                        presenter.addCollection(edt_add.getText().toString());
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used in openCollection and refreshes whatever the result code,
        // so changes made on that screen show in the grid.
        if (requestCode == 123) {
            mRecyclerView_collections.getAdapter().notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the menu group on this screen; this is only called because onViewCreated turns the
        // options menu on.
        menu.setGroupVisible(R.id.group_menu, false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void showCollections(RealmResults<BookCollection> collections) {
        // Each call builds a new adapter and layout manager over the same live results; the
        // fragment itself is passed in to receive item clicks.
        collectionAdapter = new CollectionAdapter(collections,getContext(),this);
        mRecyclerView_collections.setAdapter(collectionAdapter);

        mRecyclerView_collections.setHasFixedSize(true);
        // The column count comes from a resource, so it can differ between screen configurations.
        layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.book_gallery_columns));
        mRecyclerView_collections.setLayoutManager(layoutManager);
    }

    @Override
    public void openCollection(int position) {
        Intent intent = new Intent(getActivity(), CollectionBooksActivity.class);
        // The value is the collection's stored position as resolved by the presenter, not the grid
        // index.
        intent.putExtra("collection_id", position);
        // 123 is the request code checked when the collection screen returns
        startActivityForResult(intent, 123);
    }

    @Override
    public void onItemClick(int position) {
        // position is the adapter index; the presenter turns it into the collection's stored
        // position.
        presenter.openCollection(position);
    }

    @OnClick(R.id.collection_fab_add)
    public void onFloatingActionButton_Add_Click(){
        // The presenter answers by calling back showAddDialog.
        presenter.onAddClicked();
    }

    @Override
    public void onContextMenuClicked(View v) {

    }
}
