/*
 * View calls MainPresenter makes to build the main screen and to restart the app on logout.
 */
package com.talvatia.ecms.main;

import android.support.v4.app.Fragment;

import com.talvatia.ecms.base.BaseView;

public class MainContract {
    interface MainView extends BaseView {
        void showFragment(Fragment fragment);
        void setupToolbar();
        void restartApp();
        void setupDrawer();
    }
}
