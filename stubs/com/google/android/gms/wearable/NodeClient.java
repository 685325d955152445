// Stand-in for the Wearable Data Layer's NodeClient: lists the stand-in watch.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {

    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        // Always lists one watch, paired or not.
        return Tasks.forResult(Collections.singletonList(Wearable.WATCH));
    }
}
