/*
 * Calls PokerNotificationExtension directly under Robolectric and checks what reaches the shadow
 * NotificationManager and AlarmManager. It covers the custom layout and its icons, how each extra
 * format picks the right icon, fixed ids for push markers, pushes held at night until morning, and
 * local notifications sent by alarm and cancelled by id. Each test starts at local noon with the
 * static registerId reset. localTime moves the clock of day by changing the default time zone, not
 * the system time.
 */
package air.ru.mivimex.wpcm.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PokerNotificationTest {
    static final long HOUR = 3_600_000L;

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** The local clock shows hour:minute now: a time zone with just that offset from UTC. */
    static void localTime(int hour, int minute) {
        long day = 24 * HOUR;
        // Epoch time starts at midnight UTC, so now modulo a day is the UTC time of day; the
        // offset is how far the wanted time lies ahead of it, folded into ±12 hours. For example,
        // at 10:00 UTC, 12:00 gives +2 h, and 23:30 gives 13.5 h, taken as -10.5 h.
        long offset = Math.floorMod((hour * 60L + minute) * 60_000L - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "local"));
    }

    static String base64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Before
    public void daytime() {
        localTime(12, 0);
        // registerId is static and grows with each local notification; resetting it makes a test's
        // first sendLocalNotification return 1.
        ReflectionHelpers.setStaticField(PokerNotificationExtension.class, "registerId", 0);
    }

    View shown(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        assertNotNull("notification " + id, notification);
        // The RemoteViews are inflated into a real view tree so that texts and images can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    int rightIcon(int id) {
        ImageView right = shown(id).findViewById(R.id.right_image);
        // 0 means no right icon; otherwise it is the drawable resource the icon was created from.
        return right.getDrawable() == null ? 0 : shadowOf(right.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void systemNotificationShowsTheCustomLayout() {
        String extra = "I" + base64("{\"notification\":{\"icon\":\"gift\"}}");
        PokerNotificationExtension.SendSystemNotification(app, "  Bonus ", " Take it\n", extra, 7);

        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals(R.layout.custom_notification31, notification.contentView.getLayoutId());
        assertEquals(R.drawable.ic_stat_notify_msg, notification.getSmallIcon().getResId());
        View view = shown(7);
        assertEquals("Bonus", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Take it", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        ImageView left = view.findViewById(R.id.image);
        assertEquals(R.drawable.ico, shadowOf(left.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gift, rightIcon(7));

        // The tap intent opens the game's activity and carries the extra twice: as the extra query
        // parameter of its data URI and as an intent extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        Uri uri = open.getData();
        assertEquals("messaging://push.example", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals(extra, uri.getQueryParameter("extra"));
        assertEquals(extra, open.getStringExtra("push_notifications_extra"));
    }

    @Test
    public void extraFormatsAndIcons() {
        // The first letter gives the format: P and A take plain JSON, B takes base64. An unknown
        // letter, bad base64, an unknown icon name, text that is not JSON and an empty extra still
        // show a notification, but with no right icon.
        String chips = "{\"notification\":{\"icon\":\"chips\"}}";
        String[] extras = {"P" + chips, "A" + chips, "B" + base64(chips), "X" + chips, "B@@not base64@@",
                "P{\"notification\":{\"icon\":\"nothing\"}}", "Pnot json", ""};
        int[] icons = {R.drawable.chips, R.drawable.chips, R.drawable.chips, 0, 0, 0, 0, 0};
        for (int i = 0; i < extras.length; i++) {
            // Each case uses its index as its id, so every notification stays separate.
            PokerNotificationExtension.SendSystemNotification(app, "t", "x", extras[i], i);
            assertEquals(extras[i], icons[i], rightIcon(i));
        }
    }

    @Test
    public void pushMarkersGiveFixedIds() {
        // With id -1, the bank marker maps to the fixed id 123124, so the second post replaces the
        // first; another marker gets a different id.
        PokerNotificationExtension.SendSystemNotification(app, "t", "x", "P{\"notification\":{\"push_marker\":\"bank\"}}", -1);
        PokerNotificationExtension.SendSystemNotification(app, "t", "x", "P{\"notification\":{\"push_marker\":\"bank\"}}", -1);
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(123124));

        PokerNotificationExtension.SendSystemNotification(app, "t", "x", "P{\"notification\":{\"push_marker\":\"other\"}}", -1);
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void nightPushIsHeldTillNine() {
        // At 23:30 the push is not shown but scheduled 9.5 hours ahead, at 9:00 next morning,
        // checked to within a minute.
        localTime(23, 30);
        PokerNotificationExtension.SendSystemNotification(app, "night", "x", "", 5);
        assertEquals(0, shadowOf(notifications).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(9.5 * HOUR, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        // The clock moves past nine before the alarm fires, and the main looper is idled so that
        // the broadcast receiver runs.
        localTime(9, 1);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void nightBounds() {
        // These are shown at once, each under id hour*100+minute, e.g. 2158, and none leaves an
        // alarm.
        int[][] shownNow = {{21, 0}, {21, 58}, {9, 1}, {9, 59}, {10, 0}};
        for (int[] time : shownNow) {
            localTime(time[0], time[1]);
            PokerNotificationExtension.SendSystemNotification(app, "t", "x", "", time[0] * 100 + time[1]);
        }
        assertEquals(shownNow.length, shadowOf(notifications).size());
        assertNull(alarms.peekNextScheduledAlarm());

        // These are held, each scheduling an alarm, which puts the night's edges between 21:58 and
        // 22:02 and between 8:58 and 9:01.
        int[][] held = {{22, 2}, {0, 0}, {8, 58}};
        for (int[] time : held) {
            localTime(time[0], time[1]);
            PokerNotificationExtension.SendSystemNotification(app, "t", "x", "", time[0] * 100 + time[1]);
        }
        assertEquals(shownNow.length, shadowOf(notifications).size());
        assertEquals(held.length, alarms.getScheduledAlarms().size());
    }

    @Test
    public void localNotificationShowsUnderItsIdAndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Local notifications return ids counting up from 1 and are only scheduled; nothing shows
        // until an alarm fires.
        assertEquals(1, PokerNotificationExtension.sendLocalNotification(activity, "one", "x", ""));
        assertEquals(2, PokerNotificationExtension.sendLocalNotification(activity, "two", "x", ""));
        assertEquals(2, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Cancelling removes shown notification 1 and the still pending alarm of 2.
        PokerNotificationExtension.cancelNotification(activity, 1);
        PokerNotificationExtension.cancelNotification(activity, 2);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
