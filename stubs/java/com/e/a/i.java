// Stand-in for ThinDownloadManager (its manager under the decompiled name com.e.a.i), which no
// registry serves: each queued request is a real HTTP download on its own thread.
package com.e.a;

import java.util.HashMap;
import java.util.Map;

public class i {
    private final Map<Integer, c> requests = new HashMap<>();
    private int nextId = 1;

    /** Queues the request and returns its id. */
    public synchronized int a(c request) {
        int id = nextId++;
        requests.put(id, request);
        request.start(id);
        return id;
    }

    /** Cancels the request with this id; 1 if one was running, else 0. */
    public synchronized int a(int id) {
        c request = requests.remove(id);
        if (request == null || !request.cancel()) {
            return 0;
        }
        return 1;
    }
}
