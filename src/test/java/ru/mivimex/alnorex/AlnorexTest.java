/*
 * Tests AlnorexUtility and Device against a UnityPlayerActivity started before each test.
 * UnitySendMessage is expected to log through that activity's TAG, and a mock activity overrides
 * GetUnityActivity until it is set back to null. Device_id is expected to give the IMEI when
 * READ_PHONE_STATE is granted, and the ANDROID_ID when the IMEI is refused or the permission is
 * denied. With neither, it gives a 31-character marker. The mock and UnityPlayer.currentActivity
 * are static, so the teardown clears both before the next test.
 */
package ru.mivimex.alnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlnorexTest {
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void clear() {
        AlnorexUtility.SetMockActivity(null);
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void unitySendMessageReachesTheGame() {
        AlnorexUtility.UnitySendMessage("hello");

        // The first entry under the activity's tag must be exactly the message with the
        // AlnorexSDKPlugin.Log: prefix.
        assertEquals("AlnorexSDKPlugin.Log: hello", ShadowLog.getLogsForTag(UnityPlayerActivity.TAG).get(0).msg);
    }

    @Test
    public void mockActivityReplacesTheLookupUntilCleared() {
        // Built without running its lifecycle, since it only needs to be a distinct object to
        // compare against.
        Activity mock = Robolectric.buildActivity(Activity.class).get();
        assertSame(game, AlnorexUtility.GetUnityActivity());

        AlnorexUtility.SetMockActivity(mock);
        assertSame(mock, AlnorexUtility.GetUnityActivity());
        // A plain activity has no UnitySendMessage: nothing reaches the game.
        AlnorexUtility.UnitySendMessage("lost");
        AlnorexUtility.SetMockActivity(null);
        assertSame(game, AlnorexUtility.GetUnityActivity());

        // With no mock and no current activity there is no target. The empty log at the end also
        // shows that the message sent to the mock was dropped.
        UnityPlayer.currentActivity = null;
        AlnorexUtility.UnitySendMessage("nobody");
        assertTrue(ShadowLog.getLogsForTag(UnityPlayerActivity.TAG).isEmpty());
    }

    @Test
    public void deviceIdIsTheImeiWithPhoneStatePermission() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId(0, "356938035643809");

        assertEquals("356938035643809", Device.Device_id());
    }

    @Test
    public void deviceIdFallsBackToAndroidId() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = game.getSystemService(TelephonyManager.class);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // Neither this IMEI nor an empty one is accepted, so both fall back to the ANDROID_ID
        // stored above.
        shadowOf(telephony).setDeviceId(0, "004999010640000");
        assertEquals("9774d56d682e549c", Device.Device_id());
        shadowOf(telephony).setDeviceId(0, "");
        assertEquals("9774d56d682e549c", Device.Device_id());

        shadowOf(telephony).setDeviceId(0, "356938035643809");
        // A valid IMEI still loses to the ANDROID_ID once the permission is denied.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("9774d56d682e549c", Device.Device_id());
    }

    @Test
    public void deviceIdFailuresArePaddedToThirtyOneChars() {
        // With no permission granted and no ANDROID_ID put by this test, the result is the marker
        // padded with zeros on both sides: 13 + 5 + 13 = 31 characters.
        assertEquals("0000000000000_wtf_0000000000000", Device.Device_id());

        UnityPlayer.currentActivity = null;
        // With no activity the marker is longer, so the padding shrinks: 9 + 13 + 9 = 31.
        assertEquals("000000000_no_activity_000000000", Device.Device_id());
        assertNull(AlnorexUtility.GetUnityActivity());
    }
}
