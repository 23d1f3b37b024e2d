/*
 * Entry point that Unity calls to start Google sign-in or sign-out through SignInActivity. Each
 * public call first stores the callback and scopes in static fields and looks up the current Unity
 * activity by reflection. It then launches SignInActivity from that activity, with intent extras
 * that choose the flow. SignInActivity reads the static fields directly, so init must run before
 * the launch.
 */
package alnorex.signinwrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SignInUnityWrapper {

    public void authorize(SignInWrapperCallback callback, String serverClientId, String[] requiredScopes)
    {
        Log.e(SignInWrapperConstants.LOG_TAG, "authorize.");

        init(callback, requiredScopes);

        Intent intent = new Intent(_baseActivity, SignInActivity.class);

        intent.putExtra(SignInWrapperConstants.IS_AUTH_FLOW_KEY, true);
        intent.putExtra(SignInWrapperConstants.CLIENT_ID_KEY, serverClientId);

        _baseActivity.startActivityForResult(intent, SignInWrapperConstants.WRAPPER_ACTIVITY_REQUEST_CODE);
    }

    public void signOut(String serverClientId)
    {
        Log.e(SignInWrapperConstants.LOG_TAG, "signout");

        // Sign-out clears the static callback and scopes; the sign-out path in SignInActivity uses
        // neither.
        init(null, null);

        Intent intent = new Intent(_baseActivity, SignInActivity.class);

        intent.putExtra(SignInWrapperConstants.IS_SIGNOUT_FLOW_KEY, true);
        intent.putExtra(SignInWrapperConstants.CLIENT_ID_KEY, serverClientId);
        _baseActivity.startActivityForResult(intent, SignInWrapperConstants.WRAPPER_ACTIVITY_REQUEST_CODE);
    }

    private void init(SignInWrapperCallback callback, String[] scopes)
    {
        Log.e(SignInWrapperConstants.LOG_TAG, "init");

        SignInUnityWrapper.callback = callback;
        _baseActivity = getUnityActivity();

        SignInUnityWrapper.requiredScopes = scopes;
    }

    /**
     * Reads the static currentActivity field of Unity's player class by reflection and caches the
     * Class object; any failure, such as a missing class, is logged and gives null.
     */
    private static Activity getUnityActivity() {
        Log.e(SignInWrapperConstants.LOG_TAG, "get unity activity");
        try {
            if (_unityPlayer == null)
                _unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");

            Activity result = (Activity) _unityPlayer.getField("currentActivity").get(null);
            if (result == null)
                Log.d(SignInWrapperConstants.LOG_TAG, "Current unity activity is null");

            return result;
        } catch (Exception e) {
            Log.d(SignInWrapperConstants.LOG_TAG, e.toString());
            return null;
        }
    }

    /**
     * Shared with SignInActivity, which reads these during its own lifecycle instead of receiving
     * them through the intent.
     */
    public static SignInWrapperCallback callback;
    public static String[] requiredScopes;

    private Activity _baseActivity;
    private static Class<?> _unityPlayer;
}
