/*
 * Butter Knife binding that assigns MainActivity's toolbar, drawer layout and navigation view from
 * the given root view, and nulls them on unbind. Each lookup fails if its id is missing or holds
 * another view type. Unbind also clears the target reference, so a second call throws instead of
 * clearing again.
 */
package com.talvatia.ecms.main;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView_drawer = Utils.findRequiredViewAsType(source, R.id.main_navigation_view, "field 'mNavigationView_drawer'", NavigationView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mDrawerLayout = null;
    target.mNavigationView_drawer = null;

    this.target = null;
  }
}
