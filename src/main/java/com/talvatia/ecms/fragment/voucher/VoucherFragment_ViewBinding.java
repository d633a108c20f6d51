/*
 * Butter Knife binding that fills VoucherFragment's WebView field from a layout view and later
 * clears it. The lookup fails when the view is missing or of another type, and unbind throws if
 * called twice.
 */
package com.talvatia.ecms.fragment.voucher;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class VoucherFragment_ViewBinding<T extends VoucherFragment> implements Unbinder {
  protected T target;

  public VoucherFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView_activate = Utils.findRequiredViewAsType(source, R.id.voucher_web_activate, "field 'mWebView_activate'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView_activate = null;

    this.target = null;
  }
}
