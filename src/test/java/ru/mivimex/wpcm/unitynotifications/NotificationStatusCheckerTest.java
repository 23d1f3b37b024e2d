/*
 * Checks that NotificationStatusChecker reads the enabled state from the NotificationManager and
 * the POST_NOTIFICATIONS rationale flag from the activity. The defaults give enabled and no
 * rationale, and flipping both shadows flips both results.
 */
package ru.mivimex.wpcm.unitynotifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationStatusCheckerTest {
    @Test
    public void statusFromTheNotificationManagerAndRationaleFromTheActivity() {
        // setup drives the activity through create, start and resume, so it is a live activity
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NotificationStatusChecker.areNotificationsEnabledFromContext(activity));
        assertFalse(NotificationStatusChecker.shouldShowRequestPermissionRationale(activity));

        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);

        assertFalse(NotificationStatusChecker.areNotificationsEnabledFromContext(activity));
        assertTrue(NotificationStatusChecker.shouldShowRequestPermissionRationale(activity));
    }
}
