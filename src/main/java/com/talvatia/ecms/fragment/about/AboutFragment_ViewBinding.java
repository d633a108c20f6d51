/*
 * Connects AboutFragment's annotated fields to the views in its layout and forwards touches on the
 * app icon to AboutFragment.onTouch. The constructor fills the fields from the source view, and
 * unbind undoes each of those steps and may run only once.
 */
package com.talvatia.ecms.fragment.about;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  protected T target;

  private View appIconView;

  public AboutFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: if the layout has no about_iv_appicon view, binding fails at once instead
    // of leaving the field null.
    view = Utils.findRequiredView(source, R.id.about_iv_appicon, "field 'mImageView_appIcon' and method 'onTouch'");
    target.mImageView_appIcon = Utils.castView(view, R.id.about_iv_appicon, "field 'mImageView_appIcon'", ImageView.class);
    // Kept so that unbind can still remove the touch listener after the target's own field has
    // been cleared.
    appIconView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouch(touchedView, event);
      }
    });
    target.mTextView_version = Utils.findRequiredViewAsType(source, R.id.about_tv_version, "field 'mTextView_version'", TextView.class);
    target.mTextView_label = Utils.findRequiredViewAsType(source, R.id.about_tv_label, "field 'mTextView_label'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because target is set to null at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_appIcon = null;
    target.mTextView_version = null;
    target.mTextView_label = null;

    appIconView.setOnTouchListener(null);
    appIconView = null;

    this.target = null;
  }
}
