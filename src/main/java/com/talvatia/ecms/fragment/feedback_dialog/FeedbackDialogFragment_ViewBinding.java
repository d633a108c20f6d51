/*
 * Connects a FeedbackDialogFragment to its layout by finding the WebView in the root view and
 * assigning it to the fragment's field.
 */
package com.talvatia.ecms.fragment.feedback_dialog;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

/**
 * Binds the WebView of a FeedbackDialogFragment. unbind() releases it and throws if called twice.
 */
public class FeedbackDialogFragment_ViewBinding<T extends FeedbackDialogFragment> implements Unbinder {
    protected T target;

    public FeedbackDialogFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a WebView; the quoted text names the
        // field in the error.
        target.mWebView_activate= Utils.findRequiredViewAsType(source, R.id.voucher_web_activate, "field 'mWebView_activate'", WebView.class);
    }



    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView_activate = null;

        this.target = null;
    }



}
