/*
 * Stores and edits book collections in the default Realm database. The constructor opens one Realm
 * instance, and every method of the repository uses it. Lookups go through findCollection by
 * "_id", and book queries start from that collection's own book list. Each write wraps one change
 * in beginTransaction and commitTransaction, and most writes then log every collection. New ids
 * come from nextId, which is one above the current maximum.
 */
package com.talvatia.ecms.books;

import android.util.Log;

import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.data.book.BookCollection;
import com.talvatia.ecms.slp.R;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * @description Handles collection operations
 */

public class CollectionRepository {
    public static final String TAG = CollectionRepository.class.getSimpleName();
    private Realm realm;

    public CollectionRepository() {
        realm = Realm.getDefaultInstance();
    }


    /**
     * findFirst returns null when no collection has this id, and most callers use the result
     * directly, so the id must exist.
     */
    public BookCollection findCollection(int id) {
        return realm
                .where(BookCollection.class)
                .equalTo("_id", id)
                .findFirst();
    }

    public RealmResults<BookCollection> findAllCollections() {
        return realm.where(BookCollection.class)
                .findAll();
    }


    /**
     * Starts from the collection's book list and keeps books that are not ARCHIVED, whose status
     * is exactly "active", and whose "collection" field equals query.
     */
    public RealmResults<Book> findActiveBooks(int collectionId, String query) {
        return findCollection(collectionId)
                .getBooks()
                .where()
                .notEqualTo("bookStatus",
                        Book.DownloadState.ARCHIVED.toString())
                .equalTo("status", "active")
                .equalTo("collection", query)

                .findAll();
    }

    /*
    * Add book in collection
    *  */
    public void addBook(Book book, int collectionId) {
        // Checking membership first makes a repeated add of the same book do nothing, so the list
        // never holds it twice.
        if (!containsBook(book, collectionId)) {
            BookCollection collection = findCollection(collectionId);
            realm.beginTransaction();
            collection.getBooks().add(book);
            realm.commitTransaction();
            Log.d(TAG, findAllCollections().toString());
        }
    }

    /*
    * Create a new collection
    *  */
    public void createCollection(String title) {
        // An empty title falls back to the localized default name; a null title throws at equals.
        if (title.equals("")) {
            title = MyApplication.getInstance().getString(R.string.new_collection);
        }

        BookCollection collection = new BookCollection();
        // The id is set on the unmanaged object before copyToRealm; the stored copy is separate
        // from this local object.
        collection.assignPosition(nextId());
        collection.setLabel(title);
        realm.beginTransaction();
        realm.copyToRealm(collection);
        realm.commitTransaction();
    }

    /*
    * Rename a collection
    *  */
    public void renameCollection(String title, int position) {
        // The argument named position is used as the collection's "_id".
        BookCollection collection = findCollection(position);
        realm.beginTransaction();
        collection.setLabel(title);
        realm.commitTransaction();

        Log.d(TAG, findAllCollections().toString());


    }

    public int nextId() {
        Number max = realm
                .where(BookCollection.class)
                .max("_id");
        // Ids 1, 2 and 5 give a max of 5, so the next id is 6; an empty table gives a null max, so
        // the next id is 1.
        return (max == null) ? 1 : max.intValue() + 1;
    }

    public RealmResults<Book> findBooks(int collectionId) {
        return findCollection(collectionId)
                .getBooks()
                .where()
                .findAll();
    }

    public void removeBook(Book book, int collectionId) {
        BookCollection collection = findCollection(collectionId);
        realm.beginTransaction();
        // Only the link in the collection's list is removed; the Book object stays in Realm.
        collection.getBooks().remove(book);
        realm.commitTransaction();

        Log.d(TAG, findAllCollections().toString());
    }

    public String getCollectionName(int collectionId) {
        BookCollection collection = findCollection(collectionId);
        return collection.getLabel();
    }

    /**
     * The check runs against a fresh query of the collection's books, so it sees changes already
     * committed on this instance.
     */
    public boolean containsBook(Book book, int collectionId) {
        return findBooks(collectionId).contains(book);
    }

    /*
    * Clean all collection's books
    *  */
    public void clearBooks(int collectionId) {
        BookCollection collection = findCollection(collectionId);

        realm.beginTransaction();
        collection.clearBookList();
        realm.commitTransaction();

        Log.d(TAG, findAllCollections().toString());
    }

}
