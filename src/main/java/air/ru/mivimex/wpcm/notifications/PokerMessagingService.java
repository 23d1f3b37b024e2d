/*
 * Handles incoming Firebase Cloud Messaging messages. Each message is first passed to the base
 * listener and logged. Data messages whose "origin" is "helpshift" are sent to Helpshift and go no
 * further. Any other data message becomes a system notification through
 * PokerNotificationExtension.SendSystemNotification, built from the "title", "text" and
 * "extra_params" entries. A static flag set through blockNotifications can hold those
 * notifications back for the whole process. Messages with an empty data map are only logged.
 */
package air.ru.mivimex.wpcm.notifications;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.helpshift.Helpshift;
import com.helpshift.UnsupportedOSVersionException;

import java.util.HashMap;
import java.util.Map;

public class PokerMessagingService extends ListenerService {

    /**
     * Shared by every instance in the process and false by default. While it is true, data
     * messages are still logged but no system notification is shown.
     */
    private static boolean _blockNotifications = false;
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        LogMessage(message);

        Map<String, String> data = message.getData();
        if (data.size() > 0) {
            String origin = data.get("origin");
            // A message with no "origin" key falls through to the regular notification path.
            if (origin != null && origin.equals("helpshift")) {
                Map<String, Object> config = new HashMap<>();
                config.put("enableInAppNotification", true);
                try {
                    // Helpshift is installed again on every support push. If the install fails,
                    // the error is only logged and handlePush still runs.
                    Helpshift.install(this.getApplication(),"YOUR_HELPSHIFT_APP_ID","support.example",config);
                } catch (UnsupportedOSVersionException e) {
                    Log.e(PokerNotificationExtension.TAG, "Helpshift install error: " + e.toString());
                }
                Helpshift.handlePush(data);
                // Returning here keeps a support push from also being shown as a game
                // notification.
                return;
            }

            Context context = getApplicationContext();
            String title = data.get("title");
            String text = data.get("text");
            String extra = data.get("extra_params");
            // A missing extra becomes "", which decodeExtra turns into no extra data.
            if (extra == null)
                extra = "";

            // An id of -1 makes SendSystemNotification derive the id from the extra's push_marker.
            if (text != null && title != null && !_blockNotifications)
                PokerNotificationExtension.SendSystemNotification(context, title, text, extra, -1);
            else
                Log.e(PokerNotificationExtension.TAG, "No title and text parameters provided");
        }
    }

    /**
     * Affects every message received after the call, in any instance.
     */
    public static void blockNotifications(boolean to_block) {
        _blockNotifications = to_block;
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Log.d(PokerNotificationExtension.TAG, "Error onSend message: "+msgId);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    /**
     * Builds one debug line. The body comes from the notification part or is "" without one, and
     * the data map is printed only when it is non-empty.
     */
    private static void LogMessage(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        String body = notification != null ? notification.getBody() : "";
        Map<String, String> data = message.getData();
        String strData = data.size()>0? data.toString():"";
        Log.d(PokerNotificationExtension.TAG, String.format("Message received: type %s body %s data %s", message.getMessageType(), body, strData));
    }
}
