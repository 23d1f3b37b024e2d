/*
 * Connects a Unity game to the Odnoklassniki Android SDK. init creates the SDK instance from the
 * application context of Unity's current activity, and the other methods either call that instance
 * directly or hand the work to a separate activity. Token checks and API requests go through SDK
 * listeners, which pass the result JSON as a string, or the error text with false, to the caller's
 * callback. Authorization, wall posts, invites and suggestions store their callback in a static
 * field of the target activity class and then start that activity with an Intent, so only the
 * latest callback of each kind is kept. init must run first; authorize and logout log an error and
 * return if it has not.
 */
package alnorex.odnoklassniki.sdkwrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.OkRequestMode;
import ru.ok.android.sdk.util.OkAuthType;

public class OkSdkWrapper {
    /**
     * Reflective handle to Unity's player class, looked up once by getUnityActivity and reused on
     * later calls.
     */
    private static Class<?> unityPlayer;

    private String mAppId;
    private String mAppKey;

    /**
     * SDK instance created by init; it stays null until init runs.
     */
    private Odnoklassniki mOdnoklassniki;

    public void init(String appId, String appKey) {
        Log.v("OdnoklassnikiSdk", "init(" + appId + ", " + appKey + ")");

        // Takes the application context of whichever activity Unity reports as current;
        // getUnityActivity returns null when that lookup fails, so init depends on Unity having a
        // current activity.
        mOdnoklassniki = Odnoklassniki.createInstance(OkSdkWrapper.getUnityActivity().getApplicationContext(), appId,
            appKey);
    }

    public void checkTokenValid(final OkAuthorizationCallback callback) {
        Log.v("OdnoklassnikiSdk", "checkTokenValid()");

        // Turns the SDK's JSON result into a string for the callback, and passes errors on with
        // false as the first argument.
        OkListener listener = new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("OdnoklassnikiSdk", "Token is valid. Skipping authorization");

                if (callback == null) {
                    Log.e("OdnoklassnikiSdk", "sAuthorizationCallback is not set!");
                    return;
                }

                callback.onSuccess(json.toString());
            }

            @Override
            public void onError(String error) {
                Log.d("OdnoklassnikiSdk", "Token validation failed with error: " + error + ". Calling authorization");
                callback.onError(false, error);
            }
        };
        mOdnoklassniki.checkValidTokens(listener);
    }

    public void authorize(final OkAuthorizationCallback callback, String authUrl, String[] scopes, boolean webViewOauth) {
        Log.v("OdnoklassnikiSdk", "authorize(" + authUrl + ", " + JoinString(scopes) + ")");

        if (mOdnoklassniki == null) {
            Log.e("OdnoklassnikiSdk", "Call init before calling any other method!");
            return;
        }

        // The callback goes through a static field because an activity started by an Intent cannot
        // receive an object reference; a second authorize call before the first finishes replaces
        // it.
        OkAuthorizationActivity.sAuthorizationCallback = callback;
        final Intent intent = new Intent(getUnityActivity(), OkAuthorizationActivity.class);

        intent.putExtra("auth_url", authUrl);
        intent.putExtra("Skopes", scopes);

        // The auth type also travels in a static field rather than the Intent, and it is set
        // before startActivity.
        if (webViewOauth)
            OkAuthorizationActivity.sAuthType = OkAuthType.WEBVIEW_OAUTH;
        else
            OkAuthorizationActivity.sAuthType = OkAuthType.ANY;

        OkSdkWrapper.getUnityActivity().startActivity(intent);
    }

    public void logout() {
        Log.v("OdnoklassnikiSdk", "logout()");

        if (mOdnoklassniki == null) {
            Log.e("OdnoklassnikiSdk", "Call init before calling any other method!");
            return;
        }

        mOdnoklassniki.clearTokens();
    }

    public void apiRequest(String method, String argsJson, final OkApiCallback callback) throws JSONException {
        Log.v("OdnoklassnikiSdk", "apiRequest(" + method + ", " + argsJson + ")");

        HashMap<String, String> args = null;
        // A null or empty argsJson leaves args null, so the request carries no parameters;
        // malformed JSON throws JSONException to the caller before any request is sent.
        if (argsJson != null && !argsJson.isEmpty()) {
            JSONObject argsJsonObject = new JSONObject(argsJson);
            args = OkUtils.toMap(argsJsonObject);
        }

        // Returns at once; the result arrives later through this listener, which forwards the JSON
        // string or the error text with false.
        mOdnoklassniki.requestAsync(method, args, OkRequestMode.getDEFAULT(), new OkListener() {
            public void onSuccess(JSONObject json) {
                Log.v("OdnoklassnikiSdk", "apiRequest() - onSuccess. JSON: " + json.toString());

                callback.onSuccess(json.toString());
            }

            public void onError(String error) {
                Log.v("OdnoklassnikiSdk", "apiRequest() - onError. Message: " + error);

                callback.onError(false, error);
            }
        });
    }

    public void sharePost(String wallPost, String wallPostOptions, OkApiCallback callback) {
        Log.v("OdnoklassnikiSdk", "sharePost(" + wallPost + ", " + wallPostOptions + ")");

        OkWallPostActivity.sCallback = callback;
        final Intent intent = new Intent(OkSdkWrapper.getUnityActivity(), OkWallPostActivity.class);
        intent.putExtra("wall_post", wallPost);
        intent.putExtra("wall_post_options", wallPostOptions);

        OkSdkWrapper.getUnityActivity().startActivity(intent);
    }

    public void invite(String inviteOptions, OkApiCallback callback) {
        Log.v("OdnoklassnikiSdk", "invite(" + inviteOptions + ")");

        OkInviteActivity.sCallback = callback;
        final Intent intent = new Intent(OkSdkWrapper.getUnityActivity(), OkInviteActivity.class);
        intent.putExtra("invite_options", inviteOptions);
        // invite and suggest share OkInviteActivity and its static callback; this flag is true
        // here and false in suggest.
        intent.putExtra("invite_toggle", true);

        OkSdkWrapper.getUnityActivity().startActivity(intent);
    }

    public void suggest(String inviteOptions, OkApiCallback callback) {
        Log.v("OdnoklassnikiSdk", "suggest(" + inviteOptions + ")");

        OkInviteActivity.sCallback = callback;
        final Intent intent = new Intent(OkSdkWrapper.getUnityActivity(), OkInviteActivity.class);
        intent.putExtra("invite_options", inviteOptions);
        intent.putExtra("invite_toggle", false);

        OkSdkWrapper.getUnityActivity().startActivity(intent);
    }

    private static Activity getUnityActivity() {
        try {
            if (unityPlayer == null) {
                unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            }

            // Reads the public static currentActivity field by reflection, so this code compiles
            // without Unity's classes; get(null) works because the field is static.
            Activity currentActivity = (Activity) unityPlayer.getField("currentActivity").get(null);
            if (currentActivity == null) {
                Log.d("OdnoklassnikiSdk", "Current unity activity is null");
            }

            return currentActivity;
        } catch (Exception e) {
            Log.d("OdnoklassnikiSdk", e.toString());
            return null;
        }
    }

    /**
     * Used only for logging: {"a","b"} becomes "a, b, " with a trailing separator, and null
     * becomes "".
     */
    private static String JoinString(String[] values) {
        String result = "";

        if (values == null) return "";

        for (int i = 0; i < values.length; i++)
            result += values[i] + ", ";

        return result;
    }
}
