/*
 * Runs Odnoklassniki OAuth from an activity with a secure window and reports the outcome to the
 * static OkAuthorizationCallback. onCreate checks that the SDK singleton exists, reads the auth
 * URL and scopes from the intent with defaults, and starts authorization with sAuthType;
 * onActivityResult passes OAuth results to the SDK with a listener. A per-instance flag allows at
 * most one report per activity instance: success, an error, or a cancel error from onDestroy if
 * nothing was reported first.
 */
package alnorex.odnoklassniki.sdkwrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

/**
 * An activity for authorization process in Odnoklassniki API.
 */

public class OkAuthorizationActivity extends Activity {
    /**
     * Set after a report, and checked by both listener methods and by onDestroy; it stays false
     * when the callback was null, so onDestroy logs again instead of reporting.
     */
    private boolean _sAuthorizationCallbackCalled;

    private Odnoklassniki mOdnoklassniki;

    public static OkAuthorizationCallback sAuthorizationCallback;

    /**
     * Static, so a value set before one launch stays in effect for later launches.
     */
    public static OkAuthType sAuthType = OkAuthType.ANY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ok_layout);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        if (!Odnoklassniki.hasInstance()) {
            Log.e("OdnoklassnikiSdk", "Odnoklassniki instance was not created!");
            if (sAuthorizationCallback != null) {
                sAuthorizationCallback.onError(false, "Odnoklassniki instance was not created!");
            }
            // Marking the report done here keeps onDestroy from sending a second error after
            // finish.
            _sAuthorizationCallbackCalled = true;
            finish();
            return;
        }

        mOdnoklassniki = Odnoklassniki.getInstance();

        final Intent intent = getIntent();
        String authUrl = intent.getStringExtra("auth_url");
        // The extra key is read exactly as written, so callers must use the same spelling; a
        // missing array becomes empty and a missing URL falls back to the default below.
        String[] scopes = intent.getStringArrayExtra("Skopes");
        if (scopes == null) scopes = new String[]{};
        if (authUrl == null) authUrl = "okauth://auth";

        mOdnoklassniki.requestAuthorization(this, authUrl, sAuthType, scopes);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("OdnoklassnikiSdk", "onActivityResult " + requestCode + " " + resultCode);
        // Request codes that are not OAuth go to super and report nothing.
        if (!mOdnoklassniki.isActivityRequestOAuth(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        final OkListener listener = new OkListener() {
            @Override
            public void onSuccess(final JSONObject json) {
                Log.d("OdnoklassnikiSdk", "onActivityResult success. json: " + json.toString());
                if (sAuthorizationCallback == null) {
                    Log.e("OdnoklassnikiSdk", "sAuthorizationCallback is not set!");
                } else if (!_sAuthorizationCallbackCalled) {
                    sAuthorizationCallback.onSuccess(json.toString());
                    _sAuthorizationCallbackCalled = true;
                }

                finish();
            }

            @Override
            public void onError(final String error) {
                if (sAuthorizationCallback == null) {
                    Log.e("OdnoklassnikiSdk", "sAuthorizationCallback is not set!");
                } else {
                    // A cancel is detected by substring: either a fixed escaped substring or
                    // "cancelled"; for example "Authorization cancelled" gives isCancel true.
                    final boolean isCancel = error.contains("\u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430") || error.contains("cancelled");
                    if (!_sAuthorizationCallbackCalled) {
                        sAuthorizationCallback.onError(isCancel, error);
                        _sAuthorizationCallbackCalled = true;
                    }
                }
                finish();
            }
        };

        mOdnoklassniki.onAuthActivityResult(requestCode, resultCode, data, listener);
    }

    // Reloads the layout on configuration changes.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.ok_layout);
    }

    @Override
    public void onDestroy() {
        // If the activity is destroyed before any report, for example when the user leaves it, the
        // callback gets a cancel error.
        if (!_sAuthorizationCallbackCalled) {
            if (sAuthorizationCallback == null) {
                Log.e("OdnoklassnikiSdk", "sAuthorizationCallback is not set!");
            } else {
                sAuthorizationCallback.onError(true, "Destroyed without calling callback");
            }
        }
        super.onDestroy();
    }
}
