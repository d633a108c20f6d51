/*
 * Collects Books under one string key and builds a display summary: the book count for several
 * books, or the metadata of a single book. BookShelf creates a group from its first book, adds
 * matching books, and sorts the books inside by group key.
 */
package com.talvatia.ecms.data.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookGroup {

    private ArrayList<Book> books = new ArrayList<>();
    private String key = "";

    public BookGroup(Book book) {

        // The group id wins when it is non-null and non-empty. Otherwise the book's group key,
        // which may be null, becomes the key.
        if(!book.hasGroupId()) {
            key = book.getGroupKey();
        }
        else {
            key = book.getGroupId();
        }
        this.addBook(book);
    }

    public void addBook(Book book) {
        books.add(book);
    }

    public boolean hasMultipleBooks() {
        // Treats any size other than 1, including an empty list, as multiple.
        return books.size() != 1;
    }

    public boolean matchesKey(String g) {
        // The match is exact and case-sensitive. A null argument never matches, and a null key
        // throws NullPointerException.
        return key.equals(g);
    }

    public String getKey() { return key; }

    public void setKey(String s) { key = s; }

    public Book getFirstBook() {
        // Throws IndexOutOfBoundsException on an empty list.
        return books.get(0);
    }

    public ArrayList<Book> getBooks() {
        // Returns the live list, so changes made by callers alter the group.
        return books;
    }

    public int getBookCount() {
        return books.size();
    }

    public String getSummary() {

        String summary = "";

        if(hasMultipleBooks()) {
            // Starts with a blank line, so three books give a blank line followed by Number of
            // Books: 3.
            summary += "\n\nNumber of Books: "+this.getBookCount();
        }
        else {

            Book book = this.getFirstBook();

            summary = book.getTitle();

            // Fields that are null or only whitespace are skipped. A book with only a title and an
            // author gives the title, a blank line, then Author: followed by the name.
            if(book.getAuthor()!=null && book.getAuthor().trim().length()>0) {
                summary += "\n\nAuthor: " + book.getAuthor();
            }

            if(book.getLanguage()!=null && book.getLanguage().trim().length()>0) {
                summary += "\n\nLanguage: "+book.getLanguage();
            }

            if(book.getIsbn()!=null && book.getIsbn().trim().length()>0) {
                summary += "\n\nISBN: "+book.getIsbn();
            }

            if(book.getCurrentVersion()!=null && book.getCurrentVersion().trim().length()>0) {
                // The book name follows in brackets, so version 3 of algebra reads Version: 3
                // (algebra).
                summary += "\n\nVersion: "+book.getCurrentVersion()+" ("+book.getBookName()+")";
            }

            if(book.getPages()!=null && book.getPages().trim().length()>0) {
                summary += "\n\nPages: "+book.getPages();
            }

            if(book.getExpiryDate()!=null && book.getExpiryDate().trim().length()>0) {
                summary += "\n\nExpiry Date: "+book.getExpiryDate();
            }
        }


        return summary;
    }

    public void sortByGroupKey() {

        Collections.sort(books, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                // The ordering ignores case. A book with a null group key throws
                // NullPointerException here.
                return a.getGroupKey().compareToIgnoreCase(b.getGroupKey());
            }
        });
    }
}
