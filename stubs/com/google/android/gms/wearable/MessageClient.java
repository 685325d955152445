// Stand-in for the Wearable Data Layer's MessageClient: delivers to the stand-in watch; the task
// answers the request id.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageClient {

    private static final int TARGET_NODE_NOT_CONNECTED = 4000;
    private static final AtomicInteger lastRequestId = new AtomicInteger();

    MessageClient() {
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        if (!Wearable.WATCH.getId().equals(nodeId)) {
            return Tasks.forException(new ApiException(new Status(TARGET_NODE_NOT_CONNECTED, "Target node not connected")));
        }
        // Delivers at once to the in-process watch; the real client sends to another device
        // asynchronously.
        Wearable.WATCH.receive(path, data);
        return Tasks.forResult(lastRequestId.incrementAndGet());
    }
}
