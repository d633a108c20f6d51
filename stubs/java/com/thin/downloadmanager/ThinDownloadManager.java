// Stand-in for ThinDownloadManager, which no registry serves: each queued request is a real HTTP
// download on its own thread.
package com.thin.downloadmanager;

import java.util.HashMap;
import java.util.Map;

public class ThinDownloadManager {
    private final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private int nextId = 1;

    /** Queues the request and returns its id. */
    public synchronized int add(DownloadRequest request) {
        int id = nextId++;
        requests.put(id, request);
        request.start(id);
        return id;
    }

    /** Cancels the request with this id; 1 if one was running, else 0. */
    public synchronized int cancel(int id) {
        DownloadRequest request = requests.remove(id);
        if (request == null || !request.cancel()) {
            return 0;
        }
        return 1;
    }
}
