package com.talvatia.ecms;

import android.os.Looper;

import com.talvatia.ecms.app.MyApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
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
        site = SiteServer.start(SiteServer.PORT, Paths.get("stubs/site/data"));
        site.reset();
    }

    protected MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Runs the main looper until the condition holds, as the site's answers arrive. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
