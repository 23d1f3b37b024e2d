package air.ru.mivimex.wpcm.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarms of PokerNotificationExtension.sendLocalNotification and shows the
 * notification under its registerId, so that cancelNotification(registerId) removes it.
 */
public class PokerNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("registerId", -1);
        Log.d(PokerNotificationExtension.TAG, String.format("Alarm received: id %d", id));
        PokerNotificationExtension.SendSystemNotification(context, intent.getStringExtra("title"),
                intent.getStringExtra("msg"), intent.getStringExtra("extra"), id);
    }
}
