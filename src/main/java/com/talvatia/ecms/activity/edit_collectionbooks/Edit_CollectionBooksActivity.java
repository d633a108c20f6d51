/*
 * Screen that lets the user choose which books belong to one collection, shown as a grid of cards.
 * onCreate builds the presenter and asks it to load at once, which calls back into showTitle and
 * showBooks. The collection being edited is taken from the launching intent each time
 * getCollectionId is called, and it is passed on to the adapter, which records taps against it.
 */
package com.talvatia.ecms.activity.edit_collectionbooks;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.activity.edit_collectionbooks.adapter.AddBooksToCollectionAdapter;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.slp.R;

import io.realm.RealmResults;

public class Edit_CollectionBooksActivity extends BaseActivity implements EditCollectionBooksContract.EditCollectionBooksView{

    @BindView(R.id.rack_recycler)
    RecyclerView mRecyclerView_book;

    EditCollectionBooksPresenter presenter;
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_rack;
    }

    @Override
    public void close() {

    }
    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public int getCollectionId() {
        // Falls back to collection 1 when the intent has no "collection_id" extra, so the screen
        // still opens but edits that collection.
        return getIntent().getIntExtra("collection_id", 1);
    }

    @Override
    public void showTitle(String title){
        // The title is the localized screen label, a space, then the collection name.
        getSupportActionBar().setTitle(getString(R.string.title_activity_editcollectionbooks) + " " + title);
    }

    @Override
    public void showBooks(RealmResults<Book> books, RealmResults<Book> collectedBooks) {
        mRecyclerView_book.hasFixedSize();

        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        GridLayoutManager manager = new GridLayoutManager(this, getResources().getInteger(R.integer.book_gallery_columns));
        mRecyclerView_book.setLayoutManager(manager);

        // Only the full book list is passed on; the adapter looks up the collected books itself
        // from the collection id.
        AddBooksToCollectionAdapter chaptersAdapter = new AddBooksToCollectionAdapter(books, this, getCollectionId());
        mRecyclerView_book.setAdapter(chaptersAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EditCollectionBooksPresenter(this);
        presenter.loadBooks();
    }
}
