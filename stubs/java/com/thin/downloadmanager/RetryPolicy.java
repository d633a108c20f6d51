// Stand-in for ThinDownloadManager's RetryPolicy.
package com.thin.downloadmanager;

public interface RetryPolicy {
    /** The timeout in milliseconds. */
    int getCurrentTimeout();

    /** Throws once no further attempt is allowed. */
    void retry() throws RetryError;
}
