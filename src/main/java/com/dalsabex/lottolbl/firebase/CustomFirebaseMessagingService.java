/*
 * Push message receiver that logs the sender of each incoming message and, when a notification
 * part is present, its body text, all under one debug tag.
 */
package com.dalsabex.lottolbl.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Firebase FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());
        // data-only messages carry no notification payload
        if (message.getNotification() != null) {
            Log.d(TAG, "From: " + message.getNotification().getBody());
        }
    }
}
