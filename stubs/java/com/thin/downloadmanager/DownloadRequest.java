// Stand-in for ThinDownloadManager's DownloadRequest: an HTTP GET of its Uri, with
// its headers, written to its destination file; the listener hears of it on the main thread, and
// hears of a cancel while it runs as a failure, once, with nothing after it.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequest {
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Uri destination;
    private DownloadStatusListenerV1 listener;
    private int id;
    private volatile boolean cancelled;
    private boolean ended;
    private Thread thread;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest addCustomHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy policy) {
        retryPolicy = policy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** Every request runs on its own thread at once, so the priority changes nothing. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return id;
    }

    public Uri getDestinationURI() {
        return destination;
    }

    void start(int id) {
        this.id = id;
        thread = new Thread(this::download, "download-" + id);
        thread.start();
    }

    boolean cancel() {
        cancelled = true;
        if (thread == null || !end()) {
            return false;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDownloadFailed(this, -1, "Download cancelled"));
        }
        return true;
    }

    /** True for the one caller that ends the request: completion, failure or a cancel. */
    private synchronized boolean end() {
        boolean first = !ended;
        ended = true;
        return first;
    }

    private void download() {
        while (!cancelled) {
            try {
                fetch();
                return;
            } catch (Exception ex) {
                try {
                    retryPolicy.retry();
                    Thread.sleep(1000);
                } catch (RetryError error) {
                    failed(0, String.valueOf(ex.getMessage()));
                    return;
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private void fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(retryPolicy.getCurrentTimeout());
        connection.setReadTimeout(retryPolicy.getCurrentTimeout());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            failed(code, "HTTP " + code + " " + connection.getResponseMessage());
            return;
        }
        final long total = connection.getContentLengthLong();
        File file = new File(destination.getPath());
        file.getParentFile().mkdirs();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (cancelled) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                final long soFar = done;
                final int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
                post(() -> listener.onProgress(this, total, soFar, percent));
            }
        }
        finish(() -> listener.onDownloadComplete(this));
    }

    private void failed(final int code, final String message) {
        finish(() -> listener.onDownloadFailed(this, code, message));
    }

    /** Posts the callback that ends the request, unless a cancel or another end came first. */
    private void finish(final Runnable callback) {
        post(() -> {
            if (end()) {
                callback.run();
            }
        });
    }

    private void post(final Runnable callback) {
        if (listener != null && !cancelled) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled) {
                    callback.run();
                }
            });
        }
    }
}
