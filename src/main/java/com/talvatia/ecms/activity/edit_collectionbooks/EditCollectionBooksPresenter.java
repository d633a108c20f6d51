/*
 * Fills the edit-collection-books screen in one pass: loadBooks reads the collection id from the
 * view, then pushes the title and the book lists to it.
 */
package com.talvatia.ecms.activity.edit_collectionbooks;

import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.books.CollectionRepository;

public class EditCollectionBooksPresenter {

    private EditCollectionBooksContract.EditCollectionBooksView view;
    /**
     * Holds a BookManager, the source of the active books for the grid.
     */
    private BookManager collectionRepository = new BookManager();
    private CollectionRepository bookRepository = new CollectionRepository();

    public EditCollectionBooksPresenter(EditCollectionBooksContract.EditCollectionBooksView view){
        this.view = view;
    }

    public void loadBooks() {
        view.showTitle(bookRepository.getCollectionName(view.getCollectionId()));
        // getCollectionId is asked again rather than stored, so both lookups read the launching
        // intent at call time.
        view.showBooks(collectionRepository.getActiveBooks(), bookRepository.findBooks(view.getCollectionId()));
    }
}
