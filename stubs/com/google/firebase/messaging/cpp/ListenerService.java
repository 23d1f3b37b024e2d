package com.google.firebase.messaging.cpp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the Firebase C++/Unity bridge service, whose host is the game's native side: it
 * only logs what it would hand on.
 */
public class ListenerService extends FirebaseMessagingService {
    public static final String TAG = "FirebaseListener";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "message from " + message.getFrom() + ": " + message.getData());
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "new token " + token);
    }
}
