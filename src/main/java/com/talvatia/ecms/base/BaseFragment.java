package com.talvatia.ecms.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvatia.ecms.slp.R;

/**
 * usesEventBus is checked in both onStart() and onStop(), so it must return the same value each time or the
 * two EventBus calls come unpaired.
 */
public abstract class BaseFragment extends DialogFragment {

    public abstract boolean usesEventBus();
    public abstract int getLayoutRes();

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // The Unbinder is kept for onDestroyView(), which calls it after super.onDestroyView(), so
        // onDestroyView() expects this method to have run first.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }

        // normal style with the alert dialog theme
        int style = 0;
        int theme = R.style.Theme_AppCompat_Light_Dialog_Alert;
        setStyle(style, theme);


    }

    @Override
    public void onStop() {

        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
