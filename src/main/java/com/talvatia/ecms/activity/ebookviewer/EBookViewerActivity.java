/*
 * Displays a locally stored ebook page in a WebView as the view half of a presenter pair. The
 * presenter drives the work: onCreate and every onResume call loadContent, which calls back into
 * setupCookies, getBookUrl, getBookId, initWebView and loadHtml in that order. onPause blanks the
 * page, so returning to the screen always reloads the content from disk through the presenter. The
 * WebView field is filled by the generated binding class.
 */
package com.talvatia.ecms.activity.ebookviewer;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.KeyReader;
import com.talvatia.ecms.ebook.EbookWebViewClient;
import com.talvatia.ecms.slp.R;

import java.io.IOException;

public class EBookViewerActivity extends BaseActivity implements EBookViewerContract.EBookViewerView {
    public static final String TAG = EBookViewerActivity.class.getSimpleName();

    @BindView(R.id.ebookviewer_web_ebook)
    WebView mWebView_eBook;

    /**
     * Reads the content key for the book out of a file inside the book folder; see initWebView.
     */
    private KeyReader keyLoader = new KeyReader();
    /**
     * Built during field initialisation, so the presenter opens its Realm instance when the
     * activity object is constructed, before onCreate runs.
     */
    EBookViewerPresenter presenter = new EBookViewerPresenter(this);

    @Override
    public int getLayoutRes() {
        return R.layout.activity_ebook_viewer;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public String getBookId() {
        return getIntent().getStringExtra("book_id");
    }

    @Override
    public String getBookUrl() {
        return getIntent().getStringExtra("book_url");
    }

    @Override
    public void initWebView(String path, String options) {
        // Remote debugging follows the configured environment; any other environment value leaves
        // the process-wide debugging flag as it was.
        switch (AppConfig.getEnvironment()) {
            case PRODUCTION:
                // Production server only
                Log.d(TAG, "Webview Debugging Enabled: FALSE");
                WebView.setWebContentsDebuggingEnabled(false);
                break;
            case DEVELOPMENT:
                // Dev server only
                Log.d(TAG, "Webview Debugging Enabled: TRUE");
                WebView.setWebContentsDebuggingEnabled(true);
                break;
        }

        WebSettings settings = mWebView_eBook.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages loaded from file URLs may reach other file URLs, such as the book's own assets,
        // but not other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDomStorageEnabled(true);
        // Fixed at 100 percent so the system font-size setting does not rescale the laid-out page.
        settings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= 16) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        String key = null;
        String spacer = path + "OEBPS/spacer8.gif";
        // The key file path is built by plain concatenation, so path must end with a separator. If
        // the read fails, key stays null, a warning toast is shown and the client is still
        // installed with the null key instead of the screen closing.
        try {
            key = keyLoader.readKey(spacer);
            Log.d(TAG, "Key: [hidden]");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.warning_file_content_not_found, Toast.LENGTH_LONG).show();
        }

        //set client
        mWebView_eBook.setWebViewClient(new EbookWebViewClient(this, path, options, key));
        mWebView_eBook.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void loadHtml(String base, String html, String mimeType, String charset) {
        // The base is a file URL of the app files directory, against which the rewritten absolute
        // asset paths in the HTML resolve; no history URL is kept.
        mWebView_eBook.loadDataWithBaseURL(base, html, mimeType, charset, null);
    }

    @Override
    public void setupCookies() {
        // Copies the app's session cookie header into the WebView cookie store for the site URL,
        // so requests the page makes to the site carry the same session.
        String cookieHeader = MyApplication.getCookieHeader();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(AppConfig.getSiteUrl(), cookieHeader);

        // API 21+
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 third-party cookies are off by default for each WebView; enabling them
            // lets the page send cookies to hosts other than the one that served it.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView_eBook, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume always follows onCreate and also calls loadContent, so a fresh start loads the
        // page twice.
        presenter.loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView_eBook != null) {
            // Blanking before destroy stops scripts and media still running in the page.
            mWebView_eBook.loadUrl("about:blank");
            mWebView_eBook.destroy();
            mWebView_eBook = null;
        }
    }

    @Override
    protected void onPause() {
        if (mWebView_eBook != null) {
            // Blanking stops audio, video and scripts while the screen is hidden; onResume then
            // reloads the book from scratch, so this code keeps no position within the page.
            mWebView_eBook.loadUrl("about:blank");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadContent();
    }
}
