// Stand-in for ThinDownloadManager's DefaultRetryPolicy: one attempt, 5 s timeout.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public void retry() throws RetryError {
        throw new RetryError();
    }
}
