/*
 * Covers the drawer screens other than the shelf: activate, manage books, expiry list, about and
 * logout. open selects a drawer item and returns the root view of the fragment now in the content
 * container. Book states are set through BookManager before a screen opens and read back
 * afterwards through AppTest.book.
 */
package com.talvatia.ecms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.ecms.activity.login.LoginActivity;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    private View open(MainActivity main, int drawerItem) throws Exception {
        ((NavigationView) main.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // Waits with an already-true condition so the drawer's fragment change has been handled
        // before the container is queried.
        waitFor(() -> true);
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.actionbar_main_content);
        return content.getView();
    }

    @Test
    public void activateShowsTheAssetsPageWithTheSession() throws Exception {
        MainActivity main = openShelf();
        View voucher = open(main, R.id.drawer_activate);
        WebView web = voucher.findViewById(R.id.voucher_web_activate);
        assertEquals(AppConfig.getSiteUrl() + "/cos/o.x?c=/ecms/ebook&func=assets", shadowOf(web).getLastLoadedUrl());
        // The activate page loads the site's assets URL, and a SESSION cookie for the site is
        // already in the WebView cookie store.
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.getSiteUrl()).startsWith("SESSION="));
    }

    @Test
    public void manageBooksUnarchivesTheSelectedOnes() throws Exception {
        MainActivity main = openShelf();
        BookManager books = new BookManager();
        // Both books are archived before the screen opens, so the archived list starts with
        // exactly two rows.
        books.setBookStatusById("1003", Book.DownloadState.ARCHIVED);
        books.setBookStatusById("1004", Book.DownloadState.ARCHIVED);
        View manage = open(main, R.id.drawer_manage_books);
        RecyclerView archived = manage.findViewById(R.id.managebooks_rv_archivedbooks);
        waitFor(() -> archived.getChildCount() == 2);

        manage.findViewById(R.id.managebooks_bt_selectall).performClick();
        waitFor(() -> true);
        // Select all followed by unselect all leaves nothing selected. The following tap on row 1
        // is then the only selection.
        manage.findViewById(R.id.managebooks_bt_unselectall).performClick();
        waitFor(() -> true);
        archived.getChildAt(1).performClick();
        // A selected row shows its collection-status icon, which is how the test tells the tap was
        // applied.
        waitFor(() -> archived.getChildAt(1).findViewById(R.id.booklst_iv_collectionstatus).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.managebooks_bt_unarchive).performClick();
        waitFor(() -> archived.getChildCount() == 1);
        // Unarchiving sends only the selected book, 1004, back to NOT_AVAILABLE. The unselected
        // 1003 stays ARCHIVED and keeps its row.
        assertEquals(Book.DownloadState.NOT_AVAILABLE, book("1004").getState());
        assertEquals(Book.DownloadState.ARCHIVED, book("1003").getState());

        manage.findViewById(R.id.managebooks_bt_selectall).performClick();
        waitFor(() -> true);
        manage.findViewById(R.id.managebooks_bt_unarchive).performClick();
        // Selecting all and unarchiving again empties the list.
        waitFor(() -> archived.getChildCount() == 0);
    }

    @Test
    public void expiryBooksListsGroupKeysAndDates() throws Exception {
        MainActivity main = openShelf();
        ListView list = open(main, R.id.drawer_expiry_books).findViewById(R.id.expirybooks_lv_archivedbooks);
        // One row per book. Row 3 shows the group key in text1 and the book's expiry date string
        // in text2.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Reading Skills", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(book("1004").getExpiryDate(), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    /**
     * Sends only ACTION_DOWN events, one per tap, with no matching ACTION_UP. So the icon counts
     * taps on touch down.
     */
    private void tap(View icon, int times) {
        for (int i = 0; i < times; i++) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }

    @Test
    public void aboutSwitchesEnvironmentWithTheSecretKey() throws Exception {
        MainActivity main = openShelf();
        // Seeds the outpost preference so the switch can be shown to remove it.
        app().setPreference("outpost", "{}");
        View about = open(main, R.id.drawer_about);
        assertEquals("1.1.4", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
        View icon = about.findViewById(R.id.about_iv_appicon);

        tap(icon, 7);
        // After seven taps the toast counts down the rest. The tenth tap opens the secret-key
        // dialog.
        assertEquals("3 more taps to switch to modes", ShadowToast.getTextOfLatestToast());
        tap(icon, 3);
        // A wrong key leaves the environment at PRODUCTION.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.secret_key)).setText("guess");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(AppConfig.Environment.PRODUCTION, AppConfig.getEnvironment());

        tap(icon, 10);
        // The key from the app's string resource switches to DEVELOPMENT. The switch changes the
        // site name, drops all active books, removes the outpost preference, empties the cookie
        // header and restarts at LoginActivity.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.secret_key)).setText(app().getString(R.string.secret_key));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(AppConfig.Environment.DEVELOPMENT, AppConfig.getEnvironment());
        assertEquals("ecmsdev", AppConfig.getSiteName());
        assertEquals(0, new BookManager().getActiveBooks().size());
        assertNull(app().getPreference("outpost"));
        assertEquals("", com.talvatia.ecms.app.MyApplication.getCookieHeader());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheUserAndRestarts() throws Exception {
        MainActivity main = openShelf();
        ((NavigationView) main.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.drawer_logout, 0);

        // Logout forgets the stored user and empties the cookie header. The restart carries
        // FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared and back does not return to the
        // shelf.
        assertFalse(new LoginManager().hasUser());
        assertEquals("", com.talvatia.ecms.app.MyApplication.getCookieHeader());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
