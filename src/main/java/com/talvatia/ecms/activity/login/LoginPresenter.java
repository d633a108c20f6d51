/*
 * Runs the login flow. It answers the screen's start and button press by asking LoginManager to
 * log in with a BookRecord holding the credentials, and locks the form while waiting. The result
 * arrives through onSuccess or onError, which unlock the form and then either open the landing
 * screen or show the error.
 */
package com.talvatia.ecms.activity.login;

import android.util.Log;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.data.BookRecord;

public class LoginPresenter implements LoginManager.LoginCallback {
    public static final String TAG = LoginPresenter.class.getSimpleName();

    private LoginContract.LoginView view;
    private LoginManager authService;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        this.authService = new LoginManager(this);
    }

    private void navigateToLanding() {
        view.navigateToLanding();
    }

    /**
     * In the development environment the screen is first marked with a "Dev" label; then a user
     * LoginManager already holds is logged in without any input.
     */
    public void start() {
        if (AppConfig.getEnvironment() == AppConfig.Environment.DEVELOPMENT) {
            view.showLabel("Dev");
        }

        Log.d(TAG + "/mmmg", authService.hasUser() + " ha");
        if (authService.hasUser()) {
            login(authService.getUser());
        }
    }

    public void login(BookRecord book) {
        authService.login(book);
        // showLoading disables the button and both fields, so credentials cannot be resubmitted
        // while this request is open.
        showLoading();
    }

    @Override
    public void onError(String error) {
        hideLoading();
        view.showToast(error);
        // On a connection failure a stored user still reaches the landing screen. Other errors, or
        // having no stored user, leave the login form open for another try.
        if (error.contains("Failed to connect")) {
            if (authService.hasUser()) {
                navigateToLanding();
            }
        }
    }

    public void submitCredentials() {
        // Username and password are taken as typed, with no trimming or empty check.
        BookRecord newUser = new BookRecord(view.getUsername(), view.getPassword());
        login(newUser);
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "nniniinininini");
        hideLoading();
        view.showToast("Welcome");
        navigateToLanding();
    }

    public void showLoading() {
        view.disableLoginButton();
        view.disableUsernameField();
        view.disablePasswordField();
        view.showProgress();
    }

    public void hideLoading() {
        view.enableLoginButton();
        view.enableUsernameField();
        view.enablePasswordField();
        view.hideProgress();
    }

}
