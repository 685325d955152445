/*
 * Receives Wearable Data Layer messages, decodes each payload as UTF-8 text and passes it on
 * inside the app as a local broadcast with the action "ListenerScoreService".
 */
package com.taldeno.touchroundwear.helpers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.StandardCharsets;

public class ListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        byte[] rawData = messageEvent.getData();
        // A message without a payload is dropped, so no broadcast is sent for it.
        if (rawData == null) return;
        String score = new String(rawData, StandardCharsets.UTF_8);

        Intent messageIntent = new Intent("ListenerScoreService");
        messageIntent.setPackage(this.getPackageName());
        // Receivers read the decoded text from the "SCORE_MESSAGE" extra.
        messageIntent.putExtra("SCORE_MESSAGE", score);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);

    }

}
