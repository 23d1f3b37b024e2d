/*
 * In this stub, install throws below Lollipop and keeps the app. handlePush logs and drops a push
 * that arrives before install, and otherwise posts its alert text as a notification with one fixed
 * id.
 */
package com.helpshift;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Helpshift support SDK (a support service that is not served here): install
 * keeps the app, and a support push is shown as a plain notification of its message.
 */
public class Helpshift {
    public static final String TAG = "Helpshift";
    public static final int MIN_SDK = Build.VERSION_CODES.LOLLIPOP;
    public static final int NOTIFICATION_ID = 0x4853;

    private static Application application;

    public static void install(Application app, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < MIN_SDK) {
            throw new UnsupportedOSVersionException("Android " + Build.VERSION.SDK_INT + " is not supported");
        }
        application = app;
        Log.d(TAG, "installed " + platformId + "@" + domain + " " + config);
    }

    public static void handlePush(Map<String, String> data) {
        if (application == null) {
            Log.e(TAG, "push before install: " + data);
            return;
        }
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(application, TAG)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(application.getApplicationInfo().loadLabel(application.getPackageManager()))
                .setContentText(data.get("alert"))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
