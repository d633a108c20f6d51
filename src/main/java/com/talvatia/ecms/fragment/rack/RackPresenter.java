/*
 * Drives a book rack screen by filling a shared BookShelf with book groups chosen by the view's
 * rack type, then turning taps and menu actions into status changes, downloads, deletions and
 * navigation. Getting a book is a chain of asynchronous callbacks. A matching epub from the drop
 * folder or a network download is unzipped, and its OEBPS content is checked by OpfChecker. A
 * browser page is then fetched, and it must contain the book's download string before the book
 * becomes ALL_DONE. Each step stores the book's DownloadState through BookManager and asks the
 * view to redraw, and view positions index adapter.groups as last reloaded.
 */
package com.talvatia.ecms.fragment.rack;

import android.net.Uri;
import android.util.Log;

import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.CollectionRepository;
import com.talvatia.ecms.books.KeyReader;
import com.talvatia.ecms.books.LoginManager;
import com.talvatia.ecms.books.LoginPresenter;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.BookFile;
import com.talvatia.ecms.data.book.Book.DownloadState;
import com.talvatia.ecms.ebook.FileUtils;
import com.talvatia.ecms.ebook.DialogCallback;
import com.talvatia.ecms.ebook.OpfChecker;
import com.talvatia.ecms.slp.R;

