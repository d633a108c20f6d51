// Stand-in for ThinDownloadManager's RetryPolicy (com.e.a.h).
package com.e.a;

public interface h {
    /** The timeout in milliseconds. */
    int a();

    /** Throws once no further attempt is allowed. */
    void retry() throws g;
}
