/*
 * Walks a collection through its life: created from the collections grid, opened, filled in the
 * book editor, renamed and deleted. Each step checks the result through CollectionRepository.
 * Dialog answers go through answer, which fills the text field, presses OK and pumps the looper
 * once.
 */
package com.talvatia.ecms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.talvatia.ecms.activity.collection_books.CollectionBooksActivity;
import com.talvatia.ecms.activity.edit_collectionbooks.Edit_CollectionBooksActivity;
import com.talvatia.ecms.books.CollectionRepository;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsTest extends AppTest {

    private void answer(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et_addcollection)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pumps the main looper once so the dialog's OK handler can finish its work.
        waitFor(() -> true);
    }

    private RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.collection_recycle);
    }

    /**
     * Opens the collections page from the navigation drawer; the grid exists only once that page
     * has been shown.
     */
    private MainActivity openCollections() throws Exception {
        MainActivity main = openShelf();
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.main_navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_collection, 0);
        waitFor(() -> grid(main) != null);
        return main;
    }

    @Test
    public void addOpenFillRenameAndDeleteACollection() throws Exception {
        MainActivity main = openCollections();
        main.findViewById(R.id.collection_fab_add).performClick();
        // An empty name is accepted and stored as "New Collection". Ids start at 1, so the second
        // collection, "Weekend", gets id 2.
        answer("");
        main.findViewById(R.id.collection_fab_add).performClick();
        answer("Weekend");
        waitFor(() -> grid(main).getChildCount() == 2);
        CollectionRepository collections = new CollectionRepository();
        assertEquals("New Collection", collections.getCollectionName(1));
        assertEquals("Weekend", collections.getCollectionName(2));

        grid(main).getChildAt(1).findViewById(R.id.collectionlist_cv_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Tapping the second grid card opens that collection by id.
        assertEquals(2, open.getIntExtra("collection_id", 0));
        CollectionBooksActivity books = Robolectric.buildActivity(CollectionBooksActivity.class, open).setup().get();
        assertEquals("Collection: Weekend", books.getSupportActionBar().getTitle().toString());

        books.findViewById(R.id.collectionbooks_fab_add).performClick();
        Intent edit = shadowOf(books).getNextStartedActivity();
        Edit_CollectionBooksActivity editor = Robolectric.buildActivity(Edit_CollectionBooksActivity.class, edit).setup().get();
        RecyclerView all = editor.findViewById(R.id.rack_recycler);
        // The editor lists four books. Tapping card 0 adds 1001. Tapping card 3 twice adds its
        // book and then removes it, which leaves exactly one book.
        waitFor(() -> all.getChildCount() == 4);
        all.getChildAt(0).findViewById(R.id.booklist_cv_layout).performClick();
        all.getChildAt(3).findViewById(R.id.booklist_cv_layout).performClick();
        all.getChildAt(3).findViewById(R.id.booklist_cv_layout).performClick();
        assertEquals(1, collections.findBooks(2).size());
        assertEquals("1001", collections.findBooks(2).get(0).getBookName());
        // Rebinding the cards shows the in-collection marker on the book that was added.
        all.getAdapter().notifyDataSetChanged();
        waitFor(() -> all.getChildAt(0).findViewById(R.id.booklst_iv_collectionstatus).getVisibility() == View.VISIBLE);

        // Returning RESULT_OK from the editor makes the collection screen reload, so its rack
        // shows the single book.
        shadowOf(books).receiveResult(edit, android.app.Activity.RESULT_OK, null);
        RecyclerView rack = books.findViewById(R.id.rack_recycler);
        waitFor(() -> rack.getChildCount() == 1);

        shadowOf(books).clickMenuItem(R.id.action_rename_collection);
        answer("Holiday");
        assertEquals("Holiday", collections.getCollectionName(2));
        // Renaming finishes the screen, so a new instance is built from the same intent to test
        // deleting.
        assertTrue(books.isFinishing());

        CollectionBooksActivity again = Robolectric.buildActivity(CollectionBooksActivity.class, open).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_delete_collection);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        // Deleting the collection after confirming also clears its book links.
        assertEquals(0, collections.findBooks(2).size());
    }
}
