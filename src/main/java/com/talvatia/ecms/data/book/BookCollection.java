package com.talvatia.ecms.data.book;

import io.realm.g;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

/**
 * Position and label are read through d and e, books through f. setPosition writes via
 * assignPosition, and a replaces the whole book list.
 */
public class BookCollection extends RealmObject implements g {

    @PrimaryKey
    @RealmField("_id")
    int position;

    String label;

    public RealmList<Book> books;

    public int getPosition() {
        return this.d();
    }

    public void setPosition(int pos) {
        this.assignPosition(pos);
    }

    @Override
    public void a(RealmList a) {  books = a;  }

    public void setLabel(String label) {
        this.b(label);
    }

    public String getLabel() {
        return e();
    }

    public void assignPosition(int i) {
        position = i;
    }

    @Override
    public void b(String s) {
        label = s;
    }

    public void clearBookList() {
        books.clear();
    }

    public RealmList<Book> getBooks() {
        return this.f();
    }

    @Override
    public int d() {
        return position;
    }

    @Override
    public String e() {
        return label;
    }

    @Override
    public RealmList f() {
        return books;
    }
}
