/*
 * Drives the collection screen: it loads the title and the rack fragment, turns menu ids into the
 * rename or delete dialogs, and runs the chosen repository change. As the DialogCallback for the
 * delete dialog, it clears the books on confirm and does nothing on cancel; both rename and delete
 * finish by closing the view.
 */
package com.talvatia.ecms.activity.collection_books;

import com.talvatia.ecms.books.CollectionRepository;
import com.talvatia.ecms.ebook.DialogCallback;
import com.talvatia.ecms.fragment.rack.RackFragment;
import com.talvatia.ecms.slp.R;

public class CollectionBooksPresenter implements DialogCallback {

    private static final String TAG = CollectionBooksPresenter.class.getSimpleName();
    private CollectionRepository repository = new CollectionRepository();
    private CollectionBooksContract.CollectionBooksView view;

    public CollectionBooksPresenter(CollectionBooksContract.CollectionBooksView view) {
        this.view = view;
    }

    public void loadCollection() {
        // The found collection's label is read at once, so the id must resolve to a collection.
        view.showTitle(repository.findCollection(view.getCollectionId()).getLabel());
        view.showFragment(RackFragment.newCollectionInstance("COLLECTION", view.getCollectionId()));
    }

    public void onMenuItemSelected(int id) {
        switch (id) {
            case R.id.action_rename_collection:
                view.showRenameDialog();
                break;
            case R.id.action_delete_collection:
                // Passes this presenter, so the outcome arrives at onConfirm or onCancel.
                view.showDeleteConfirm(this);

                break;
            default:

        }
    }

    public void renameCollection(String name) {

        repository.renameCollection(name, view.getCollectionId());
        // Closes straight after the rename, with no success check.
        view.close();

    }

    @Override
    public void onConfirm() {
        // Removes the collection's books, then leaves the screen.
        repository.clearBooks(view.getCollectionId());
        view.close();
    }

    @Override
    public void onCancel() {

    }
}
