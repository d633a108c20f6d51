/*
 * Counts taps on the about screen's app icon and, after ten taps close together, asks for a secret
 * key and then switches the app between the development and production environments. Each switch
 * clears cookies, stored books and the outpost preference. It then shows the new environment in a
 * toast and restarts the app.
 */
package com.talvatia.ecms.fragment.about;

import android.util.Log;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.BookManager;

public class AboutPresenter{

    public static final String TAG = AboutPresenter.class.getSimpleName();

    private int tapCount = 0;
    private long lastTapTime = 0;
    private final long TAP_WINDOW_MS = 3000; // 3 seconds window

    private AboutContract.AboutView view;

    /**
     * CONSTRUCTOR
     */
    public AboutPresenter(AboutContract.AboutView view) {
        this.view = view;
    }

    private void recordTap() {
        long now = System.currentTimeMillis();
        // The window is measured from the first tap of a burst, since lastTapTime is only set on
        // reset. Taps at 0, 1000 and 2900 ms give a count of 3, and a tap at 3100 ms starts over
        // at 1.
        if (lastTapTime == 0 || now - lastTapTime > TAP_WINDOW_MS) {
            tapCount = 1;
            lastTapTime = now;
        }
        else {
            tapCount++;
        }
        Log.d(TAG, "Count: " + tapCount);
    }

    private void switchMode() {
        if(AppConfig.getEnvironment() == AppConfig.Environment.DEVELOPMENT) {
            AppConfig.setEnvironment(AppConfig.Environment.PRODUCTION);
        }
        else {
            AppConfig.setEnvironment(AppConfig.Environment.DEVELOPMENT);
        }

        // After the flip, data from the old environment is removed: cookies, all stored books and
        // the outpost preference.
        MyApplication.clearCookies();
        BookManager bookManager = new BookManager();
        bookManager.clearAllBooks();
        MyApplication.getInstance().removePreference("outpost");
    }

    public void updateVersion() {
        view.setVersion(view.getVersionName());
    }

    public void onTap() {
        recordTap();

        // At 7 taps the user is told that more taps are needed. At 10 the dialog opens and the
        // count goes back to 0 whether or not a key is entered, so the next attempt starts from
        // scratch.
        if (tapCount == 7) {
            view.showToast("3 more taps to switch to modes");
        }

        if(tapCount == 10) {
            Log.d(TAG, "before :" + AppConfig.getSiteUrl() );
            view.showSecretKeyDialog(new AboutFragment.SecretKeyCallback() {
                @Override
                public void onResult(boolean isAllowed) {
                    // A wrong key does nothing here, and the user must tap ten more times to see
                    // the dialog again.
                    if(isAllowed) {
                        switchMode();
                        Log.d(TAG, "after : " + AppConfig.getSiteUrl() );
                        view.showToast("Switched Mode to " + AppConfig.getEnvironment().toString());
                        view.restartApp();
                    }
                }
            });
            tapCount = 0;
        }
    }
}
