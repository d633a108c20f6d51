/*
 * Adapts LoginManager to an ApiCallback: login activates the stored user if there is one, each
 * error becomes onResult with code 404, and success becomes onListLoaded with null.
 */
package com.talvatia.ecms.books;

import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.data.BookRecord;

/**
 * @description Handle activation process of the device
 */

public class LoginPresenter implements LoginManager.LoginCallback {
    private LoginManager loginManager = new LoginManager(this);
    private ApiCallback callback;
    public void login(final ApiCallback callback) {
        // The callback is stored before the request starts, so the asynchronous replies reach it;
        // a later call replaces it.
        this.callback = callback;
        if(loginManager.hasUser()){
            loginWithUser(loginManager.getUser());
        } else {
            callback.onResult("User Not Found", 404);
        }

    }

    public void loginWithUser(BookRecord user) {
        loginManager.login(user);
    }

    @Override
    public void onError(String message) {
        callback.onResult(message, 404);
    }

    @Override
    public void onSuccess() {
        callback.onListLoaded(null);
    }


}
