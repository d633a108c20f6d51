/*
 * Butter Knife binding that fills the activity's WebView field from the inflated views, throwing
 * if ebookviewer_web_ebook is missing or not a WebView, and clears the field on unbind.
 */
package com.talvatia.ecms.activity.ebookviewer;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class EBookViewerActivity_ViewBinding<T extends EBookViewerActivity> implements Unbinder {
    protected T target;

    public EBookViewerActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mWebView_eBook = Utils.findRequiredViewAsType(source, R.id.ebookviewer_web_ebook, "field 'mWebView_eBook'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView_eBook = null;

        this.target = null;
    }
}
