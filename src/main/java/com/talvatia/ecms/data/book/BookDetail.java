/*
 * Realm-stored descriptive details of a book: author, publisher, language and ISBN, plus three
 * integer fields for year, page count and rating. The public setters route through the realmSet$
 * methods and the string getters through realmGet$, and these read and write the fields directly.
 */
package com.talvatia.ecms.data.book;

import io.realm.com_talvatia_ecms_data_book_BookDetailRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

/**
 * Year, page count and rating are read only through their realmGet$ accessors.
 */
public class BookDetail extends RealmObject implements com_talvatia_ecms_data_book_BookDetailRealmProxyInterface {

    /**
     * Stored under the column name "name" rather than author.
     */
    @RealmField("name")
    private String author;
    private String publisher;
    private String language;
    private String isbn;
    /**
     * Year, page count and rating are plain ints and read 0 until their setters are called.
     */
    private int year;

    private int pageCount;
    private int rating;

    public String getAuthor() {
        return this.realmGet$author();
    }

    /**
     * Any int is stored as given, with no range check; setPageCount and setRating behave the same
     * way, so zero or negative values are kept.
     */
    public void setYear(int i) {
        this.realmSet$year(i);
    }

    public void setAuthor(String s) {
        this.realmSet$author(s);
    }

    public String getPublisher() {
        return this.realmGet$publisher();
    }

    public void setPageCount(int i) {
        this.realmSet$pageCount(i);
    }

    public void setPublisher(String s) {
        this.realmSet$publisher(s);
    }

    public String getLanguage() {
        return this.realmGet$language();
    }

    public void setRating(int i) {
        this.realmSet$rating(i);
    }

    public void setLanguage(String s) {
        this.realmSet$language(s);
    }

    public String getIsbn() {
        return this.realmGet$isbn();
    }

    /**
     * The ISBN is kept as free text with no format check.
     */
    public void setIsbn(String s) {
        this.realmSet$isbn(s);
    }



    @Override
    public void realmSet$year(int i) {
        year = i;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$pageCount(int i) {  pageCount = i;  }

    @Override
    public void realmSet$author(String s) {  this.author = s; }

    @Override
    public String realmGet$publisher() {
        return publisher;
    }

    @Override
    public void realmSet$rating(int i) {
        rating = i;
    }

    @Override
    public void realmSet$publisher(String s) {
        publisher = s;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public void realmSet$language(String s) {
        language = s;
    }

    @Override
    public String realmGet$isbn() {
        return isbn;
    }

    @Override
    public void realmSet$isbn(String s) {
        this.isbn = s;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public int realmGet$pageCount() {
        return pageCount;
    }

    @Override
    public int realmGet$rating() {
        return rating;
    }
}
