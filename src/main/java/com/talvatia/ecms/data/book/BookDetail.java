package com.talvatia.ecms.data.book;

import io.realm.l;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

/**
 * Overloads share letters but split by argument type: d(int) sets year, e(int) page count,
 * e(String) author, f(int) rating, f(String) publisher. Year, page count and rating are read only
 * through i, j and k.
 */
public class BookDetail extends RealmObject implements l {

    @RealmField("name")
    private String author;
    private String publisher;
    private String language;
    private String isbn;
    private int year;

    private int pageCount;
    private int rating;

    public String getAuthor() {
        return this.e();
    }

    public void setYear(int i) {
        this.d(i);
    }

    public void setAuthor(String s) {
        this.e(s);
    }

    public String getPublisher() {
        return this.f();
    }

    public void setPageCount(int i) {
        this.e(i);
    }

    public void setPublisher(String s) {
        this.f(s);
    }

    public String getLanguage() {
        return this.g();
    }

    public void setRating(int i) {
        this.f(i);
    }

    public void setLanguage(String s) {
        this.g(s);
    }

    public String getIsbn() {
        return this.h();
    }

    public void setIsbn(String s) {
        this.h(s);
    }



    @Override
    public void d(int i) {
        year = i;
    }

    @Override
    public String e() {
        return author;
    }

    @Override
    public void e(int i) {  pageCount = i;  }

    @Override
    public void e(String s) {  this.author = s; }

    @Override
    public String f() {
        return publisher;
    }

    @Override
    public void f(int i) {
        rating = i;
    }

    @Override
    public void f(String s) {
        publisher = s;
    }

    @Override
    public String g() {
        return language;
    }

    @Override
    public void g(String s) {
        language = s;
    }

    @Override
    public String h() {
        return isbn;
    }

    @Override
    public void h(String s) {
        this.isbn = s;
    }

    @Override
    public int i() {
        return year;
    }

    @Override
    public int j() {
        return pageCount;
    }

    @Override
    public int k() {
        return rating;
    }
}
