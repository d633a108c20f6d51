package com.talvatia.ecms.fragment.collection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.b.m;
import android.support.v7.app.d;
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

import io.realm.w;

/**
 * Shows all collections in a grid and hands taps, the add button and the add dialog's submit to
 * CollectionPresenter.
 */
public class CollectionFragment extends m
        implements CollectionContract.CollectionView,BookAdapter.OnItemClickListener {

    public static final String TAG= CollectionFragment.class.getSimpleName();
    @BindView(R.id.collection_recycle)
    RecyclerView mRecyclerView_collections;
    @BindView(R.id.collection_fab_add)
    FloatingActionButton mFloatingActionButton_add;

    private GridLayoutManager layoutManager;

    private CollectionAdapter collectionAdapter;
    private CollectionPresenter presenter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        // Binding must come before the presenter, because loadCollections calls back into
        // showCollections, which uses mRecyclerView_collections.
        ButterKnife.a(this, rootView);

        presenter = new CollectionPresenter(this);
        presenter.loadCollections();
        return rootView;
    }

    @Override
    public void showAddDialog(){


        d.a_2 dialogBuilder = new d.a_2(i_());
        LayoutInflater inflater = i().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_add_collection, null);
        final EditText edt_add = (EditText) dialogView.findViewById(R.id.dialog_et_addcollection);
        dialogBuilder.a(false)
                .b(dialogView)
                .a(a(R.string.new_colletion))
                .b(a(R.string.cancel_collection), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .a(a(R.string.submit_collection), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text goes to the presenter as typed, empty names included. The
                        // presenter then shows the list again.
                        presenter.addCollection(edt_add.getText().toString());
                    }
                })
                .b()
                .show();
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        // Any return from the collection screen started with 123 redraws the grid, whatever the
        // result code.
        if (requestCode == 123) {
            mRecyclerView_collections.getAdapter().notifyDataSetChanged();
        }
        super.a(requestCode, resultCode, data);
    }

    @Override
    public void a(Menu menu) {
        menu.setGroupVisible(R.id.group_menu, false);
        super.a(menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        c(true);
    }

    @Override
    public void showCollections(w<BookCollection> collections) {
        // A new adapter is built on every call, including after each added collection. The column
        // count comes from a resource, so it can differ by configuration.
        collectionAdapter = new CollectionAdapter(collections,i_(),this);
        mRecyclerView_collections.setAdapter(collectionAdapter);

        mRecyclerView_collections.hasFixedSize();
        layoutManager = new GridLayoutManager(i_(), j_().getInteger(R.integer.book_gallery_columns));
        mRecyclerView_collections.setLayoutManager(layoutManager);
    }

    @Override
    public void openCollection(int position) {
        Intent intent = new Intent(i(), CollectionBooksActivity.class);
        // The value is the collection's stored position as supplied by CollectionPresenter, not
        // the grid index.
        intent.putExtra("collection_id", position);
        // 123 is the request code checked when the collection screen returns
        a(intent, 123);
    }

    @Override
    public void onItemClick(int position) {
        // The presenter maps the grid index to a collection before opening it.
        presenter.openCollection(position);
    }

    @OnClick(R.id.collection_fab_add)
    public void onFloatingActionButton_Add_Click(){
        presenter.onAddClicked();
    }

    @Override
    public void onContextMenuClicked(View v) {

    }
}
