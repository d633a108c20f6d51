// Stand-in for ThinDownloadManager's RetryError (com.e.a.g).
package com.e.a;

public class g extends Exception {
    public g() {
        super("Maximum retry exceeded");
    }
}
