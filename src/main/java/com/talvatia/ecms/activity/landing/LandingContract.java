/*
 * Lists the screen actions the landing presenter calls: messages, progress, and leaving for the
 * main screen or the store.
 */
package com.talvatia.ecms.activity.landing;

import com.talvatia.ecms.base.BaseView;

public class LandingContract {
    interface LandingView extends BaseView {

        void showMessage(String msg);
        void showProgress(int value);
        void openMainScreen();
        void openPlayStore();


    }
}
