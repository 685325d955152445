// Stand-in for the Wearable Data Layer's entry point: one stand-in watch node is connected.
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {

    /** The one connected watch. */
    static final Node WATCH = new Node("watch");

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }
}
