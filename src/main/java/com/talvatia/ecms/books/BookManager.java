/*
 * Keeps the local Realm catalogue of e-books in step with the server and manages each book's files
 * on disk. fetchBookList loads the list over Retrofit and passes it to saveBooks, which marks
 * local books missing from the list as read before upserting the JSON. downloadBook and
 * downloadBrowserPage queue cookie-authenticated downloads under the site's ebatitle folder, and
 * UnzipTask extracts an archive in the background and then reports through an ApiCallback. The
 * remaining methods query books by download state and write state, progress and version, each
 * change in its own Realm transaction on the shared realm instance.
 */
package com.talvatia.ecms.books;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;

import com.google.gson.JsonElement;
import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.api.ApiClient;
import com.talvatia.ecms.api.ApiInterface;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.ebook.FileUtils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookManager {
    public final static String TAG = BookManager.class.getSimpleName();
    /**
     * Default Realm instance opened in the constructor; Realm instances are bound to the thread
     * that opened them, so every method here must run on that thread.
     */
    private Realm realm;
    private ApiInterface apiService;
    /**
     * Used only by fetchBookList to log in again before one retry of the list request.
     */
    private LoginPresenter retryHelper;
    public BookManager(){
        this.realm = Realm.getDefaultInstance();
        Log.d(TAG, AppConfig.getEnvironment() + " with " + AppConfig.getSiteUrl()  + " in " + ApiClient.getClient(AppConfig.getSiteUrl()).baseUrl());
        apiService = ApiClient.getClient(AppConfig.getSiteUrl()).create(ApiInterface.class);
        retryHelper = new LoginPresenter();
    }

    /**
     * Compares each active local book's bookName against the "_id" values in the server list, with
     * a nested scan, and passes every unmatched book to markBookRead. The work is skipped entirely
     * when there are no active books.
     */
    private void deleteMissingBooks(JSONArray booksArray){
        ArrayList<Book> realmBooks = null;
        ArrayList<String> jsonBooks = null;
        ArrayList<Book> booksToDelete = new ArrayList<>();
        if(getActiveBooks().size() > 0) {
           // A plain list snapshot, so the loops below run over a fixed set while markBookRead
           // writes to Realm.
           realmBooks =  getAllBooksAsList();
           jsonBooks = extractBookIds(booksArray);
           for (Book rb : realmBooks) {
               boolean exists = false;

               for (String jb : jsonBooks) {
                   if (rb.getBookName().equals(jb)) {
                       exists = true;
                   }
               }
               Log.d(TAG + "/gsss", "realmBooks " + exists);
               if(!exists){
                   booksToDelete.add(rb);
               }
           }
           Log.d(TAG + "/gsss", booksToDelete.size() + " ggg");
           for(Book b : booksToDelete){
               Log.d(TAG + "/gsss", b.getBookName() + " ggg");
               markBookRead(b.getBookName());
           }
        }
    }

    /**
     * Reads "_id" from each array entry in order. A malformed entry stops the loop, and only the
     * ids gathered before it are returned; for example, if entry 3 has no "_id", only ids 1 and 2
     * come back.
     */
    private ArrayList<String> extractBookIds(JSONArray books){
        JSONObject temp = null;
        ArrayList<String> bookIds = new ArrayList<>();
        try {
            for(int i = 0 ; i < books.length() ; i++) {
                temp = (JSONObject) books.get(i);
                bookIds.add(temp.getString("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookIds;
    }

    private ArrayList<Book> getAllBooksAsList(){
        RealmResults<Book> realmResult = getActiveBooks();
        ArrayList<Book> allBooksAL = new ArrayList<>();
        for(Book book : realmResult){
            allBooksAL.add(book);
        }
        return allBooksAL;
    }
    /**
     * Active books are those whose "status" is "active" and whose bookStatus is anything but
     * ARCHIVED.
     */
    public RealmResults<Book> getActiveBooks(){
        return realm.where(Book.class).notEqualTo("bookStatus", Book.DownloadState.ARCHIVED.toString()).equalTo("status", "active").findAll();
    }
    public RealmResults<Book> getActiveBooksInCollection(String groupKey){
        return realm.where(Book.class).notEqualTo("bookStatus", Book.DownloadState.ARCHIVED.toString()).equalTo("status", "active").equalTo("collection", groupKey).findAll();
    }

    /**
     * When retry is true, a failed request or an unreadable response triggers one login through
     * retryHelper and then a second fetch with retry false, so the request runs at most twice.
     */
    public void fetchBookList(final ApiCallback callback, final boolean retry){
        Call<JsonElement> booksListCall = apiService.requestBookList(AppConfig.userAgent, "CTX");
        Log.d(TAG, "RequestBooksList @ " + booksListCall.request().url().toString());
        booksListCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, "boooks: " + response.body());
                try{
                    // A null body makes this line throw, which sends the call down the same
                    // failure path as malformed JSON. The expected shape is
                    // {"ebook":{"books":[...]}}.
                    String responseBody = response.body().toString();
                    JSONObject obj = new JSONObject(responseBody);
                    JSONObject ebook = obj.getJSONObject("ebook");
                    JSONArray booksArray = ebook.getJSONArray("books");
                    saveBooks(booksArray);
                    Log.d(TAG + "/", getActiveBooks().toString());
                    Log.d(TAG + "/realm", booksArray.toString());

    //              This is the success callback
                    callback.onListLoaded(null);
                } catch (Exception e){
    //              This one is to notify failures
                    callback.onResult(e.getMessage(), e.getStackTrace()[0].getLineNumber());
                    if(retry){
                        // A failed login reports through onResult, and no second fetch happens.
                        retryHelper.login(new ApiCallback() {
                            @Override
                            public void onResult(String message, int code) {
                                callback.onResult(message, code);
                            }

                            @Override
                            public void onListLoaded(ArrayList loadedList) {
                                fetchBookList(callback, false);
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Login starts before the failure is reported on the line after this block, so the
                // caller always sees onResult for this attempt, whatever the retry does.
                if(retry){
                    retryHelper.login(new ApiCallback() {
                        @Override
                        public void onResult(String message, int code) {
                            callback.onResult(message, code);
                        }

                        @Override
                        public void onListLoaded(ArrayList loadedList) {
                            fetchBookList(callback, false);
                        }
                    });
                }
                t.printStackTrace();
                Log.e(TAG, "get book list failed: " + t.toString());
                callback.onResult(t.getMessage(), t.getStackTrace()[0].getLineNumber());
            }
        });
    }

    /**
     * Copies currentVersion into latestVersion. For example, current "3" and latest "2" leave both
     * at "3". downloadBook calls this before it queues the request.
     */
    public void updateBookVersion(Book book){
        Log.d(TAG, "downloaded version" + book.getLatestVersion());
        realm.beginTransaction();
        book.setLatestVersion(book.getCurrentVersion());
        realm.commitTransaction();
        Log.d(TAG, "current version" + book.getCurrentVersion());
        Log.d(TAG, "downloaded version" + book.getLatestVersion());
    }

    /**
     * Stores the int as a string, so 4 is saved as "4".
     */
    public void setBookLatestVersion(Book book, int version){
        realm.beginTransaction();
        book.setLatestVersion(""+version);
        realm.commitTransaction();
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The trailing
     * separator makes the base itself and sibling names fail: with base /f/ebatitle, the target
     * /f/ebatitle/../x becomes /f/x, and /f/ebatitle2 does not start with "/f/ebatitle/". Both
     * return false. An IOException is treated as outside.
     */
    private static boolean isInside(String baseDir, String target) {
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(target).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The target file is filesDir/<site>/ebatitle/<prefix(description)>/<description>.epub3. If
     * the description would escape that folder, the method logs and returns before changing
     * anything.
     */
    public void downloadBook(final Book book, DownloadStatusListenerV1 eosListener){
        String base_folder = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + "/ebatitle";
        String dest_folder = base_folder + "/" + FileUtils.prefix(book.getDescription());
        String dest_file = dest_folder + "/" + book.getDescription() + ".epub3";
        if (!isInside(base_folder, dest_folder) || !isInside(dest_folder, dest_file)) {
            Log.e(TAG + "/download", "invalid book path: " + book.getDescription());
            return;
        }
        updateBookVersion(book);
        String remote_url = AppConfig.getSiteUrl() + "/cos/o.x?c=/" + AppConfig.getSiteName() + "/ebook&func=download&bid=" + book.getBookName() + "&layr=clear";
        Log.d(TAG + "/download", "target :"  + remote_url);
        Uri uri = Uri.parse(remote_url);
        Uri dest_uri = Uri.parse(dest_file);
        Log.d(TAG + "/download", "target :"  + dest_folder);
        Log.d(TAG + "/download", "dest_uri :" + dest_uri);
        // The destination folder is wiped and recreated, so a partial file from an earlier attempt
        // is removed before the new download begins.
        FileUtils.deleteFile(dest_folder);
        FileUtils.ensureDirectory(dest_folder);

        String cookieString = MyApplication.getCookieHeader();

        // Each attempt times out after 10 seconds.
        com.thin.downloadmanager.RetryPolicy retryPolicy = new com.thin.downloadmanager.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry() throws com.thin.downloadmanager.RetryError {

            }
        };
        Log.d(TAG + "/cookie", "cookie " + (cookieString == null ? "missing" : "present"));
        DownloadRequest dr = new DownloadRequest(uri)
                .addCustomHeader("Cookie", cookieString)
                .setRetryPolicy(retryPolicy)
                .setDestinationURI(dest_uri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(eosListener);

        // Unlike downloadBrowserPage, this request is queued together with the book.
        MyApplication.getInstance().enqueueTrackedRequest(dr, book);
    }

    /**
     * Removes the book's downloaded content and puts it back to NOT_AVAILABLE with no progress,
     * so it can be downloaded again.
     */
    public void deleteBook(Book book) {
        String base_folder = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + "/ebatitle";
        // This removes the folder named by the description under its prefix folder. The status and
        // progress reset below happens even when the path check fails and no files are deleted.
        String dest_folder = base_folder + "/" + FileUtils.prefix(book.getDescription()) + "/" + book.getDescription();
        if (isInside(base_folder, dest_folder)) {
            org.apache.commons.io.FileUtils.deleteQuietly(new File(dest_folder));
        }
        setBookStatusById(book.getBookName(), Book.DownloadState.NOT_AVAILABLE);
        setBookProgressById(book.getBookName(), 0);
    }

    /**
     * The id must match a stored book, because the lookup result is used without a null check. The
     * lookup and the write share one transaction.
     */
    public void setBookProgressById(String bookId, int progress){
        realm.beginTransaction();
        Book b = getBookById(bookId);
        b.setProgress(progress);
        realm.copyToRealmOrUpdate(b);
        realm.commitTransaction();
    }

    /**
     * Like setBookProgressById, this needs an existing book and uses one transaction for each
     * call.
     */
    public void setBookStatusById(String bookId, Book.DownloadState downloadState){
        realm.beginTransaction();
        Book b = getBookById(bookId);
        b.setState(downloadState);
        realm.copyToRealmOrUpdate(b);
        realm.commitTransaction();
    }

    /**
     * The argument is used as the archive's file path, and its contents are extracted into that
     * file's parent directory.
     */
    public void unzipBookById(final String bookId, final ApiCallback callback){
        String dest_folder = FileUtils.parentDir(bookId);
        Log.d(TAG + "/zip", "Unzipping: " + bookId + " to " + dest_folder);
        UnzipTask uz = new UnzipTask(bookId, dest_folder, callback);
        uz.execute();
    }

    public void unzipBookFiles(final String source, final String destination, final ApiCallback callback){
        UnzipTask uz = new UnzipTask(source, destination, callback);
        uz.execute();
    }

    public void downloadBrowserPage(String bookId, String collectionName, DownloadStatusListenerV1 eosListener) {
        Log.d(TAG, bookId + "  cname:" + collectionName);
        // Target is filesDir/<site>/ebatitle/<prefix(name)>/<name>/browser.html. Only this path is
        // checked against the base folder.
        final String brsrLocation = "/ebatitle/" + FileUtils.prefix(collectionName) + "/" + collectionName + "/browser.html";
        String remote_url = AppConfig.getSiteUrl() + "/book/id/" + bookId + "&layr=clear";
        String dest_folder = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + brsrLocation;
        String base_folder = MyApplication.getInstance().getFilesDir() + "/" + AppConfig.getSiteName() + "/ebatitle";
        if (!isInside(base_folder, dest_folder)) {
            Log.e(TAG, "invalid browser page path: " + collectionName);
            return;
        }
        Log.d(TAG, remote_url);
        Log.d(TAG, dest_folder);
        Uri uri = Uri.parse(remote_url);
        Uri dest_uri = Uri.parse(dest_folder);
        String cookieString = MyApplication.getCookieHeader();
        Log.d(TAG + "/cookieGenerate", "cookie " + (cookieString == null ? "missing" : "present"));
        com.thin.downloadmanager.RetryPolicy retryPolicy = new com.thin.downloadmanager.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry() throws com.thin.downloadmanager.RetryError {

            }
        };

        DownloadRequest dr = new DownloadRequest(uri)
                .addCustomHeader("Cookie", cookieString)
                .setRetryPolicy(retryPolicy)
                .setDestinationURI(dest_uri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(eosListener);

        // Queued without a book, unlike downloadBook's tracked request.
        MyApplication.getInstance().enqueueRequest(dr);
    }
    /**
     * Every listed book that is not ALL_DONE becomes ARCHIVED, which drops it from getActiveBooks
     * and puts it in getArchivedBooks.
     */
    public void archiveBooks(ArrayList<Book> allBooks){
        for(Book rb : allBooks){
            if(rb.getState() != Book.DownloadState.ALL_DONE){
                setBookStatusById(rb.getBookName(), Book.DownloadState.ARCHIVED);
            }
        }
    }

    public void saveBooks(JSONArray books){

        // This has to run before the import, so the server list is compared with the books stored
        // before this sync.
        deleteMissingBooks(books);

        realm.beginTransaction();
        // Inserts new entries and updates existing ones by primary key, all in one transaction.
        realm.createOrUpdateAllFromJson(Book.class, books);
        realm.commitTransaction();

    }

    /**
     * Matches the "_id" field and returns null when no book has that id.
     */
    public Book getBookById(String bookId){
        return realm.where(Book.class).equalTo("_id", bookId).findFirst();
    }

    public RealmResults<Book> getArchivedBooks(){
        return realm.where(Book.class).equalTo("bookStatus", Book.DownloadState.ARCHIVED.toString()).equalTo("status", "active").findAll();
    }

    public RealmResults<Book> getPendingBooks(){
        // The group makes the five state alternatives one OR clause, which is then ANDed with the
        // active status. Without it, the status filter would bind only to the last alternative.
        return realm.where(Book.class)
                .beginGroup()
                .equalTo("bookStatus", Book.DownloadState.ALL_DONE.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.NEW.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.DOWNLOADING.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.ZIPPING.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.GENERATING_BROWSER.toString()).endGroup()
                .equalTo("status", "active").findAll();
    }

    /**
     * A case-insensitive substring match on the title, with no filter on status or archive state.
     */
    public RealmResults<Book> searchBooksByTitle(String matcher){
        return realm.where(Book.class).contains("title", matcher, Case.INSENSITIVE).findAll();
    }

//  Puts books left mid-download back to not available with no progress
    public void resetInterruptedDownloads(){

        // Books in DOWNLOADING, GENERATING_BROWSER or ZIPPING are collected. Each one is reset
        // with two separate transactions.
        RealmResults<Book> bookDownloading = realm.where(Book.class)
                .equalTo("bookStatus", Book.DownloadState.DOWNLOADING.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.GENERATING_BROWSER.toString()).or()
                .equalTo("bookStatus", Book.DownloadState.ZIPPING.toString()).findAll();

        Log.d(TAG, bookDownloading.size() + " dmm");
        for(Book b : bookDownloading){
            setBookStatusById(b.getBookName(), Book.DownloadState.NOT_AVAILABLE);
            setBookProgressById(b.getBookName(), 0);
        }
    }

    /**
     * Runs the extraction in doInBackground and the completion callback in onPostExecute on the
     * main thread. A task instance can be executed only once.
     */
    public class UnzipTask extends AsyncTask<Void, Void, Void>{
        private String zipPath;
        private String destPath;
        private ApiCallback callback;
        public UnzipTask(String source, String destination, ApiCallback callback){
            this.zipPath = source;
            this.destPath = destination;
            this.callback = callback;

        }

        protected Void unzipInBackground(Void... integers){
            // Clears any earlier extraction, so stale files do not mix with the new ones.
            FileUtils.deleteFile(destPath);

            File fin = new File(zipPath);
            // The existence check only logs; a missing archive fails later inside the try block.
            if(fin.exists()){
                Log.d(TAG + "/yes", "exist");
            }else{
                Log.d(TAG + "/no", "not exist");
            }

            try {
                ZipFile zipFile = new ZipFile(zipPath);
                // A password is set only for encrypted archives.
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword("<zip-password>");
                }
                zipFile.extractAll(destPath);
                // The archive is deleted only once extraction succeeded.
                FileUtils.deleteFile(zipPath);
            } catch (Exception e) {
                // This runs on the background thread. onPostExecute still follows, so a caller
                // sees onResult and then onListLoaded for the same task, and its content check
                // reports the failure.
                callback.onResult(e.getMessage(), e.getStackTrace()[0].getLineNumber());
            }
            return null;
        }

        /**
         * Always calls onListLoaded with null, whether or not extraction threw.
         */
        protected void onUnzipFinished(Void result){
            super.onPostExecute(result);
            callback.onListLoaded(null);
        }
        @Override
        protected Void doInBackground(Void... integers) {
            return unzipInBackground(integers);
        }

        @Override
        protected void onPostExecute(Void result) {
            onUnzipFinished(result);
        }
    }

    /**
     * An unknown id is ignored without error.
     */
    public void markBookRead(String _id){
        Book b = getBookById(_id);
        if(b != null) {
            realm.beginTransaction();
            b.markRead();
            realm.commitTransaction();
        }
    }

    /**
     * The header is always included, even when no book is expiring, so callers should check
     * hasExpiringBooks first. For two expiring books A and B, the result is the header, a blank
     * line, then "A" and "B" on their own lines.
     */
    public String getExpiringBooksMessage(){
        RealmResults<Book> activeBooks = getActiveBooks();
        StringBuffer ebookTitles = new StringBuffer();

        ebookTitles.append("Following book(s) is expiring in 7 days:\n");
        for(Book b : activeBooks){
            if(b.isExpiring() == true){
                // The title of each expiring book is appended, one per line.
                ebookTitles.append("\n" + b.getTitle());
            }
        }

        return ebookTitles.toString();
    }

    /**
     * Returns true at the first active book that reports expiring, and false when there are no
     * active books.
     */
    public boolean hasExpiringBooks(){
        RealmResults<Book> activeBooks = getActiveBooks();
        boolean hasExpiringBooks = false;
        for(Book b : activeBooks){
            if(b.isExpiring() == true){
                hasExpiringBooks = true;
                break;
            }
        }
        return hasExpiringBooks;
    }
    public void clearAllBooks(){
        realm.beginTransaction();
        // Realm's deleteAll removes every object of every model class in this Realm, not only
        // books.
        realm.deleteAll();
        realm.commitTransaction();

    }
}
