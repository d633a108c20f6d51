/*
 * Shows the site's feedback page in a WebView. Each onStart builds a new FeedbackPresenter, which
 * syncs the app's cookie into the WebView, configures the WebView and then loads the built URL. As
 * a result, the page reloads whenever the fragment starts again.
 */
package com.talvatia.ecms.fragment.feedback_dialog;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.base.BaseFragment;
import com.talvatia.ecms.slp.R;

public class FeedbackDialogFragment extends BaseFragment
        implements FeedbackContract.FeedbackView
{
    @BindView(R.id.voucher_web_activate)
    WebView mWebView_activate;

    private FeedbackPresenter presenter;

    @Override
    public int getLayoutRes() {
        // Layout resource handed to BaseFragment.
        return R.layout.fragment_feedback_dialog;
    }

    @Override
    public boolean usesEventBus() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter = new FeedbackPresenter(this);
        presenter.loadFeedbackPage();
    }


    @Override
    public void setupWebView(){
        mWebView_activate.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to another app.
        mWebView_activate.setWebViewClient(new WebViewClient());
        WebSettings webSetting = mWebView_activate.getSettings();
        // JavaScript and DOM storage are on for the page, while every form of file access is off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        String userAgent =  webSetting.getUserAgentString();
        // Keeps the default user agent and puts a fixed label in front of it.
        webSetting.setUserAgentString("Swiiit Mobile " + userAgent);
        // A 1 percent initial scale, combined with wide viewport and overview mode, makes the
        // WebView zoom out until the page width fits the screen.
        mWebView_activate.setInitialScale(1);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Remote debugging follows the app's debuggable flag; the setting is static and applies to
        // every WebView in the process.
        boolean debuggable = (mWebView_activate.getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }

    @Override
    public void syncCookies(){
        String cookie = MyApplication.getCookieHeader();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Stores the app's cookie header for the site URL so the WebView sends it with requests
        // there.
        cookieManager.setCookie(AppConfig.getSiteUrl(), cookie);
        // setAcceptThirdPartyCookies exists only from Lollipop on; older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView_activate, true);
        }
    }

    @Override
    public void loadUrl(String url) {
        Log.d("ffafafa",url);
        mWebView_activate.loadUrl(url);
    }
}
