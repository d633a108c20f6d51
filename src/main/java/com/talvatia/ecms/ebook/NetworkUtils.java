/*
 * Reports connectivity from the ConnectivityManager's active network. Both checks return false
 * when there is no manager or no active network.
 */
package com.talvatia.ecms.ebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Null when the system has no connectivity service or no active network, as when a test sets
     * the active network info to null.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Also counts a network that is still connecting, so it can return true before requests
        // can succeed; isConnected below is the stricter check.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True only while a network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
