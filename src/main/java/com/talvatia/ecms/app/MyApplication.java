/*
 * Application subclass that acts as a holder for the whole process. onCreate stores the instance
 * for static access, starts crash reporting, installs a cookie manager that accepts every cookie,
 * and sets the default Realm configuration. It wraps one shared-preferences file used for string
 * settings and the updated flag, and builds a device id with a flavour prefix. It also owns one
 * lazily created download queue. Downloads queued through enqueueTrackedRequest are recorded by
 * book name against their queue id, so cancelRequest can later find and cancel them by name.
 */
package com.talvatia.ecms.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.ebook.NetworkUtils;
import com.talvatia.ecms.migration.AppRealmMigration;
import com.talvatia.ecms.slp.R;
import com.crashlytics.android.Crashlytics;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set only in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;
    private ThinDownloadManager mRequestQueue;

    /**
     * Raised by addRequestRecord and incrementPendingRequests, and lowered by
     * decrementPendingRequests.
     */
    private static int pendingRequests = 0;
    public static boolean debugMode = false;
    /**
     * Each record is a one-entry map from a book name to that download's queue id stored as text.
     */
    public static ArrayList<HashMap<String, String>> requestRecords = new ArrayList<>();

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static void addRequestRecord(HashMap<String, String> record) {
        requestRecords.add(record);
        pendingRequests++;
    }

    public static int getPendingRequests() {
        return pendingRequests;
    }

    public static void incrementPendingRequests() {
        pendingRequests += 1;
    }

    public static void decrementPendingRequests() {
        pendingRequests -= 1;
    }

    public static String getCookieHeader() {
        String cookieHeader = "";
        // Only the first stored cookie is used: its toString text followed by "; ". With no
        // cookies the result is an empty string.
        if (((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies().size() != 0) {
            cookieHeader += ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies().get(0).toString() + "; ";
        }
        return cookieHeader;
    }

    public static void clearCookies() {
        ((CookieManager) CookieManager.getDefault()).getCookieStore().removeAll();
    }

    public String getPreference(String key) {
        // Every preference lives in the private file "MyPrefsFile"; a key never written returns
        // null.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public void enqueueRequest(DownloadRequest request) {
        getRequestQueue().add(request);
    }

    public void setPreference(String key, String value) {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public void setDebugMode(boolean state) {
        this.debugMode = state;
    }

    public void setUpdated(boolean state) {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isUpdated", state);
        editor.commit();
    }

    public void enqueueTrackedRequest(DownloadRequest request, Book book) {
        // add returns the request id, which is kept as text so cancelRequest can parse it back.
        int code = getRequestQueue().add(request);
        HashMap<String, String> record = new HashMap<>();
        record.put(book.getBookName(), code + "");
        addRequestRecord(record);
    }

    public void cancelRequest(String key) {
        // Every record holding the key is cancelled, so two downloads recorded under the same book
        // name are both cancelled. Records stay in the list after cancelling.
        for (HashMap<String, String> record : requestRecords) {
            if (record.containsKey(key)) {
                Log.d(TAG + "/cancel", record.get(key));
                int code = Integer.parseInt(record.get(key));
                Log.d(TAG + "/cancel", getRequestQueue().cancel(code) + "");
            }
        }
    }

    public void removePreference(String key) {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }

    public boolean isUpdated() {
        // Defaults to true when the flag has never been written.
        return getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("isUpdated", true);
    }

    public String getDeviceUuid() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, getString(R.string.flavour_prefix) + androidId);
        // The id is the flavour_prefix string resource followed by the platform ANDROID_ID.
        return getString(R.string.flavour_prefix) + androidId;
    }

    public ThinDownloadManager getRequestQueue() {
        // Created on first use and reused afterwards, so every enqueue and cancel goes through one
        // queue.
        if (mRequestQueue == null) {
            mRequestQueue = new ThinDownloadManager();
        }
        return mRequestQueue;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything later in startup, including AppConfig's static fields, can call
        // getInstance.
        instance = this;

        Fabric.with(this, new Crashlytics());

        CookieManager manager = new CookieManager();

        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Becomes the process-wide default cookie handler that getCookieHeader and clearCookies
        // read and clear.
        CookieManager.setDefault(manager);

        // Realm.init must run before the configuration is built. Schema version 5 with
        // AppRealmMigration lets a database stored under an earlier schema version be upgraded
        // when it is opened.
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("ecms")
                .schemaVersion(5L)
                .migration(new AppRealmMigration())
                .build();
        Realm.setDefaultConfiguration(config);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }
}
