/*
 * Drives the main shelf screen under Robolectric through its navigation drawer and toolbar menu,
 * using the AppTest helpers openShelf, waitFor, site, logIn, syncBooks and book. Each test starts
 * a logged-in shelf and triggers menu items by id. It then reads back either the fragment in the
 * actionbar_main_content container or the adapter on the rack RecyclerView. The last test builds
 * MainActivity itself through an ActivityController, so it can recreate the screen and compare a
 * fresh start with a restored one.
 */
package com.talvatia.ecms;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.fragment.about.AboutFragment;
import com.talvatia.ecms.fragment.collection.CollectionFragment;
import com.talvatia.ecms.fragment.expiry_books.ExpiryBooksFragment;
import com.talvatia.ecms.fragment.feedback_dialog.FeedbackDialogFragment;
import com.talvatia.ecms.fragment.manage_books.ManageBooksFragment;
import com.talvatia.ecms.fragment.voucher.VoucherFragment;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.main.adapter.ArrangedBookAdapter;
import com.talvatia.ecms.main.adapter.ArrangedBookListAdapter;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Returns whichever fragment the content container holds right now, or null when none has been
     * attached yet.
     */
    private Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.actionbar_main_content);
    }

    /**
     * Performs the drawer item exactly as a tap would. It calls waitFor with a condition that is
     * already true, so the content lookup only happens after whatever waitFor runs. The caller
     * gets the fragment the drawer put in place.
     */
    private Fragment openDrawerItem(MainActivity main, int id) throws Exception {
        Menu drawer = ((NavigationView) main.findViewById(R.id.main_navigation_view)).getMenu();
        drawer.performIdentifierAction(id, 0);
        waitFor(() -> true);
        return content(main);
    }

    /**
     * Reads the Toolbar's own menu rather than the activity's options menu, because that is where
     * action_sort, action_search and the other actions are found.
     */
    static Menu optionsMenu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void drawerSwapsTheContent() throws Exception {
        MainActivity main = openShelf();
        // The toolbar menu used by the other tests only works when the activity has installed a
        // support action bar.
        assertTrue(main.getSupportActionBar() != null);

        // Every drawer entry must replace the content with its own fragment type. The sequence
        // ends on drawer_books, so the shelf fragment is the last one shown.
        assertTrue(openDrawerItem(main, R.id.drawer_collection) instanceof CollectionFragment);
        assertTrue(openDrawerItem(main, R.id.drawer_activate) instanceof VoucherFragment);
        assertTrue(openDrawerItem(main, R.id.drawer_manage_books) instanceof ManageBooksFragment);
        assertTrue(openDrawerItem(main, R.id.drawer_expiry_books) instanceof ExpiryBooksFragment);
        assertTrue(openDrawerItem(main, R.id.drawer_about) instanceof AboutFragment);
        assertTrue(openDrawerItem(main, R.id.drawer_books) instanceof com.talvatia.ecms.fragment.book.BookFragment);
    }

    @Test
    public void menuSwapsSortsSearchesAndRefreshes() throws Exception {
        MainActivity main = openShelf();
        RecyclerView rack = main.findViewById(R.id.rack_recycler);
        Menu menu = optionsMenu(main);
        // In the default order the first group key is "Mathematics". After one action_sort,
        // "Reading Skills" comes first, so the action reverses the order rather than re-applying
        // the same one.
        assertEquals("Mathematics", ((ArrangedBookAdapter) rack.getAdapter()).books.get(0).getKey());

        menu.performIdentifierAction(R.id.action_sort, 0);
        assertEquals("Reading Skills", ((ArrangedBookAdapter) rack.getAdapter()).books.get(0).getKey());

        menu.performIdentifierAction(R.id.action_swap_list_grid, 0);
        assertTrue(rack.getAdapter() instanceof ArrangedBookListAdapter);
        // The Robolectric shadow records which resource the drawable came from. That shows the
        // icon changed to the list drawable after switching to the list adapter.
        assertEquals(shadowOf(menu.findItem(R.id.action_swap_list_grid).getIcon()).getCreatedFromResId(), R.drawable.ic_view_list_white_48dp);
        menu.performIdentifierAction(R.id.action_swap_list_grid, 0);
        assertTrue(rack.getAdapter() instanceof ArrangedBookAdapter);

        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // A lowercase query still matches "Geometry Basics", and the rack is narrowed to a single
        // group whose first book carries that title.
        search.setQuery("geometry", false);
        assertEquals(1, ((ArrangedBookAdapter) rack.getAdapter()).books.size());
        assertEquals("Geometry Basics", ((ArrangedBookAdapter) rack.getAdapter()).books.get(0).getFirstBook().getTitle());

        site.reset();
        menu.performIdentifierAction(R.id.action_refresh, 0);
        // The refresh has to reload the books and rebuild the unfiltered rack. The wait only
        // passes once three groups are shown again, not the one group left by the search.
        waitFor(() -> ((ArrangedBookAdapter) rack.getAdapter()).books.size() == 3);
    }

    @Test
    public void feedbackOpensTheSitePageInADialog() throws Exception {
        MainActivity main = openShelf();
        optionsMenu(main).performIdentifierAction(R.id.action_feedback, 0);
        // The feedback dialog is attached under the tag "f" after the menu action returns, so the
        // test waits for it before casting.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("f") != null);

        FeedbackDialogFragment dialog = (FeedbackDialogFragment) main.getSupportFragmentManager().findFragmentByTag("f");
        String url = shadowOf((android.webkit.WebView) dialog.getView().findViewById(R.id.voucher_web_activate)).getLastLoadedUrl();
        // The expected URL is the configured site URL plus a fixed feedback query and the app's
        // device UUID. Any change to the parameter order or to the os value breaks this equality.
        assertEquals(com.talvatia.ecms.app.AppConfig.getSiteUrl() + "/cos/o.x?c=/ecms/ebook&func=feedback&formloc=bookshelf&os=Android15&uuid=" + app().getDeviceUuid(), url);
    }

    @Test
    public void startResetsInterruptedDownloadsAndAsksForStorageButARestoredScreenKeepsBoth() throws Exception {
        logIn("teacher", "teach123");
        syncBooks();
        BookManager books = new BookManager();
        // Leaves book 1004 as if a download was cut off at 40%, before any MainActivity exists.
        books.setBookStatusById("1004", Book.DownloadState.DOWNLOADING);
        books.setBookProgressById("1004", 40);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A fresh start resets the cut-off download to NOT_AVAILABLE with progress 0.
        assertEquals(Book.DownloadState.NOT_AVAILABLE, book("1004").getState());
        assertEquals(0, book("1004").getProgress());
        // The fresh start also launches some other activity, which the test name ties to asking
        // for storage access.
        assertNotNull(shadowOf(main).getNextStartedActivity());

        openDrawerItem(main, R.id.drawer_collection);
        books.setBookStatusById("1004", Book.DownloadState.DOWNLOADING);
        // After recreate, the collection fragment is restored and the DOWNLOADING state set just
        // before is kept. So the reset and the request only run on a fresh start, not on a
        // restored one.
        assertTrue(content(controller.recreate().get()) instanceof CollectionFragment);
        assertEquals(Book.DownloadState.DOWNLOADING, book("1004").getState());
    }
}
