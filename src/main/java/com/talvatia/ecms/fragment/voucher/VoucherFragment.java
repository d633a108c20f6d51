/*
 * Shows a web page inside the app's voucher screen. When the view is created, the fragment binds
 * its WebView with Butter Knife and then hands itself to a VoucherPresenter, which calls back
 * setupCookies, setupWebView and loadUrl in that order. All three use the bound WebView, so
 * binding must happen first. The cookie header held by MyApplication is copied into the WebView
 * cookie store before any page loads.
 */
package com.talvatia.ecms.fragment.voucher;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.slp.R;

public class VoucherFragment extends Fragment implements VoucherContract.VoucherView {
    public static final String TAG = VoucherFragment.class.getSimpleName();

    @BindView(R.id.voucher_web_activate)
    WebView mWebView_activate;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the activity's menu group while this screen shows; this is only called because
        // onViewCreated enables the options menu.
        menu.setGroupVisible(R.id.group_menu, false);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_voucher, container, false);
        ButterKnife.bind(this, rootView);

        // The presenter is not kept in a field; it runs once per view creation, so each recreated
        // view sets up and loads the page again.
        VoucherPresenter presenter = new VoucherPresenter(this);
        presenter.start();

        return rootView;
    }

    @Override
    public void setupCookies() {
        // Gives WebView requests to the site URL the same cookie header that MyApplication holds.
        String cookie = MyApplication.getCookieHeader();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(AppConfig.getSiteUrl(), cookie);
        // Third-party cookie control exists only from API 21; older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView_activate, true);
        }

    }

    @Override
    public void setupWebView() {
        mWebView_activate.setWebChromeClient(new WebChromeClient());
        mWebView_activate.setWebViewClient(new WebViewClient());
        WebSettings ws = mWebView_activate.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        String useragent = "Swiiit Mobile " + ws.getUserAgentString();
        Log.d(TAG, "User-Agent: " + useragent);

        ws.setUserAgentString(useragent);

        //make sure we view in full screen
        mWebView_activate.setInitialScale(1);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // Remote inspection of the page is on only when the app is built debuggable.
        mWebView_activate.setWebContentsDebuggingEnabled(
                (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public void loadUrl(String url) {
        mWebView_activate.loadUrl(url);
    }
}
