package com.talvatia.ecms.fragment.manage_books;

import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.BookSelection;
import com.talvatia.ecms.data.book.Book;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Loads the books from the repository, converts them to selection items and passes them to the
 * view. Commands from the {@link ManageBooksFragment } are handled here.
 */
public class ManageBooksPresenter {
    /**
     * Used by Presenter to interact with {@link ManageBooksFragment } without a concrete reference
     */
    private ManageBooksContract.ManageBooksView view;

    /**
     * Used by Presenter to interact with the book repository.
     */
    private BookManager repository;

    /**
     * Each presenter owns a separate BookManager.
     */
    public ManageBooksPresenter(ManageBooksContract.ManageBooksView view){
        this.view = view;
        this.repository = new BookManager();
    }

    /**
     * Converts book model to book item object.
     *
     * @param books to be converted.
     *
     * @return ArrayList<BookSelection> Converted book models
     *
     * @see Book
     */
    public ArrayList<BookSelection> toBookItems(RealmResults<Book> books){
        // An empty result gives an empty list. Item order follows the iteration order of books.
        ArrayList<BookSelection> items = new ArrayList<BookSelection>();
        for(Book book : books)
            items.add(new BookSelection(book));
        return items;
    }

    /**
     * Sets up the view and loads the items.
     */
    public void start() {
        // setupView must run before loadBooks. Otherwise showBooks finds no adapter and the list
        // is lost.
        view.setupView();
        loadBooks();
    }

    /**
     * Marks the given books as not available and reloads the list.
     */
    public void archiveBooks(ArrayList<BookSelection> books){
        // One status update per selected book, each to NOT_AVAILABLE.
        for(BookSelection book : books) {
            repository.setBookStatusById(book.getBookId(), Book.DownloadState.NOT_AVAILABLE);
        }

        // Reloads so the view shows the archived books as they are after the status changes.
        loadBooks();
    }

    /**
     * Invoked when an item is clicked. Does nothing.
     *
     * @param position The position of the view in the adapter
     */
    public void onItemClick(final int position) {
    }


    /**
     * Loads the archived books, converts them to selection items and passes them to the view.
     */
    public void loadBooks(){
        // The view receives new BookSelection objects, not the ones it held before.
        ArrayList<BookSelection> list = toBookItems(repository.getArchivedBooks());
        view.showBooks(list);
    }
}
