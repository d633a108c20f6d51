/*
 * Realm-stored collection with a label and an ordered list of Books. It is keyed by its position,
 * which is the primary key stored in the "_id" column.
 */
package com.talvatia.ecms.data.book;

import io.realm.com_talvatia_ecms_data_book_BookCollectionRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

/**
 * setPosition writes via assignPosition, and realmSet$books replaces the whole book list.
 */
public class BookCollection extends RealmObject implements com_talvatia_ecms_data_book_BookCollectionRealmProxyInterface {

    @PrimaryKey
    @RealmField("_id")
    int position;

    String label;

    /**
     * Public, and assigned directly by realmSet$books. It stays null until assigned, and
     * clearBookList then throws NullPointerException.
     */
    public RealmList<Book> books;

    public int getPosition() {
        return this.realmGet$position();
    }

    public void setPosition(int pos) {
        this.assignPosition(pos);
    }

    @Override
    public void realmSet$books(RealmList a) {  books = a;  }

    public void setLabel(String label) {
        this.realmSet$label(label);
    }

    public String getLabel() {
        return realmGet$label();
    }

    public void assignPosition(int i) {
        position = i;
    }

    @Override
    public void realmSet$label(String s) {
        label = s;
    }

    public void clearBookList() {
        // Empties the list in place, so anyone holding the list returned by getBooks sees it empty
        // too.
        books.clear();
    }

    public RealmList<Book> getBooks() {
        return this.realmGet$books();
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public RealmList realmGet$books() {
        return books;
    }
}
