/*
 * View calls the voucher presenter makes, in cookie, web view, then load order.
 */
package com.talvatia.ecms.fragment.voucher;

public interface VoucherContract {
    interface VoucherView {
        void setupCookies();
        void setupWebView();
        void loadUrl(String url);
    }
}
