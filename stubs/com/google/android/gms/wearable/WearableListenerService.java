// Stand-in for the Wearable Data Layer's WearableListenerService: an Android service that is told
// of each message a watch sends.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null; the real binder delivers the messages.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
