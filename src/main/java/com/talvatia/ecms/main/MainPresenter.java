package com.talvatia.ecms.main;

import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.ebook.FileUtils;
import com.talvatia.ecms.fragment.book.BookFragment;

public class MainPresenter {
    private MainContract.MainView view;
    private BookManager localStore;
    private LoginManager sessionStore;

    public MainPresenter(MainContract.MainView view) {
        this.view = view;
        localStore = new BookManager();
        sessionStore = new LoginManager();
    }

    /**
     * Order matters: cache directory first, then toolbar and drawer, then the download reset, with
     * the book list shown last as the start screen. A screen restored after a configuration change
     * keeps its fragment and the downloads still running.
     */
    public void start(boolean firstStart) {
        FileUtils.ensureCacheDir();
        view.setupToolbar();
        view.setupDrawer();

        if (firstStart) {
            // Runs before the book fragment is created.
            localStore.resetInterruptedDownloads();

            view.showFragment(new BookFragment());
        }
    }

    /**
     * User data and cookies are cleared before the restart, so the new launch starts without the
     * old login.
     */
    public void logout() {
        sessionStore.clearUser();
        MyApplication.clearCookies();
        view.restartApp();
    }
}
