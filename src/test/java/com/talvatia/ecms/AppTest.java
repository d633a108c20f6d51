/*
 * Base class for the Robolectric tests. Before each test it starts and resets the site server on
 * the fixed port its URLs name, and clears process-wide state that would otherwise carry over from
 * earlier tests. Subclasses then build on the helpers here: log in, sync the list, open the shelf,
 * and pump the main looper until a condition holds.
 */
package com.talvatia.ecms;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.data.BookRecord;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import sitestub.SiteServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the site stand-in on the port its URL strings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SiteServer site;

    @Before
    public void startSite() throws Exception {
        // The port is fixed because the app's configured site URL points at it.
        site = SiteServer.start(SiteServer.PORT, Paths.get("stubs/site/data"));
        site.reset();
        // Process-wide state of the app and its libraries, which a real process starts without.
        while (MyApplication.getPendingRequests() > 0) {
            MyApplication.decrementPendingRequests();
        }
        MyApplication.requestRecords.clear();
        app().setDebugMode(false);
        // EventBus and Dexter keep static singletons. Nulling them through reflection means the
        // next call creates fresh instances, free of subscribers or state from activities of
        // earlier tests.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    protected MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Runs the main looper until the condition holds, as the site's answers arrive. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall time. Each round idles 20 ms of main-looper time, then
        // sleeps 10 ms of real time so network threads can deliver their results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Logs in through LoginManager, as the login screen does, and waits for the stored user. */
    protected void logIn(String name, String password) throws Exception {
        // One-element array so the anonymous callback can set a flag the lambda below reads.
        final boolean[] done = {false};
        new LoginManager(new LoginManager.LoginCallback() {
            @Override
            public void onError(String message) {
                // Fails the test when the callback runs, which happens inside waitFor while the
                // looper is being pumped.
                fail(message);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        }).login(new BookRecord(name, password));
        waitFor(() -> done[0]);
    }

    /** Fetches the book list as the shelf does and waits for it. */
    protected void syncBooks() throws Exception {
        final boolean[] done = {false};
        // The boolean argument is passed as true, as the shelf's sync passes it. Only onListLoaded
        // marks completion.
        new BookManager().fetchBookList(new ApiCallback() {
            @Override
            public void onResult(String result, int length) {
            }

            @Override
            public void onListLoaded(ArrayList arrayList) {
                done[0] = true;
            }
        }, true);
        waitFor(() -> done[0]);
    }

    /** The teacher logged in with the list synced, on the main screen. */
    protected MainActivity openShelf() throws Exception {
        logIn("teacher", "teach123");
        syncBooks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rack = main.findViewById(R.id.rack_recycler);
        // Three cards are expected; the other tests rely on them being the folder, a details-only
        // book and book 1004, in that order.
        waitFor(() -> rack.getChildCount() == 3);
        return main;
    }

    protected Book book(String id) {
        // A new BookManager each time, so the state is read fresh from storage.
        return new BookManager().getBookById(id);
    }

    /** The card at this position of the rack on screen. */
    protected View card(android.app.Activity activity, int position) {
        RecyclerView rack = activity.findViewById(R.id.rack_recycler);
        // Child index equals list position only while every card is on screen and none has
        // scrolled away.
        return rack.getChildAt(position);
    }

    /** Taps the book's card on the shelf and waits until it is downloaded. */
    protected void download(android.app.Activity activity, int position, String id) throws Exception {
        card(activity, position).findViewById(R.id.booklist_cv_layout).performClick();
        waitFor(() -> book(id).getState() == Book.DownloadState.ALL_DONE);
    }
}
