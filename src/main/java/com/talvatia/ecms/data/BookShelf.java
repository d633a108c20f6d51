/*
 * Arranges Books into BookGroup entries for display, either grouped by collection or one group per
 * book. The groups are ordered by key in a direction that toggleSort flips. The ascending flag is
 * shared by the sort methods, so reloadFlat keeps the current direction while reloadGroups always
 * resets it to ascending.
 */
package com.talvatia.ecms.data;

import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.data.book.BookGroup;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookShelf{

    public static final String TAG = BookShelf.class.getSimpleName();

    public ArrayList<BookGroup> groups = new ArrayList<>();

    private boolean ascending = true;

    /**
     * A book joins every group whose key equals its group id. A book with a null group id matches
     * no group and gets a new group keyed by its group key.
     */
    private void insertBook(Book book) {

        boolean foundMatch = false;

        for(BookGroup group: groups) {
            if(group.matchesKey(book.getGroupId())) {
                group.addBook(book);
                foundMatch = true;
            }
        }

        if(!foundMatch) {
            BookGroup newGroup = new BookGroup(book);
            groups.add(newGroup);
        }
    }

    public void sortGroups() {
        for(BookGroup group: groups) {
            group.sortByGroupKey();
        }
    }

    public void reloadGroups(RealmResults<Book> books) {

        groups.clear();

        for(Book book: books) {
            insertBook(book);
        }

        // Books inside each group are ordered by group key before the groups themselves are
        // ordered.
        sortGroups();

        sortAscending();
    }

    public void toggleSort() {

        if(ascending) {
            sortDescending();
        }
        else {
            sortAscending();
        }

    }

    public void reloadFlat(RealmResults<Book> books) {
        groups.clear();

        for(Book book: books) {
            BookGroup group = new BookGroup(book);
            // Overrides the constructor's choice of key, so flat mode always sorts by group key,
            // even for books that have a group id.
            group.setKey(book.getGroupKey());
            groups.add(group);
        }

        // Keeps the current direction, ascending until the user toggles it.
        if(ascending) {
            sortAscending();
        }
        else {
            sortDescending();
        }
    }

    public void sortAscending() {
        ascending = true;

        Collections.sort(groups, new Comparator<BookGroup>() {
            @Override
            public int compare(BookGroup o1, BookGroup o2) {
                // The comparison ignores case, so "b" and "B" tie. A group with a null key makes
                // the sort throw NullPointerException.
                return o1.getKey().compareToIgnoreCase(o2.getKey());
            }
        });
    }

    public void sortDescending() {
        ascending = false;

        Collections.sort(groups, new Comparator<BookGroup>() {
            @Override
            public int compare(BookGroup o1, BookGroup o2) {
                return o2.getKey().compareToIgnoreCase(o1.getKey());
            }
        });
    }

}
