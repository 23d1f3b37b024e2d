/*
 * Launches Play Games sign-in for the game: authorize stores the game's callback in the static
 * field that GPGSActivity reads, then starts that activity from the Unity player's current
 * activity, with the server client id as the appId extra.
 */
package alnorex.gpgswrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GPGSUnityWrapper {

    /**
     * Read and cleared by GPGSActivity once it has reported.
     */
    public static GPGSWrapperCallback callback;

    public void authorize(GPGSWrapperCallback callback, String serverClientId)
    {
        Log.e("GPGSWrapper", "authorize.");

        GPGSUnityWrapper.callback = callback;
        Activity baseActivity = getUnityActivity();

        Intent intent = new Intent(baseActivity, GPGSActivity.class);
        intent.putExtra("appId", serverClientId);
        baseActivity.startActivity(intent);
    }

    private static Activity getUnityActivity() {
        // The Unity player class is found by reflection and cached; any failure is logged and
        // returns null.
        try {
            if (_unityPlayer == null)
                _unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");

            Activity result = (Activity) _unityPlayer.getField("currentActivity").get(null);
            if (result == null)
                Log.d("GPGSWrapper", "Current unity activity is null");

            return result;
        } catch (Exception e) {
            Log.d("GPGSWrapper", e.toString());
            return null;
        }
    }

    private static Class<?> _unityPlayer;
}
