package com.talvatia.ecms;

import android.content.Intent;
import android.widget.EditText;

import com.talvatia.ecms.activity.landing.LandingActivity;
import com.talvatia.ecms.activity.login.LoginActivity;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends AppTest {
    @Test
    public void flow() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("teacher");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("teach123");
        login.findViewById(R.id.login_bt_login).performClick();
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("NEXT " + next + " toast " + ShadowToast.getTextOfLatestToast());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        waitFor(() -> landing.isFinishing());
        next = shadowOf(landing).getNextStartedActivity();
        System.out.println("NEXT " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> new BookManager().getActiveBooks().size() == 4);
        System.out.println("BOOKS " + new BookManager().getActiveBooks());
        System.out.println("RS " + new java.io.File(app().getFilesDir(), "rs/reader.js").exists());
        android.support.v7.widget.RecyclerView rv = main.findViewById(R.id.rack_recycler);
        waitFor(() -> rv.getChildCount() == 3);
        rv.getChildAt(2).findViewById(R.id.booklist_cv_layout).performClick();
        waitFor(() -> { com.talvatia.ecms.data.book.Book b = new BookManager().getBookById("1004"); System.out.println("STATE " + b.getState()); return b.getState() == com.talvatia.ecms.data.book.Book.DownloadState.ALL_DONE || b.getState() == com.talvatia.ecms.data.book.Book.DownloadState.NOT_AVAILABLE; });
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
