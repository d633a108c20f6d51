/*
 * Runs the landing screen until it finishes and checks where it sends the user. Normally that is
 * the main screen, once the outpost settings and reader packages have synced. It is the store page
 * when the site demands a newer app, or when an update is due while offline. Failures of the
 * outpost request or the package download still end on the main screen.
 */
package com.talvatia.ecms;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;

import com.talvatia.ecms.activity.landing.LandingActivity;
import com.talvatia.ecms.books.PackageSyncer;
import com.talvatia.ecms.data.book.BookDetail;
import com.talvatia.ecms.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LandingTest extends AppTest {

    private Intent landAndWait() throws Exception {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The landing screen finishes after starting the next screen, so the started intent is
        // read once it is finishing.
        waitFor(landing::isFinishing);
        return shadowOf(landing).getNextStartedActivity();
    }

    @Test
    public void outpostSyncsThePackagesThenOpensMain() throws Exception {
        Intent next = landAndWait();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JSONObject outpost = new JSONObject(app().getPreference("outpost"));
        // The outpost answer is stored as a JSON preference whose app uuid starts with "slp-".
        assertTrue(outpost.getJSONObject("app").getString("uuid").startsWith("slp-"));
        assertEquals("2", new PackageSyncer().getPackages().get(0).getLanguage());
        // The reader package is unpacked into rs, and its zip is removed afterwards.
        assertTrue(new File(app().getFilesDir(), "rs/reader.js").exists());
        assertFalse(new File(app().getFilesDir(), "rs/rs-2.zip").exists());
        assertEquals(0, com.talvatia.ecms.app.MyApplication.getPendingRequests());
    }

    @Test
    public void tooNewMinimumVersionSendsToTheStore() throws Exception {
        // A minimum version above this app's version sends the user to the store listing with a
        // toast, and leaves the updated flag false.
        site.minAndroidVersion = "1.1.5";
        Intent next = landAndWait();

        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().contains("id=com.talvatia.ecms.slp"));
        assertEquals("Please get your udpate from Google Play Store !", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isUpdated());

        // Setting the updated flag does not skip the check: a higher minimum still redirects.
        app().setUpdated(true);
        site.minAndroidVersion = "1.1.10";
        assertEquals(Intent.ACTION_VIEW, landAndWait().getAction());
    }

    @Test
    public void failedOutpostOrPackageDownloadStillOpensMain() throws Exception {
        site.down = true;
        assertEquals(MainActivity.class.getName(), landAndWait().getComponent().getClassName());

        site.down = false;
        // A directory where the package zip would be written makes that download fail. The user
        // still reaches the main screen and no request stays pending.
        new File(app().getFilesDir(), "rs/rs-2.zip").mkdirs();
        assertEquals(MainActivity.class.getName(), landAndWait().getComponent().getClassName());
        assertEquals(0, com.talvatia.ecms.app.MyApplication.getPendingRequests());
    }

    @Test
    public void offlineGoesOnUnlessAnUpdateIsDue() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the outpost step is skipped. The user goes on to the main screen
        // unless the updated flag is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), landAndWait().getComponent().getClassName());

        app().setUpdated(false);
        assertEquals(Intent.ACTION_VIEW, landAndWait().getAction());
    }

    @Test
    public void packagesAreOutOfDateWhenMissingOrNewer() {
        PackageSyncer syncer = new PackageSyncer();
        BookDetail stored = new BookDetail();
        stored.setAuthor("rs");
        stored.setLanguage("2.0");
        ArrayList<BookDetail> stored1 = new ArrayList<>();
        stored1.add(stored);
        // A package that was never saved counts as out of date. Once saved it is current, and the
        // same name with a newer version online makes it out of date again.
        assertFalse(syncer.isUpToDate(stored1));

        syncer.savePackages(stored1);
        assertTrue(syncer.isUpToDate(stored1));
        BookDetail newer = new BookDetail();
        newer.setAuthor("rs");
        newer.setLanguage("2.1");
        ArrayList<BookDetail> online = new ArrayList<>();
        online.add(newer);
        assertFalse(syncer.isUpToDate(online));
    }
}
