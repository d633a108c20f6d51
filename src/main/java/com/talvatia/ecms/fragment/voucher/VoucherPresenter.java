/*
 * Drives the voucher view's setup: cookies first, then WebView settings, then it loads the site
 * URL with a path built from the configured site name.
 */
package com.talvatia.ecms.fragment.voucher;

import com.talvatia.ecms.app.AppConfig;

public class VoucherPresenter {
    private VoucherContract.VoucherView view;


    public VoucherPresenter(VoucherContract.VoucherView view) {
        this.view = view;
    }

    public void start() {
        view.setupCookies();
        view.setupWebView();
        String url = AppConfig.getSiteUrl() + "/cos/o.x?c=/"+ AppConfig.getSiteName() + "/ebook&func=assets";
        view.loadUrl(url);
    }

}
