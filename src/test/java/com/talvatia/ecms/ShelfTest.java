/*
 * Tests the shelf's data and its screen: grouping synced books, warnings about expiring and
 * expired books, opening folders, merging a sync into local state, retrying after a lost session,
 * and the Book date and version rules. Some tests drive MainActivity, while others call
 * BookManager, BookShelf and Book directly against the default Realm.
 */
package com.talvatia.ecms;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvatia.ecms.activity.chapter_books.ChapterBooksActivity;
import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.BookShelf;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.main.adapter.ArrangedBookAdapter;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfTest extends AppTest {

    @Test
    public void shelfShowsTheSyncedGroupsAndWarnsOfExpiringBooks() throws Exception {
        logIn("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rack = main.findViewById(R.id.rack_recycler);
        // Both the three shelf cards and the expiry dialog appear after setup, so the test waits
        // for both together.
        waitFor(() -> rack.getChildCount() == 3 && ShadowDialog.getLatestDialog() != null);

        ArrangedBookAdapter groups = (ArrangedBookAdapter) rack.getAdapter();
        assertEquals("Mathematics", groups.books.get(0).getKey());
        // Mathematics is a folder holding two books and comes first. Old Atlas follows as its own
        // card.
        assertEquals(2, groups.books.get(0).getBookCount());
        assertEquals("Old Atlas", groups.books.get(1).getKey());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists, one per line, the titles of the books that expire within seven days.
        assertEquals("Following book(s) is expiring in 7 days:\n\nReading Skills",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void expiredBookWarnsAndFolderOpensItsBooks() throws Exception {
        MainActivity main = openShelf();
        // Card 1 is an expired book. Tapping it only shows a toast, and book 1003 stays NEW with
        // no download started.
        card(main, 1).findViewById(R.id.booklist_cv_layout).performClick();
        assertEquals(app().getString(R.string.warning_book_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(Book.DownloadState.NEW, book("1003").getState());

        RecyclerView shelf = main.findViewById(R.id.rack_recycler);
        ArrangedBookAdapter adapter = (ArrangedBookAdapter) shelf.getAdapter();
        // Binds one holder first to the expired card and then to card 0. Rebinding has to clear
        // the dimming, with no color filter and full alpha, or recycled views would keep it.
        ArrangedBookAdapter.ArrangedBookViewHolder recycled = adapter.onCreateViewHolder(shelf, 0);
        adapter.onBindViewHolder(recycled, 1);
        adapter.onBindViewHolder(recycled, 0);
        android.widget.ImageView cover = recycled.itemView.findViewById(R.id.booklist_iv_bookcover);
        assertEquals(null, cover.getColorFilter());
        assertEquals(1f, cover.getAlpha(), 0);

        card(main, 0).findViewById(R.id.booklist_cv_layout).performClick();
        // A folder card starts ChapterBooksActivity and passes its group key as folder_title. That
        // activity uses it as its title and shows the folder's two books.
        Intent folder = shadowOf(main).getNextStartedActivity();
        assertEquals("Mathematics", folder.getStringExtra("folder_title"));
        ChapterBooksActivity chapter = Robolectric.buildActivity(ChapterBooksActivity.class, folder).setup().get();
        RecyclerView rack = chapter.findViewById(R.id.rack_recycler);
        waitFor(() -> rack.getChildCount() == 2);
        assertEquals("Mathematics", chapter.getTitle().toString());
    }

    @Test
    public void lostSessionLogsInOnceAndRetries() throws Exception {
        logIn("teacher", "teach123");
        site.reset();
        syncBooks();
        // The sync still yields all four books after site.reset, so the lost session is recovered
        // by logging in again.
        assertEquals(4, new BookManager().getActiveBooks().size());

        site.reset();
        // A one-element array lets the anonymous callback store the result that waitFor polls.
        final String[] failure = {null};
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResult(String result, int length) {
                failure[0] = result;
            }

            @Override
            public void onListLoaded(ArrayList arrayList) {
                throw new AssertionError("loaded without a session");
            }
        };
        // With false, a lost session must end in onResult and never in onListLoaded.
        new BookManager().fetchBookList(callback, false);
        waitFor(() -> failure[0] != null);

        site.down = true;
        failure[0] = null;
        // With the site down, the call with true must also end in onResult.
        new BookManager().fetchBookList(callback, true);
        waitFor(() -> failure[0] != null);
    }

    @Test
    public void syncKeepsLocalStateAndRetiresBooksTheSiteDropped() throws Exception {
        logIn("teacher", "teach123");
        syncBooks();
        new BookManager().setBookStatusById("1001", Book.DownloadState.ALL_DONE);
        Book dropped = book("1003");
        // The synced list now holds only 1001, with no group field. The book keeps its local
        // ALL_DONE state and its Mathematics group, while 1003, which the site no longer lists, is
        // retired.
        new BookManager().saveBooks(new org.json.JSONArray("[{\"_id\":\"1001\",\"title\":\"Algebra One\",\"status\":\"active\"}]"));

        assertEquals(Book.DownloadState.ALL_DONE, book("1001").getState());
        assertEquals("Mathematics", book("1001").getGroupId());
        assertFalse(new BookManager().getActiveBooks().contains(dropped));
        assertEquals(1, new BookManager().getActiveBooks().size());
        // Title search ignores case, so "ALGEBRA" finds "Algebra One".
        assertEquals(1, new BookManager().searchBooksByTitle("ALGEBRA").size());
    }

    /**
     * Builds an unmanaged Book. bookName is private and is set by reflection, while the group
     * fields are set through the Realm accessors.
     */
    private static Book book(String id, String groupId, String groupKey) throws Exception {
        Book book = new Book();
        org.robolectric.util.ReflectionHelpers.setField(book, "bookName", id);
        book.realmSet$groupId(groupId);
        book.realmSet$groupKey(groupKey);
        return book;
    }

    @Test
    public void shelfGroupsByFolderAndSortsBothWays() throws Exception {
        com.talvatia.ecms.books.BookManager manager = new BookManager();
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // Two books share group id Maths. The book with an empty group id and the one with a null
        // group id each become their own card, keyed by their group key.
        realm.copyToRealm(book("1", "Maths", "b"));
        realm.copyToRealm(book("2", "", "c"));
        realm.copyToRealm(book("3", "Maths", "a"));
        realm.copyToRealm(book("4", null, "D"));
        BookShelf shelf = new BookShelf();
        shelf.reloadGroups(realm.where(Book.class).findAll());

        // Groups sort ignoring case, so the order is "c", "D", "Maths". The folder's first book is
        // the one with the lowest group key, "a".
        assertEquals(3, shelf.groups.size());
        assertEquals("c", shelf.groups.get(0).getKey());
        assertEquals("D", shelf.groups.get(1).getKey());
        assertEquals("Maths", shelf.groups.get(2).getKey());
        assertEquals("a", shelf.groups.get(2).getFirstBook().getGroupKey());
        // toggleSort reverses the order, which puts Maths first.
        shelf.toggleSort();
        assertEquals("Maths", shelf.groups.get(0).getKey());

        // reloadFlat gives one card per book and keeps the reversed order. The keys b, c, a and D
        // therefore come out as D, c, b, a.
        shelf.reloadFlat(realm.where(Book.class).findAll());
        assertEquals(4, shelf.groups.size());
        assertEquals("D", shelf.groups.get(0).getKey());
    }

    /**
     * Formats today plus offset days as yyyy-MM-dd in the default time zone.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void expiryAndVersionRules() {
        Book book = new Book();
        // A book with no expiry date counts as expired. A book whose date is today is already
        // expired but not expiring.
        assertTrue(book.isExpired());
        book.realmSet$expiryDate(day(0));
        assertTrue(book.isExpired());
        assertFalse(book.isExpiring());
        book.realmSet$expiryDate(day(3));
        assertFalse(book.isExpired());
        // A date three days ahead is expiring but not expired, while one thirty days ahead is
        // neither. A date that cannot be parsed, such as "soon", counts as expired.
        assertTrue(book.isExpiring());
        book.realmSet$expiryDate(day(30));
        assertFalse(book.isExpiring());
        book.realmSet$expiryDate("soon");
        assertTrue(book.isExpired());

        book.realmSet$currentVersion("3");
        // Up to date only when the current version equals the latest: no latest version gives
        // false, 3 and 3 gives true, 4 against 3 gives false.
        assertFalse(book.isUpToDate());
        book.setLatestVersion("3");
        assertTrue(book.isUpToDate());
        book.realmSet$currentVersion("4");
        assertFalse(book.isUpToDate());
    }
}
