// Stand-in for ThinDownloadManager's DownloadStatusListenerV1.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String message);

    void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress);
}
