/*
 * Builds, defers and cancels the app's notifications. SendSystemNotification decodes and parses
 * the extra payload. If the current time falls roughly between 22:00 and 09:00, it hands the
 * notification to sendLocalNotification as an AlarmManager broadcast for 09:00. Otherwise it shows
 * a custom RemoteViews notification on the "default" channel that opens the app's launch activity.
 * Scheduled broadcasts are numbered by the static counter registerId and kept in
 * registeredPendingIntents, so cancelNotification can drop both the pending alarm and any shown
 * notification with that id. The methods that touch this shared state synchronize on the class
 * object.
 */
package air.ru.mivimex.wpcm.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PokerNotificationExtension {

    public static final String TAG = "[NATIVE][NOTIFICATIONS]";
    /**
     * Intent extra key that carries the raw, still-encoded extra string to the launched activity.
     */
    private static final String PUSH_EXTRAS = "push_notifications_extra";
    /**
     * Maps each registerId to its pending broadcast. An entry is removed only by
     * cancelNotification, not when the alarm fires.
     */
    private static final HashMap<Integer, PendingIntent> registeredPendingIntents = new HashMap<>();
    /**
     * Incremented before each use, so the first id handed out is 1. It also serves as the
     * PendingIntent request code.
     */
    private static int registerId = 0;

    /**
     * Returns null when the context or its application context is null.
     */
    private static NotificationManager getNotificationManager(Context context) {

        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null)
                return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return null;
    }

    /**
     * title and text must be non-null because they are trimmed directly. A negative id asks for an
     * id derived from the extra.
     */
    public static void SendSystemNotification(Context context, String title, String text, String extra, int id) {
        text = text.trim();
        String dExtra = decodeExtra(extra);
        title = title.trim();
        Log.d(TAG, String.format("SendSystemNotification: title %s text %s extra %s id %d", title, text, dExtra, id));
        // The raw extra, not the decoded one, is passed along, so the deferred alarm carries it in
        // its original prefixed form.
        if (delayTillMorning(context, title, text, extra)) {
            return;
        }

        String packageName = context.getPackageName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setLights(Color.BLUE, 500, 1000);

        // This is null for an empty or invalid JSON extra. getIcon then returns "" and
        // getNotificationType falls back to a time-based id.
        JSONObject jExtra = parseExtra(dExtra);
        String iconName = getIcon(jExtra);
        int resIcon = 0;
        // getIdentifier returns 0 for an unknown drawable name, which leaves the layout's right
        // image unchanged.
        if (!TextUtils.isEmpty(iconName))
            resIcon = context.getResources().getIdentifier(iconName, "drawable", packageName);

        RemoteViews contentView;

        // From API 31 the custom view is wrapped in the system decoration and uses its own layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            contentView = new RemoteViews(packageName, R.layout.custom_notification31);
        } else {
            contentView = new RemoteViews(packageName, R.layout.custom_notification78);
        }

        contentView.setImageViewResource(R.id.image, R.drawable.ico);

        if (resIcon != 0)
            contentView.setImageViewResource(R.id.right_image, resIcon);

        contentView.setTextViewText(R.id.notification_title,  title);
        contentView.setTextViewText(R.id.notification_text, text);

        builder.setContent(contentView);

        Intent intent = createActivityIntent(context, title, text, extra);
        // Taking the current millis modulo Integer.MAX_VALUE gives a request code between 0 and
        // 2147483646. Notifications sent in different milliseconds therefore get separate
        // PendingIntents and keep their own title, text and extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                (int)(new Date().getTime() % Integer.MAX_VALUE),
                intent, PendingIntent.FLAG_IMMUTABLE);

        int icon = R.drawable.ic_stat_notify_msg;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Log.e(TAG, "No notification manager");
            return;
        }

        // From API 26 the builder's "default" channel id must exist before the notification can be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "default",
                    "Poker channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        builder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setContentIntent(contentIntent);

        // Pushes with the same known push_marker share one fixed id, so a newer one replaces the
        // older one on screen.
        if (id < 0)
            id = getNotificationType(jExtra);
        Log.d(TAG, String.format("Sending notification id: %s", id));

        notificationManager.notify(id, builder.build());
    }

    public static Intent createActivityIntent(Context context, String title, String text, String extra) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("messaging");
        builder.authority("push.example");

        builder.appendQueryParameter("title", title);
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("extra", extra);

        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launch.setData(builder.build());
        launch.putExtra(PUSH_EXTRAS, extra);
        return launch;
    }

    /**
     * Any parse error is logged and the method returns null.
     */
    private static JSONObject parseExtra(String sExtra) {
        JSONObject jExtra = null;

        if (!TextUtils.isEmpty(sExtra)) {
            try {
                jExtra = new JSONObject(sExtra);
            }
            catch (Exception ex) {
                Log.e(TAG, "Failed to parse extra from json: " + ex.getMessage());
            }
        }

        return jExtra;
    }

    /**
     * Reads notification.icon. For example, {"notification":{"icon":"gift"}} gives "gift". A
     * missing key, or a value that is not a JSON object, is logged and gives "".
     */
    public static String getIcon(JSONObject jExtra) {
        String icon = "";

        if (jExtra != null) {
            try {
                jExtra = jExtra.getJSONObject("notification");
                icon = jExtra.getString("icon");
            }
            catch (Exception ex) {
                Log.e(TAG, "Failed to get icon from json: " + ex.getMessage());
            }
        }

        return icon;
    }

    private static int getNotificationType(JSONObject jExtra) {
        // This value is the current millis cast to int, so it can be negative. It is replaced only
        // when notification.push_marker is present.
        int defaultID = (int) System.currentTimeMillis();

        if (jExtra != null) {
            try {
                JSONObject notification = jExtra.getJSONObject("notification");
                String pushMarker = notification.getString("push_marker");
                defaultID = getNotificationType(pushMarker);
            }
            catch (Exception ex) {
                Log.e(TAG, "Error in get notification type from JSON: " + ex.getMessage());
            }
        }

        return defaultID;
    }

    /**
     * Each known marker gets a fixed id from 123124 to 123137, and any other marker gets a
     * time-based id.
     */
    private static int getNotificationType(String pushMarker)
    {
        switch (pushMarker) {
           case "tournament.weekly.personal":
                return 123128;
            case "bank":
                return 123124;
            case "royal_holdem":
                return 123130;
            case "auto.dailybonus_retention":
                return 123129;
            case "megashootout":
                return 123131;
            case "joker_event":
                return 123132;
            case "weekpro_omaha":
                return 123133;
            case "weekpro_holdem":
                return 123134;
            case "nrounds_push":
                return 123135;
            case "auto.100K_retention":
                return 123136;
            case "action_big_sale":
                return 123137;
            default:
                return (int) System.currentTimeMillis();
        }
    }

    /**
     * Delegates using the application context.
     */
    public static void cancelNotification(Activity context, int id)
    {
        cancelNotification(context.getApplicationContext(), id);
    }

    /**
     * Synchronized together with sendLocalNotification to keep the map and the counter consistent.
     * A scheduled id has its alarm cancelled, and any id has its shown notification removed.
     */
    public static synchronized void cancelNotification(Context context, int id) {
        Log.d(TAG, String.format("cancelNotification: id %s", id));
        PendingIntent pendingIntent;
        if (registeredPendingIntents.containsKey(id)) {
            pendingIntent = registeredPendingIntents.get(id);
            registeredPendingIntents.remove(id);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            notificationManager.cancel(id); // kill the notification
        }
    }

    public static int sendLocalNotification(Activity context, String title, String text, String extra)
    {
        // Fires after 1000 ms. The returned registerId is the value to pass to cancelNotification.
        return sendLocalNotification(context.getApplicationContext(), title, text, extra, 1000L);
    }

    private static synchronized int sendLocalNotification(Context context, String title, String text, String extra, Long delay)
    {
        Log.d(TAG, String.format("sendLocalNotification: title %s  message %s delay %dms extra %s", title, text, delay, extra));
        // The increment happens under the class lock, so concurrent callers get distinct ids.
        registerId++;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, PokerNotificationReceiver.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("msg", text);
        myIntent.putExtra("extra", extra);
        myIntent.putExtra("registerId", registerId);

        // Because registerId is the request code, each alarm gets its own PendingIntent.
        // Otherwise, intents differing only in extras would match an earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, registerId, myIntent, PendingIntent.FLAG_IMMUTABLE);
        // RTC is wall-clock time and does not wake the device. On API 19 and later, set is
        // inexact, so delivery can be late.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);

        registeredPendingIntents.put(registerId, pendingIntent);

        return registerId;
    }

    /**
     * Example at 23:30: the hour is past 9, so morning becomes tomorrow at 09:00, the delay is 9.5
     * h, which is under 11 h, and the notification is deferred. At 21:00 the delay is 12 h and it
     * is shown now. At 09:xx the delay is negative and it is shown now.
     */
    private static boolean delayTillMorning(Context context, String title, String text, String extra) {
        Calendar now = new GregorianCalendar();
        Calendar morning = new GregorianCalendar();
        int MORNING_HOUR = 9;
        morning.set(Calendar.HOUR_OF_DAY, MORNING_HOUR);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);

        if (now.get(Calendar.HOUR_OF_DAY) > MORNING_HOUR) {
            morning.add(Calendar.DATE, 1);
        }

        long delay = morning.getTimeInMillis() - now.getTimeInMillis();
        // 11 hours is 39,600,000 ms, so only a target within 11 hours causes a deferral.
        long delay_limit = TimeUnit.MILLISECONDS.convert(11, TimeUnit.HOURS);
        if (delay > 0 && delay < delay_limit) {
            // This passes the still-encoded extra string.
            sendLocalNotification(context, title, text, extra, delay);
            return  true;
        }

        return  false;
    }

    // The first character marks the format: 'I'/'B' Base64-encoded, 'P'/'A' plain text.
    private static String decodeExtra(String sExtra) {
        String dExtra = "";

        // A null or empty extra gives "".
        if (TextUtils.isEmpty(sExtra)) {
            return  dExtra;
        }

        if (sExtra.charAt(0) == 'I' || sExtra.charAt(0) == 'B') {
            // The marker character is dropped before decoding. A Base64 decode failure is logged
            // and gives "".
            sExtra = sExtra.substring(1);
            try {
                dExtra = new String(Base64.decode(sExtra, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
            catch (Exception ex) {
                Log.e(TAG, "Base 64 extra decode error: " + ex);
            }
        }
        else if (sExtra.charAt(0) == 'P' || sExtra.charAt(0) == 'A') {
            // For example, "P{}" gives "{}".
            dExtra = sExtra.substring(1);
        }
        else {
            // An unknown prefix is logged and gives "", the same as having no extra.
            Log.e(TAG, "Unsupported extra format: " + sExtra);
        }

        return dExtra;
    }
}
