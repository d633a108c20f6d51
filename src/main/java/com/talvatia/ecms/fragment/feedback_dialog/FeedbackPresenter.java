/*
 * Builds the feedback page URL from the site settings, the OS version and the device id. It drives
 * the view through cookie sync, WebView setup and loading, in that order.
 */
package com.talvatia.ecms.fragment.feedback_dialog;

import android.os.Build;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;

public class FeedbackPresenter {
    private FeedbackContract.FeedbackView view;
    public FeedbackPresenter(FeedbackContract.FeedbackView view) {
        this.view = view;
    }

    public void loadFeedbackPage(){
        // Cookies are synced before the load so the first request already carries them.
        view.syncCookies();
        view.setupWebView();
        String methodEntry = "/ebook&func=feedback&formloc=bookshelf&os=Android";
        String ua = Build.VERSION.RELEASE;
        // The version follows "Android" with no separator: release "9" with uuid "abc" gives
        // "/ebook&func=feedback&formloc=bookshelf&os=Android9&uuid=abc".
        methodEntry += ua;
        String uuid = MyApplication.getInstance().getDeviceUuid();
        methodEntry += "&uuid=" + uuid;
        String url = AppConfig.getSiteUrl() + "/cos/o.x?c=/" + AppConfig.getSiteName() + methodEntry;
        view.loadUrl(url);
    }
}
