/*
 * Static helpers that report whether the app may show notifications and whether to explain the
 * notification permission before asking again. The private constructor keeps the class from being
 * instantiated.
 */
package ru.mivimex.wpcm.unitynotifications;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class NotificationStatusChecker {
    private static final String LOGTAG = "UnityNotification";

    private NotificationStatusChecker() {
        Log.i(LOGTAG, "Created");
    }

    public static boolean areNotificationsEnabledFromContext(Activity activity) {
        // Reads the app-wide setting through the application context, so the answer is the same
        // for any activity passed in.
        NotificationManagerCompat compat = NotificationManagerCompat.from(activity.getApplicationContext());

        boolean result = compat.areNotificationsEnabled();
        Log.i(LOGTAG, "From custom context notifications enabled :: " + result);
        return result;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        Log.i(LOGTAG, "::shouldShowRequestPermissionRationale - REQUEST >= 23");
        // True when the user has denied POST_NOTIFICATIONS before but has not blocked further
        // requests.
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
    }
}
