/*
 * Drives the long-press menus on the shelf's cards and checks which actions each book state offers
 * and what each one does. menuOf builds a menu the way the window would. choose then sends one
 * item through the activity's context-menu path and pumps the main looper once. Positions come
 * from openShelf: card 0 is a folder holding books 1001 and 1002, card 1 offers only details, and
 * card 2 is book 1004.
 */
package com.talvatia.ecms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.talvatia.ecms.activity.ebookviewer.EBookViewerActivity;
import com.talvatia.ecms.activity.view_detail.DetailsActivity;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.ebook.FileUtils;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActionsTest extends AppTest {

    /** Long-press menu of the card at this position, as the window builds it. */
    private ContextMenuBuilder menuOf(Activity activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        card(activity, position).createContextMenu(menu);
        return menu;
    }

    /**
     * Item ids in menu order, so the assertions also check the order in which the actions are
     * listed.
     */
    private List<Integer> ids(ContextMenuBuilder menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    /**
     * A new menu is built each time so it reflects the book's current state. findItem returns null
     * when that action is not offered in this state.
     */
    private void choose(MainActivity main, int position, int action) throws Exception {
        MenuItem item = menuOf(main, position).findItem(action);
        // Activity.onMenuItemSelected passes FEATURE_CONTEXT_MENU items on to
        // onContextItemSelected, the same path a real long press takes.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
        // A condition that is always true pumps the main looper for a single 20 ms round, so work
        // the action posted gets to run.
        waitFor(() -> true);
    }

    @Test
    public void bookMenuHidesShowsArchivesAndShowsDetails() throws Exception {
        MainActivity main = openShelf();
        // A new book offers download, hide, archive and details, in that order; card 1 offers
        // details alone.
        assertEquals(java.util.Arrays.asList(R.id.action_download, R.id.action_hide, R.id.action_archive, R.id.action_view_details), ids(menuOf(main, 2)));
        assertEquals(java.util.Arrays.asList(R.id.action_view_details), ids(menuOf(main, 1)));

        // Hiding sets the book to NOT_AVAILABLE and swaps hide for show in the menu; showing it
        // again returns it to NEW.
        choose(main, 2, R.id.action_hide);
        assertEquals(Book.DownloadState.NOT_AVAILABLE, book("1004").getState());
        assertEquals(java.util.Arrays.asList(R.id.action_download, R.id.action_show, R.id.action_archive, R.id.action_view_details), ids(menuOf(main, 2)));
        choose(main, 2, R.id.action_show);
        assertEquals(Book.DownloadState.NEW, book("1004").getState());

        choose(main, 2, R.id.action_view_details);
        Intent details = shadowOf(main).getNextStartedActivity();
        // The details screen gets the cover image URL under the site URL, and its title and
        // description come from the book's stored data.
        assertEquals(com.talvatia.ecms.app.AppConfig.getSiteUrl() + "/covers/.tn.reading.png.mid.jpg", details.getStringExtra("image_url"));
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals("Reading Skills", ((TextView) screen.findViewById(R.id.details_tv_booktitle)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.details_tv_bookdescription)).getText().toString().contains("Author: A. Park"));

        choose(main, 2, R.id.action_archive);
        assertEquals(Book.DownloadState.ARCHIVED, book("1004").getState());
        // An archived book leaves the rack, so its card disappears once the list redraws.
        waitFor(() -> card(main, 2) == null);
    }

    @Test
    public void downloadedBookReadsAndDeletesAfterConfirming() throws Exception {
        MainActivity main = openShelf();
        choose(main, 2, R.id.action_download);
        // Downloading runs off the main thread, so the test waits for ALL_DONE. A downloaded book
        // then offers read, delete and details instead.
        waitFor(() -> book("1004").getState() == Book.DownloadState.ALL_DONE);
        assertEquals(java.util.Arrays.asList(R.id.action_read, R.id.action_delete, R.id.action_view_details), ids(menuOf(main, 2)));

        choose(main, 2, R.id.action_read);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(EBookViewerActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(FileUtils.browserPath("rd1004"), read.getStringExtra("book_url"));

        choose(main, 2, R.id.action_delete);
        // Delete first asks for confirmation. Only the positive button removes the book's content
        // folder and sets it back to NOT_AVAILABLE.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Book.DownloadState.NOT_AVAILABLE, book("1004").getState());
        assertFalse(new File(FileUtils.browserPath("rd1004")).getParentFile().exists());
    }

    @Test
    public void updateOffersANewerVersion() throws Exception {
        MainActivity main = openShelf();
        choose(main, 2, R.id.action_download);
        waitFor(() -> book("1004").getState() == Book.DownloadState.ALL_DONE);
        // Raising the stored currentVersion inside a Realm transaction makes the downloaded copy
        // look out of date. Update then appears first in the menu, and using it brings the book
        // back to ALL_DONE and up to date.
        io.realm.Realm.getDefaultInstance().beginTransaction();
        book("1004").realmSet$currentVersion("5");
        io.realm.Realm.getDefaultInstance().commitTransaction();

        assertEquals(java.util.Arrays.asList(R.id.action_update, R.id.action_read, R.id.action_delete, R.id.action_view_details), ids(menuOf(main, 2)));
        choose(main, 2, R.id.action_update);
        waitFor(() -> book("1004").getState() == Book.DownloadState.ALL_DONE && book("1004").isUpToDate());
    }

    @Test
    public void folderMenuArchivesAllItsBooksAndShowsTheirCount() throws Exception {
        MainActivity main = openShelf();
        assertEquals(java.util.Arrays.asList(R.id.action_archive, R.id.action_view_details), ids(menuOf(main, 0)));

        choose(main, 0, R.id.action_view_details);
        // A folder's details carry only a book count: two blank lines, then "Number of Books: 2".
        // Archiving the folder archives both of its books.
        assertEquals("\n\nNumber of Books: 2", shadowOf(main).getNextStartedActivity().getStringExtra("description"));
        choose(main, 0, R.id.action_archive);
        assertEquals(Book.DownloadState.ARCHIVED, book("1001").getState());
        assertEquals(Book.DownloadState.ARCHIVED, book("1002").getState());
    }
}
