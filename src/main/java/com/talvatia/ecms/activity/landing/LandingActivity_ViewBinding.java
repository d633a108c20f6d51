/*
 * Attaches the landing screen's progress bar to its field and detaches it again; lookup throws if
 * the view is missing or of another type, and a second unbind throws.
 */
package com.talvatia.ecms.activity.landing;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class LandingActivity_ViewBinding<T extends LandingActivity> implements Unbinder {
  protected T target;

  public LandingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressBar_loading = Utils.findRequiredViewAsType(source, R.id.landing_pb_loading, "field 'mProgressBar_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mProgressBar_loading = null;

    this.target = null;
  }
}