import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RackPresenter {
    public static final String TAG = RackPresenter.class.getSimpleName();
    /**
     * Every position-based method indexes this object's groups list, so a position from the view
     * only matches the groups as of the latest reload.
     */
    com.talvatia.ecms.data.BookShelf adapter = new com.talvatia.ecms.data.BookShelf();
    /**
     * Only its getRole result is used here, to filter drop-folder epubs by audience.
     */
    LoginManager sorter = new LoginManager();
    /**
     * Used only to log in again when a fetched browser page fails its content check.
     */
    private LoginPresenter loginPresenter = new LoginPresenter();
    private RackContract.RackView view;
    private KeyReader keyReader = new KeyReader();
    BookManager bookStore;
    CollectionRepository collectionStore;
    /**
     * Set while syncBooks waits for the book list; onItemClicked ignores taps meanwhile, but
     * onMenuAction does not check it.
     */
    private boolean refreshing = false;
    /**
     * Flipped on each toggleList call and passed along when a folder is opened; while it is false,
     * the next toggle shows the arranged list.
     */
    private boolean gridMode = false;

    public RackPresenter(RackContract.RackView view) {
        this.view = view;
        bookStore = new BookManager();
        collectionStore = new CollectionRepository();
    }

    /**
     * Joins the stream's lines, ending each one with "\n", including the last. A final "\r\n"
     * therefore comes back as "\n". Decoding uses the platform default charset, and closing the
     * reader also closes the stream.
     */
    public static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Second stage after a network download: marks the book ZIPPING, unzips the archive at path,
     * validates the unpacked content, then moves on to the browser page fetch.
     */
    private void unpackDownload(String path, String bookId, String downloadUrl) {
        bookStore.setBookStatusById(bookId, com.talvatia.ecms.data.book.Book.DownloadState.ZIPPING);
        view.notifyBooksChanged();
        bookStore.unzipBookById(path, new ApiCallback() {
            @Override
            public void onResult(String result, int code) {
                // An unzip error is only logged, and the book's status stays ZIPPING.
                Log.d(TAG + "/zip", "error : " + result);
            }

            @Override
            public void onListLoaded(ArrayList list) {
                // Validation looks under the unpacked folder named by downloadUrl; only a valid
                // result continues, with retry enabled so one re-login is allowed.
                loadBookContent(downloadUrl, new OpfChecker.ContentListener() {
                    @Override
                    public void onValid() {
                        downloadFromBrowser(bookId, downloadUrl, true );
                    }

                    @Override
                    public void onInvalid() {
                        bookStore.setBookStatusById(bookId, DownloadState.NOT_AVAILABLE);
                        view.notifyBooksChanged();
                        view.showToast(MyApplication.getInstance().getString(R.string.warning_file_content_not_found));
                    }
                });

            }
        });
    }

    /**
     * Reads the whole file at path s as text through readStream; a missing file surfaces as an
     * exception to the caller.
     */
    public static String readFile(String s) throws Exception {
        File file = new File(s);
        FileInputStream fin = new FileInputStream(file);
        String fileContents = readStream(fin);
        fin.close();
        return fileContents;
    }

    /**
     * Entry point for both download and update actions: checks connectivity and the
     * pending-request limit, prefers a local drop-folder copy, and otherwise starts a network
     * download whose completion feeds unpackDownload.
     */
    private void startDownload(final com.talvatia.ecms.data.book.Book book) {
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            view.showToast("No Internet");

        } else if(MyApplication.getPendingRequests() >= 3){
            view.showToast("You can only download 3 books at the same time!");
        } else {
            // If a matching epub already sits in the drop folder, its number is stored as the latest
            // version and it is unpacked locally. No network request is made and no pending slot is
            // used.
            BookFile existingFile = findLatestDownload(book);
            if(existingFile != null) {
                File eFile = new File(existingFile.getPath());
                if(eFile != null && eFile.exists()) {
                    bookStore.setBookLatestVersion(book, existingFile.getNumber());
                    unpackLocal(eFile.getAbsolutePath(), book.getBookName(), book.getDescription());
                    return;
                }
            }

            // DOWNLOADING is set before the request starts, so a tap during the download reaches
            // the cancel branch of onItemClicked.
            bookStore.setBookStatusById(book.getBookName(), com.talvatia.ecms.data.book.Book.DownloadState.DOWNLOADING);
            view.notifyBooksChanged();
            com.thin.downloadmanager.DownloadStatusListenerV1 listener = new com.thin.downloadmanager.DownloadStatusListenerV1() {
                // Throttles progress redraws. Starting at 100, the first update happens on the
                // 202nd callback, when the counter reads 301. After the reset to 0 and the
                // increment to 1, each later update comes every 301 callbacks.
                int counter = 100;

                @Override
                public void onDownloadComplete(com.thin.downloadmanager.DownloadRequest response) {
                    Map<String, String> downloadIds = new HashMap<>();
                    downloadIds.put(book.getBookName(), "" + response.getDownloadId());
                    // The pending count is lowered before unpacking, so a new download may start
                    // while this one is still being unzipped.
                    MyApplication.decrementPendingRequests();
                    reloadAdapter();
                    // The book's description is what travels on as downloadUrl through unzipping,
                    // validation and the browser page check.
                    unpackDownload(response.getDestinationURI().toString(),
                            book.getBookName(), book.getDescription());
                }

                @Override
                public void onDownloadFailed(com.thin.downloadmanager.DownloadRequest response, int error, String message) {
                    // On failure the progress is reset to 0 and the book becomes NOT_AVAILABLE, so
                    // a later tap restarts the download.
                    MyApplication.decrementPendingRequests();
                    bookStore.setBookProgressById(book.getBookName(), 0);
                    bookStore.setBookStatusById(book.getBookName(), DownloadState.NOT_AVAILABLE);
                    reloadAdapter();
                    view.showToast("Download Failed");
                }

                @Override
                public void onProgress(com.thin.downloadmanager.DownloadRequest response, long totalBytes, long downloadedBytes, int progress) {
                    if (counter > 300) {
                        counter = 0;
                        bookStore.setBookProgressById(book.getBookName(), progress);
                        Log.d(TAG, progress + "");
                        view.notifyBooksChanged();
                    }
                    counter++;
                }
            };

            bookStore.downloadBook(book, listener);
        }
    }

    /**
     * Same stages as unpackDownload, but for an epub already on the device, unzipped into an
     * explicit folder built from the site name and the downloadUrl prefix.
     */
    private void unpackLocal(String path, String bookId, String downloadUrl) {
        bookStore.setBookStatusById(bookId, com.talvatia.ecms.data.book.Book.DownloadState.ZIPPING);
        view.notifyBooksChanged();
        // loadBookContent later looks inside this folder at downloadUrl/OEBPS, so both paths must
        // use the same prefix and layout.
        String dir = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + "/ebatitle/" + FileUtils.prefix(downloadUrl);

        bookStore.unzipBookFiles(path, dir, new ApiCallback() {
            @Override
            public void onResult(String result, int code) {
                Log.d(TAG + "/zip", "error : " + result);
            }

            @Override
            public void onListLoaded(ArrayList list) {
                loadBookContent(downloadUrl, new OpfChecker.ContentListener() {
                    @Override
                    public void onValid() {
                        downloadFromBrowser(bookId, downloadUrl, true);
                    }

                    @Override
                    public void onInvalid() {
                        bookStore.setBookStatusById(bookId, DownloadState.NOT_AVAILABLE);
                        view.notifyBooksChanged();
                        view.showToast(MyApplication.getInstance().getString(R.string.warning_file_content_not_found));
                    }
                });

            }
        } );

    }

    /**
     * Returns the matching drop-folder epub with the highest number, or null when the folder lists
     * nothing or no file matches the book and current role.
     */
    public BookFile findLatestDownload(com.talvatia.ecms.data.book.Book book) {
        BookFile result = null;
        File[] epubs = FileUtils.listEpubFiles(AppConfig.dropFolder);
        ArrayList<BookFile> bookFiles = new ArrayList<>();
        BookFile.Audience audience = sorter.getRole();
        if (epubs != null) {
            for (File f : epubs) {
                BookFile bookFile = new BookFile(f);
                if (bookFile.matches(book, audience)) {
                    bookFiles.add(bookFile);
                }
            }
        }
        // With numbers 2, 5 and 5, the first file numbered 5 is kept, because only a strictly
        // greater number replaces the current pick.
        if (bookFiles.size() != 0) {
            result = bookFiles.get(0);
            if (bookFiles.size() != 1) {
                for (BookFile bookFile : bookFiles) {
                    if (bookFile.getNumber() > result.getNumber()) {
                        result = bookFile;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reloads groups from the source that fits the rack type, then renders as list or grid by
     * recycler type. If the rack type is null, the previous groups are shown.
     */
    public void refresh() {
        if (view.getRackType() != null) {
            switch (view.getRackType()) {
                case USERBOOKS:
                    adapter.reloadGroups(bookStore.getPendingBooks());
                    break;
                // COLLECTIONS and the default case build grouped rows, while the two folder types
                // use reloadFlat with books from one folder title.
                case COLLECTIONS:
                    adapter.reloadGroups(collectionStore.findBooks(view.getCollectionId()));
                    break;
                case FOLDER:
                    adapter.reloadFlat(bookStore.getActiveBooksInCollection(view.getFolderTitle()));
                    break;

                case COLLECTION_FOLDER:
                    Log.d(TAG, view.getCollectionId() + "   " + view.getFolderTitle() + "  / llll");
                    adapter.reloadFlat(collectionStore.findActiveBooks(view.getCollectionId(),
                            view.getFolderTitle()));
                    break;
                default:
                    adapter.reloadGroups(bookStore.getActiveBooks());
            }
        }
        // Any recycler type other than "RECYCLER_LIST" renders as a grid.
        if(view.getRecyclerType().equals("RECYCLER_LIST")) {
            view.showArrangedBookList(adapter.groups);
        } else
            view.showBookGrid(adapter.groups);
        view.setupRefreshListener();
    }

    /**
     * A tap on a group of several books opens it as a folder. A tap on a single book acts by
     * state: download if NEW or NOT_AVAILABLE, read if ALL_DONE, cancel if DOWNLOADING.
     */
    public void onItemClicked(int position) {
        if(!refreshing) {
            com.talvatia.ecms.data.book.BookGroup group = adapter.groups.get(position);
            if (group.hasMultipleBooks()) {
                // Within a collection, the folder must also be scoped by collection id, so it
                // opens through openCollectionFolder.
                if (view.getRackType() == RackFragment.RackType.COLLECTIONS) {
                    view.openCollectionFolder(view.getCollectionId(), group.getKey(), gridMode);
                } else {
                    view.openFolder(group.getKey(), gridMode);
                }
            } else {
                com.talvatia.ecms.data.book.Book book = group.getFirstBook();
                // The expiry check comes before the state switch, so an expired book cannot be
                // downloaded or read by tapping.
                if(book.isExpired()) {
                    Log.d(TAG + "expired", "book expired");
                    view.showExpiredWarning();
                } else {
                    switch (book.getState()) {
                        case NEW:
                        case NOT_AVAILABLE:
                            startDownload(book);
                            break;
                        case ALL_DONE:
                            readBook(position);
                            break;
                        // Cancels the request by book name and marks the book NOT_AVAILABLE; the
                        // pending count is not changed here.
                        case DOWNLOADING:
                            MyApplication.getInstance().cancelRequest(book.getBookName());
                            bookStore.setBookStatusById(book.getBookName(), DownloadState.NOT_AVAILABLE);
                            view.notifyBooksChanged();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Applies a menu action to the group at position. Multi-book groups support only archive,
     * which covers every book in the group, and view details. Single books support the full set of
     * actions.
     */
    public void onMenuAction(int position, final int actionId) {
        com.talvatia.ecms.data.book.BookGroup group = adapter.groups.get(position);
        final com.talvatia.ecms.data.book.Book book = group.getFirstBook();
        if (group.hasMultipleBooks()) {
            ArrayList<com.talvatia.ecms.data.book.Book> groupBooks = group.getBooks();
            switch (actionId) {
                case R.id.action_archive:
                    bookStore.archiveBooks(groupBooks);
                    reloadAdapter();
                    break;
                case R.id.action_view_details:
                    view.openBookDetails(AppConfig.getSiteUrl() + book.getDisplayName(),
                            group.getKey(), group.getSummary());
                    break;
            }
        } else {

            switch (actionId) {
                case R.id.action_read:
                    readBook(position);
                    break;
                case R.id.action_download:
                    startDownload(book);
                    break;
                case R.id.action_hide:
                    bookStore.setBookStatusById(book.getBookName(), com.talvatia.ecms.data.book.Book.DownloadState.NOT_AVAILABLE);
                    reloadAdapter();
                    break;
                case R.id.action_view_details:
                    view.openBookDetails(AppConfig.getSiteUrl() + book.getDisplayName(), group.getKey(), group.getSummary());
                    break;
                // Deletion waits for the user's confirmation; on confirm the view is redrawn
                // without reloading the groups.
                case R.id.action_delete: {
                    view.showConfirmDialog(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            bookStore.deleteBook(book);
                            view.notifyBooksChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                }
                case R.id.action_archive:
                    bookStore.setBookStatusById(book.getBookName(), DownloadState.ARCHIVED);
                    reloadAdapter();
                    break;
                // Showing a hidden or archived book resets it to NEW, which makes it downloadable
                // by tap again.
                case R.id.action_show:
                    bookStore.setBookStatusById(book.getBookName(), DownloadState.NEW);
                    reloadAdapter();
                    break;
                // Update reuses startDownload, so a drop-folder epub with a number is still
                // preferred over the network.
                case R.id.action_update:
                    startDownload(book);
                    break;
                default:
                    Log.d(TAG, "default");
            }
        }
    }

    /**
     * Fills the groups from a title search and redraws; the rack type is not consulted.
     */
    public void loadFolder(String folderName) {
        RealmResults<com.talvatia.ecms.data.book.Book> books = bookStore.searchBooksByTitle(folderName);
        adapter.reloadGroups(books);
        view.notifyBooksChanged();
    }

    /**
     * Validates unpacked content. Any failure to read the key leaves it null, and OpfChecker still
     * runs and reports through the listener.
     */
    public void loadBookContent(final String downloadUrl, final OpfChecker.ContentListener contentListener) {
        // For example, with downloadUrl "x" the checked folder is
        // filesDir/site/ebatitle/prefix(x)/x/OEBPS.
        String path = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + "/ebatitle/" + FileUtils.prefix(downloadUrl) + "/" + downloadUrl + "/OEBPS";

        String key = null;
        try {
            key = keyReader.readKey(path + "/spacer8.gif");
        } catch (Exception e) {

        }
        OpfChecker opfChecker = new OpfChecker(path,
                contentListener, key);
        opfChecker.validate();
    }

    /**
     * Marks the book GENERATING_BROWSER and fetches its browser page. With retry true, a page that
     * fails the content check triggers one login and a second attempt with retry false, so this
     * runs at most twice per book.
     */
    public void downloadFromBrowser(final String bookId, final String downloadUrl, final boolean retry) {
        bookStore.setBookStatusById(bookId, DownloadState.GENERATING_BROWSER);
        bookStore.downloadBrowserPage(bookId, downloadUrl, new com.thin.downloadmanager.DownloadStatusListenerV1() {

            @Override
            public void onDownloadComplete(final com.thin.downloadmanager.DownloadRequest response) {
                // The page counts as valid only if its text contains downloadUrl; an unreadable
                // file counts as invalid.
                if (fileContains(response.getDestinationURI(), downloadUrl)) {
                    bookStore.setBookStatusById(bookId, DownloadState.ALL_DONE);
                    reloadAdapter();
                } else {
                    if (!retry) {
                        Log.e(TAG + "", "epub broswer dl failed");
                        bookStore.setBookStatusById(bookId, DownloadState.NOT_AVAILABLE);
                        reloadAdapter();
                        view.showToast("Download Failed");
                        return;
                    }

                    // A login error marks the book NOT_AVAILABLE; a successful login leads to the
                    // second, final attempt.
                    loginPresenter.login(new ApiCallback() {
                        @Override
                        public void onResult(String result, int code) {
                            bookStore.setBookStatusById(bookId, DownloadState.NOT_AVAILABLE);
                            reloadAdapter();
                            view.showToast("Download Failed");
                        }

                        @Override
                        public void onListLoaded(ArrayList data) {
                            downloadFromBrowser(bookId, downloadUrl, false);
                        }
                    });
                }


            }

            @Override
            public void onDownloadFailed(com.thin.downloadmanager.DownloadRequest response, int error, String message) {
                Log.e(TAG + "", "epub broswer dl failed");
                bookStore.setBookStatusById(bookId, DownloadState.NOT_AVAILABLE);
                reloadAdapter();
                view.showToast("Download Failed");
            }

            @Override
            public void onProgress(com.thin.downloadmanager.DownloadRequest response, long totalBytes, long downloadedBytes, int progress) {
            }
        });
    }

    /**
     * Returns false on any exception, including a null or missing path, so a read failure looks
     * the same as absent text.
     */
    public boolean fileContains(Uri fileUri, String s) {
        boolean result = false;
        try {
            String path = fileUri.getPath();
            String fileContent = readFile(path);
            if (fileContent.contains(s)) {
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Both callbacks hide the spinner, reload the groups and clear refreshing, so taps work again
     * after either success or error.
     */
    public void syncBooks() {
        refreshing = true;
        bookStore.fetchBookList(new ApiCallback() {
            @Override
            public void onResult(String result, int code) {

                view.hideRefreshing();
                reloadAdapter();
                refreshing = false;
            }

            @Override
            public void onListLoaded(ArrayList list) {
                reloadAdapter();
                view.hideRefreshing();
                refreshing = false;

            }
        }, true );
    }

    /**
     * Opens only the group's first book, so a multi-book position still opens a single book.
     */
    public void readBook(int position) {
        com.talvatia.ecms.data.book.Book book = adapter.groups.get(position).getFirstBook();
        view.openBookViewer(book.getBookName(), FileUtils.browserPath(book.getDescription()));
    }

    /**
     * Flips between list and grid on each call and redraws from the current groups without
     * reloading them.
     */
    public void toggleList() {
        if(!gridMode) {
            view.showArrangedBookList(adapter.groups);
            gridMode = true;
        }
        else {
            view.showBookGrid(adapter.groups);
            gridMode = false;
        }

    }

    /**
     * Reloads only for USERBOOKS, COLLECTIONS and ALLBOOKS. For the folder rack types the groups
     * stay as they were, but the view is still told to redraw.
     */
    public void reloadAdapter() {
        if (view.getRackType() != null && adapter != null) {
            switch (view.getRackType()) {
                case USERBOOKS:
                    adapter.reloadGroups(bookStore.getPendingBooks());
                    break;
                case COLLECTIONS:
                    adapter.reloadGroups(collectionStore.findBooks(view.getCollectionId()));
                    break;
                case ALLBOOKS:
                    adapter.reloadGroups(bookStore.getActiveBooks());
                    break;
                default:
                    break;
            }
            view.notifyBooksChanged();
        }
    }

    /**
     * Toggles the adapter's sort order and redraws; nothing is reloaded.
     */
    public void clearSelection() {
        adapter.toggleSort();
        view.notifyBooksChanged();
    }
}
