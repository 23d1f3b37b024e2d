/*
 * Feeds Firebase messages straight into PokerMessagingService.onMessageReceived under Robolectric
 * and checks the shadow NotificationManager and the log tags. Game pushes with a title and text
 * are shown, Helpshift pushes go to Helpshift only, and incomplete, blocked or empty pushes show
 * nothing. blockNotifications is static, so it is cleared after every test. The clock is set to
 * local noon so that no push falls in the night hours that hold notifications back.
 */
package air.ru.mivimex.wpcm.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.helpshift.Helpshift;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PokerMessagingServiceTest {
    private PokerMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        PokerNotificationTest.localTime(12, 0);
        service = Robolectric.buildService(PokerMessagingService.class).create().get();
        notifications = service.getSystemService(NotificationManager.class);
    }

    @After
    public void unblock() {
        PokerMessagingService.blockNotifications(false);
    }

    private static RemoteMessage message(Map<String, String> data) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag(PokerNotificationExtension.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void pushWithTitleAndTextBecomesAGameNotification() {
        service.onMessageReceived(message(Map.of("title", "Bonus", "text", "Take it",
                "extra_params", "P{\"notification\":{\"push_marker\":\"bank\"}}")));

        // The bank marker gives the fixed id 123124, and the message is also logged once under the
        // Firebase listener's tag.
        assertNotNull(shadowOf(notifications).getNotification(123124));
        assertEquals(1, ShadowLog.getLogsForTag(ListenerService.TAG).size());
    }

    @Test
    public void helpshiftPushGoesToHelpshiftOnly() {
        service.onMessageReceived(message(Map.of("origin", "helpshift", "alert", "Agent replied",
                "title", "t", "text", "x")));

        // Title and text are present but ignored: the only notification is Helpshift's, with the
        // alert as its text.
        assertEquals(1, shadowOf(notifications).size());
        ShadowNotification shown = shadowOf(shadowOf(notifications).getNotification(Helpshift.NOTIFICATION_ID));
        assertEquals("Agent replied", shown.getContentText());
    }

    @Test
    public void incompleteBlockedOrEmptyPushesShowNothing() {
        service.onMessageReceived(message(Map.of("title", "only a title")));
        assertTrue(logged("No title and text parameters provided"));

        ShadowLog.clear();
        // While blocked, a complete push gets the same log line as one without title and text.
        PokerMessagingService.blockNotifications(true);
        service.onMessageReceived(message(Map.of("title", "t", "text", "x")));
        assertTrue(logged("No title and text parameters provided"));

        ShadowLog.clear();
        service.onMessageReceived(message(Map.of()));
        // An empty data map only logs its arrival, and no case in this test shows a notification.
        assertTrue(logged("Message received"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tokenAndSendErrorsAreLogged() {
        service.onNewToken("token-1");
        service.onSendError("msg-1", new Exception("offline"));

        // The new token is the first entry under the listener's tag; the send error is logged with
        // the message id.
        assertTrue(ShadowLog.getLogsForTag(ListenerService.TAG).get(0).msg.contains("token-1"));
        assertTrue(logged("Error onSend message: msg-1"));
    }
}
