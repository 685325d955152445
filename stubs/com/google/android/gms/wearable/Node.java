// Stand-in for the Wearable Data Layer's Node: a connected watch that keeps the last message it was
// sent on each path.
package com.google.android.gms.wearable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Node {

    private final String id;
    private final Map<String, byte[]> lastMessages = new ConcurrentHashMap<>();

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    void receive(String path, byte[] data) {
        lastMessages.put(path, data);
    }

    /** The last message this watch received on the path, or null. */
    public byte[] getLastMessage(String path) {
        // Exists only in this stub; the real Node keeps no messages.
        return lastMessages.get(path);
    }
}
