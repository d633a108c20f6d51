/*
 * Lists the WebView steps the feedback presenter drives to show its page.
 */
package com.talvatia.ecms.fragment.feedback_dialog;

public interface FeedbackContract {
    interface FeedbackView {
        void setupWebView();

        void syncCookies();

        void loadUrl(String url);
    }
}
