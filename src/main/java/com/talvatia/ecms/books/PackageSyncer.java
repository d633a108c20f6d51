/*
 * Keeps content packages in step with the server. checkForUpdates fetches a config document, adds
 * the app version and device UUID, and stores it as the "outpost" preference. It then either
 * reports a required update or hands the parsed package list to the caller. isUpToDate compares
 * that list with Realm, and savePackages replaces the stored records. downloadPackages queues each
 * archive into the app files directory, and unzipPackages extracts each one and then deletes it.
 */
package com.talvatia.ecms.books;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.api.ApiClient;
import com.talvatia.ecms.api.ApiInterface;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.data.book.BookDetail;
import com.talvatia.ecms.ebook.FileUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PackageSyncer {
    public static final String TAG = PackageSyncer.class.getSimpleName();
    private ApiInterface apiService;
    private io.realm.Realm realm = Realm.getDefaultInstance();
    public PackageSyncer(){
        apiService = ApiClient.getClient(AppConfig.getSiteUrl())
                .create(ApiInterface.class);

    }

    /**
     * Mapping: the entry key goes to author, "root" to publisher, "package" to isbn, "ver" to
     * language, "size" to year, "expanded" to pageCount and "files" to rating. Only "ver" is
     * required; a missing one throws, and missing numbers become 0.
     */
    private BookDetail parsePackage(String key, JSONObject json) throws JSONException {
        BookDetail pkg = new BookDetail();
        pkg.setAuthor(key);
        pkg.setPublisher(json.optString("root"));
        pkg.setIsbn(json.optString("package"));
        pkg.setLanguage(json.getString("ver"));
        pkg.setYear(json.optInt("size"));
        pkg.setPageCount(json.optInt("expanded"));
        pkg.setRating(json.optInt("files"));
        return pkg;
    }

    /**
     * Throws when no record matches; isUpToDate checks hasPackage with the same value first.
     */
    private String getLocalVersion(String root){
        BookDetail pkg = realm.where(BookDetail.class).equalTo("name",root).findFirst();
        return pkg.getLanguage();
    }

    private ArrayList<BookDetail> parsePackages(JSONObject source) throws JSONException {
        ArrayList<BookDetail> target = new ArrayList<>();
        Iterator<String> iter = source.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // Only object-valued entries become packages; strings, numbers and arrays under other
            // keys are skipped.
            if(source.get(key) instanceof JSONObject) {

                BookDetail bundle = parsePackage(key,source.getJSONObject(key));
                target.add(bundle);
            }
        }
        return target;
    }

    private boolean hasPackage(String root){
        return realm.where(BookDetail.class).equalTo("name",root).findFirst() != null;
    }

    private boolean isInsideFilesDir(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links. With a base of /data/files, the
            // path /data/files/../x becomes /data/x and is rejected.
            String base = MyApplication.getInstance().getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as /data/files2 from matching the
            // prefix /data/files.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void clearPackages(){
        // Every stored package record is deleted in one transaction.
        final RealmResults packages = getPackages();
        if(packages != null) {
            Log.d(TAG+"/delete", packages.toString());
            realm.executeTransaction(new io.realm.Realm.Transaction() {
                @Override
                public void execute(io.realm.Realm realm) {
                    packages.deleteAllFromRealm();
                }
            });
        }

    }
    /**
     * Changes the response object itself, adding "app" with "ver" such as "Android12" from the OS
     * release and "uuid", then returns the whole object as text.
     */
    public  String buildRequestBody(JsonElement container){
        JsonObject source = container.getAsJsonObject();
        String uuid =  MyApplication
                .getInstance()
                .getDeviceUuid();
        String ver  = "Android" + android.os.Build.VERSION.RELEASE;
        JsonObject app = new JsonObject();
        app.addProperty("ver",ver);
        app.addProperty("uuid",uuid);
        source.add("app",app);
        return source.toString();

    }

    public void unzipPackages() throws net.lingala.zip4j.exception.ZipException {
        for(BookDetail bundle : getPackages()){
            // The files directory string has no trailing separator, so root is joined directly:
            // "/books" gives ".../files/books", and the archive path is that folder plus the
            // package value.
            String unzipLocation = MyApplication.getInstance().getFilesDir() + bundle.getPublisher();
            String _zipFile = MyApplication.getInstance().getFilesDir() + bundle.getPublisher() + bundle.getIsbn();
            // A package whose paths leave the files directory is skipped, and its archive is left
            // untouched.
            if (!isInsideFilesDir(unzipLocation) || !isInsideFilesDir(_zipFile)) {
                Log.e(TAG+"/zip", "Skipping package outside files dir: " + _zipFile);
                continue;
            }
            Log.d(TAG+"/zip","Unzipping: " + _zipFile + " to " + unzipLocation);

            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(_zipFile);
                zipFile.extractAll(unzipLocation);


            // The archive is deleted only after extractAll returns; a ZipException stops the loop
            // and leaves later packages unextracted.
            FileUtils.deleteFile(_zipFile);


        }
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        // "1.1.10" against "1.1.5" compares 1=1, 1=1, then 10>5, giving a positive result; "1.2"
        // against "1.2.0" gives 0. A part that is not a number throws NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    public void checkForUpdates(final ApiCallback callback) {

        // prepare call in Retrofit 2.0
        Call<JsonElement> call = apiService.emitOutpost(AppConfig.getUpdateUrl());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                // An error response carries no body, so its HTTP message and code are passed on
                // unchanged.
                if (response.body() == null) {
                    callback.onResult(response.message(), response.code());
                    return;
                }

                String results  = buildRequestBody(response.body());
                // The augmented body is stored before parsing, so the preference is replaced even
                // if the JSON below is malformed.
                MyApplication.getInstance().removePreference("outpost");
                MyApplication.getInstance().setPreference("outpost",results);

                Log.d(TAG + "hi", MyApplication.getInstance().getPreference("outpost"));
                try {
                    JSONObject json = new JSONObject(results);
                    JSONObject versions = json.getJSONObject("min_versions");
                    String android_version = versions.getString("android");
                    // Versions compare part by part as numbers, so "1.1.10" is above "1.1.5". At
                    // or above 1.1.5 the user is told to update and no package list is delivered.
                    int versionOrder = compareVersions(android_version, "1.1.5");
                    Log.d(TAG + "/sdgf", "" + versionOrder);
                    // Besides the prompt, the updated flag is set false here and true only on the
                    // branch that delivers packages.
                    if (versionOrder >= 0) {
                        Log.d(TAG + "/sdgf", "" + versionOrder);
                        callback.onResult("Please get your udpate from Google Play Store !", 44444);
                        MyApplication.getInstance().setUpdated(false);
                    } else {
                        MyApplication.getInstance().setUpdated(true);
                        JSONObject objects = json.getJSONObject("packages");
                        ArrayList<BookDetail> list = parsePackages(objects);
                        Log.d(TAG, list.toString());
                        callback.onListLoaded(list);
                    }
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                    // The code passed here is the line number of the top stack frame, not an HTTP
                    // status.
                    callback.onResult(e.getMessage(), e.getStackTrace()[0].getLineNumber());
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e(TAG, t.toString());
                t.printStackTrace();
                callback.onResult(t.getMessage(), t.getStackTrace()[0].getLineNumber());
            }
        });

    }



    public void downloadPackages(com.thin.downloadmanager.DownloadStatusListenerV1 listener) {
        // For each stored package this checks the paths, deletes the extracted folder, ensures the
        // archive's parent directory exists, and queues a high-priority download with the default
        // retry policy.
        for(BookDetail pkg : getPackages()) {

            String folderSource = MyApplication.getInstance().getFilesDir() + pkg.getPublisher();
            String filename = MyApplication.getInstance().getFilesDir() + pkg.getPublisher() + pkg.getIsbn();
            if (!isInsideFilesDir(folderSource) || !isInsideFilesDir(filename)) {
                Log.e(TAG + "/pathtarget", "Skipping package outside files dir: " + filename);
                continue;
            }
            Log.d(TAG + "/pathtarget",filename);
            // The same package value is appended to the site URL for the source and to the root
            // folder for the local file.
            String source = AppConfig.getSiteUrl() + pkg.getIsbn();

            Log.d(TAG + "/path",filename);

            String destination = FileUtils.parentDir(filename);
            Log.d(TAG + "/path2",destination);
            // The old extracted folder is removed before the download starts, so the old content
            // is gone even if the download fails.
            FileUtils.deleteFile(folderSource);
            FileUtils.ensureDirectory(destination);

            Uri downloadUri = Uri.parse(source);
            Uri destinationUri = Uri.parse(filename);
            com.thin.downloadmanager.DownloadRequest downloadRequest = new com.thin.downloadmanager.DownloadRequest(downloadUri)
                    .setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(com.thin.downloadmanager.DownloadRequest.Priority.HIGH)
                    .setStatusListener(listener);

            MyApplication.getInstance().enqueueRequest(downloadRequest);
            // The pending counter rises once per queued request; skipped packages do not count.
            MyApplication.incrementPendingRequests();
        }
    }






    /**
     * Clearing is best-effort: a failure is logged and saving goes on. A package already stored is
     * skipped, and the ones after it in the list are still saved.
     */
    public void savePackages(ArrayList<BookDetail> packages) {
        try {
            clearPackages();
        } catch (Exception e){
            Log.e(TAG+"delete", e.toString());
        }

        for(BookDetail bundle : packages){
            // Once the clear has succeeded, a skip happens only for a key repeated within the
            // list, so the first entry with that key is the one stored.
            if(hasPackage(bundle.getAuthor()))
                continue;

            // Each package gets its own transaction, so a failure part way leaves the earlier
            // packages saved.
            realm.beginTransaction();
            realm.copyToRealm(bundle);
            realm.commitTransaction();
            Log.d(TAG+"/save", "" + packages);
        }
    }

    public RealmResults<BookDetail> getPackages(){
        return realm.where(BookDetail.class).findAll();
    }

    /**
     * Returns false at the first package missing locally or whose server version is numerically
     * greater, for example "1.5" against a stored "1.2". An empty list gives true, and a version
     * such as "1.2.3" makes parseDouble throw.
     */
    public boolean isUpToDate(ArrayList<BookDetail> packages){
        boolean value = true;
        for(BookDetail bundle : packages) {
            Log.d(TAG, bundle.getLanguage());
            Log.d(TAG+"/itIsExist", hasPackage(bundle.getAuthor())+"");

            if (!hasPackage(bundle.getAuthor())){
                value = false;
                break;
            }

            if(Double.parseDouble(bundle.getLanguage()) > Double.parseDouble(getLocalVersion(bundle.getAuthor()))) {
                value = false;
                break;
            }
        }
        return value;
    }
}
