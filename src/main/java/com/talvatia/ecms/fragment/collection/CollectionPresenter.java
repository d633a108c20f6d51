/*
 * Sits between the collection view and the collection repository. It queries all collections once
 * when it is built and keeps that result. Realm results are live, so later additions appear in the
 * same object, which loadCollections and addCollection pass back to the view.
 */
package com.talvatia.ecms.fragment.collection;

import android.util.Log;

import com.talvatia.ecms.data.book.BookCollection;

import io.realm.RealmResults;

public class CollectionPresenter {
    public static final String TAG = CollectionPresenter.class.getSimpleName();
    private com.talvatia.ecms.books.CollectionRepository repository = new com.talvatia.ecms.books.CollectionRepository();

    private CollectionContract.CollectionView view;
    private RealmResults<BookCollection> collections;

    public CollectionPresenter(CollectionContract.CollectionView view) {
        this.view = view;
        collections = repository.findAllCollections();
    }

    public void loadCollections(){
        view.showCollections(collections);
    }

    public void openCollection(int position){
        // Maps the grid index to the collection's own stored position before the view opens it.
        view.openCollection(collections.get(position).getPosition());
    }

    public void addCollection(String collectionName){
        repository.createCollection(collectionName);
        view.showCollections(collections);
    }

    public void onAddClicked(){
        view.showAddDialog();
        // Logs a fresh query, separate from the cached results.
        Log.d(TAG,repository.findAllCollections().toString());
    }
}
