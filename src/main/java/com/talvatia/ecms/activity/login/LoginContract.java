/*
 * Declares the calls a login presenter makes on its screen: enabling or disabling the inputs and
 * button, showing progress, toasts and a label, reading the entered credentials and network state,
 * then moving to the landing screen or closing.
 */
package com.talvatia.ecms.activity.login;

public interface LoginContract {

    /**
     * Widgets and navigation LoginPresenter drives on the login screen.
     */
    interface LoginView {
        void disableLoginButton();
        void enableLoginButton();
        void showProgress();
        void hideProgress();
        void closeScreen();
        void disableUsernameField();
        void disablePasswordField();
        void enableUsernameField();
        void enablePasswordField();
        void showToast(String message);
        void showLabel(String textLabel);
        boolean isNetworkAvailable();
        String getUsername();
        String getPassword();
        void navigateToLanding();
    }
}
