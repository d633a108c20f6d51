/*
 * Exercises the login screen against the site. A success stores the user and role and opens the
 * landing screen, and a stored user is logged in again when the screen starts. Each site error
 * keeps the screen open with its own toast. A third device is refused and the user forgotten, and
 * a stored user still reaches landing when the site is unreachable.
 */
package com.talvatia.ecms;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.ecms.activity.landing.LandingActivity;
import com.talvatia.ecms.activity.login.LoginActivity;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.data.BookFile;
import com.talvatia.ecms.data.BookRecord;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps the login button, returning right away; the request's answer is
     * handled later on the main looper.
     */
    private LoginActivity submit(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_bt_login).performClick();
        return login;
    }

    private String errorFor(String name, String password) throws Exception {
        LoginActivity login = submit(name, password);
        // The button is enabled again once a failed attempt has been handled, which marks the end
        // of the request.
        waitFor(() -> login.findViewById(R.id.login_bt_login).isEnabled());
        assertFalse(login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginStoresTheUserAndOpensLanding() throws Exception {
        LoginActivity login = submit("teacher", "teach123");
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
        LoginManager users = new LoginManager();
        assertEquals("teacher", users.getUser().getBookId());
        // A teacher account is stored with the Teacher audience, which decides which drop-folder
        // files match.
        assertEquals(BookFile.Audience.Teacher, users.getRole());
    }

    @Test
    public void storedUserLogsInAtStart() throws Exception {
        logIn("student", "learn123");
        assertEquals(BookFile.Audience.Other, new LoginManager().getRole());

        // With a user already stored, the screen logs in by itself and moves on without any input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(login::isFinishing);
        assertEquals(LandingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void siteErrorsAreShownAndKeepTheScreen() throws Exception {
        // Wrong password, a former account, an unknown name and a site that is down each produce
        // their own message. None of them stores a user.
        assertEquals("The password is not correct", errorFor("teacher", "wrong"));
        assertEquals("Login Failed", errorFor("former", "gone123"));
        assertEquals("Wrong id and password combination", errorFor("nobody", "x"));
        site.down = true;
        assertEquals("Internet connection is unstable", errorFor("teacher", "teach123"));
        assertFalse(new LoginManager().hasUser());
    }

    @Test
    public void thirdDeviceIsRefusedAndForgetsTheUser() throws Exception {
        // Each ANDROID_ID acts as a separate device. Two logins are accepted, and the third device
        // is refused and the stored user cleared.
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "one");
        logIn("teacher", "teach123");
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "two");
        logIn("teacher", "teach123");
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "three");

        String error = errorFor("teacher", "teach123");
        assertTrue(error, error.startsWith("Your account can only be used on two devices"));
        assertFalse(new LoginManager().hasUser());
    }

    @Test
    public void unreachableSiteStillOpensLandingForTheStoredUser() throws Exception {
        new LoginManager().saveUser(new BookRecord("teacher", "teach123"));
        // With the site stopped, a stored user still reaches landing, after a toast reporting that
        // the connection failed.
        site.stop();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(login::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        } finally {
            // Restarts the server so the site field again refers to a running one.
            site = sitestub.SiteServer.start(sitestub.SiteServer.PORT, java.nio.file.Paths.get("stubs/site/data"));
        }
    }

    @Test
    public void developmentShowsTheDevLabel() {
        // The development environment shows the "Dev" label on the login screen, and starting the
        // screen stores no user.
        AppConfig.setEnvironment(AppConfig.Environment.DEVELOPMENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Dev", ((TextView) login.findViewById(R.id.login_tv_label)).getText().toString());
        assertNull(new LoginManager().getUser());
    }
}
