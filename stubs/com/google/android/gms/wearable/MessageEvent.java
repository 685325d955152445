// Stand-in for the Wearable Data Layer's MessageEvent: a message received from a watch.
package com.google.android.gms.wearable;

public interface MessageEvent {
    byte[] getData();
}
