/*
 * Callbacks the presenter uses on the viewer screen: reading the intent's book id and URL,
 * preparing cookies and the WebView, then loading HTML.
 */
package com.talvatia.ecms.activity.ebookviewer;

import com.talvatia.ecms.base.BaseView;

public interface EBookViewerContract {

    interface EBookViewerView extends BaseView {
        void initWebView(String path, String options);

        void loadHtml(String base, String html, String mimeType, String charset);

        String getBookId();

        String getBookUrl();

        void setupCookies();

    }
}
