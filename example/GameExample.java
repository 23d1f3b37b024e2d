import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.mivimex.alnorex.AlnorexUtility;
import ru.mivimex.alnorex.Device;
import ru.mivimex.wpcm.device.AndroidDevice;

/**
 * Plays the game's part under Robolectric: the game's activity becomes
 * UnityPlayer.currentActivity, and the plug-ins are called as the game's C# code calls them.
 * Run with `mvn -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        AndroidDevice device = new AndroidDevice(activity);
        System.out.println("Device model: " + device.getDeviceModel());
        System.out.println("OS: " + device.getPlatformName() + " " + device.getOSVersion());
        System.out.println("App: " + device.getAppName() + " " + device.getAppVersion());
        System.out.println("Device id: " + Device.Device_id());

        AlnorexUtility.UnitySendMessage("hello");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayerActivity.TAG)) {
            System.out.println("The game got: " + item.msg);
        }
    }
}
