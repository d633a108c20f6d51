/*
 * Declares the calls the about-screen presenter makes on its view: the secret-key dialog, toasts,
 * version text and an app restart.
 */
package com.talvatia.ecms.fragment.about;

public interface AboutContract {

    interface AboutView {
        void showSecretKeyDialog(AboutFragment.SecretKeyCallback callback);
        void showToast(String message);
        String getVersionName();
        void setVersion(String version);
        void restartApp();
    }
}
