// Stand-in for ThinDownloadManager's DownloadStatusListener (com.e.a.f).
package com.e.a;

public interface f {
    void a(c request);

    void a(c request, int errorCode, String message);

    void a(c request, long totalBytes, long downloadedBytes, int progress);
}
