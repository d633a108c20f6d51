package com.talvatia.ecms.base;

import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvatia.ecms.slp.R;

/**
 * usesEventBus is checked in both c() and d(), so it must return the same value each time or the
 * two EventBus calls come unpaired.
 */
public abstract class BaseFragment extends l {

    public abstract boolean usesEventBus();
    public abstract int getLayoutRes();

    private Unbinder unbinder;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // The Unbinder is kept for k_(), which calls it after super.k_(), so k_() expects this
        // method to have run first.
        unbinder = ButterKnife.a(this, view);

        return view;
    }

    @Override
    public void c() {
        super.c();

        if (usesEventBus()) {
            org.greenrobot.eventbus.c.a().a(this);
        }

        // normal style with the alert dialog theme
        int style = 0;
        int theme = R.style.Theme_AppCompat_Light_Dialog_Alert;
        a(style, theme);


    }

    @Override
    public void d() {

        if (usesEventBus()) {
            org.greenrobot.eventbus.c.a().b(this);
        }

        super.d();
    }

    @Override
    public void k_() {
        super.k_();
        unbinder.a();
    }

}
