/*
 * Base activity that turns results of the Odnoklassniki SDK's viral requests into calls on the
 * static OkApiCallback. A subclass starts the request, for example in onCreate, and
 * onActivityResult hands viral request codes to the SDK, whose listener reports success as the
 * JSON text or an error flagged as a cancel when it exactly matches one of four fixed messages.
 * finishWithError lets subclasses give up before any request is made, reporting a non-cancel
 * error.
 */
package alnorex.odnoklassniki.sdkwrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;

/**
 * An activity for processing requests to Odnoklassniki API.
 */
public class OkApiActivity extends Activity {

    /**
     * Matched by exact equality in onError, so a message with extra text is not treated as a
     * cancel.
     */
    private static final String cCancelString = "Operation was cancelled by user";

    /**
     * Further fixed messages that onError treats as a cancel when they match exactly.
     */
    private static final String cCancelStringInvite = "\u041f\u043e\u0441\u0442\u0438\u043d\u0433 \u0431\u044b\u043b \u043e\u0442\u043c\u0435\u043d\u0435\u043d";
    private static final String cCancelStringMessage = "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0434\u0440\u0443\u0437\u0435\u0439 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e";
    private static final String cCancelStringWall = "\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0430\u0446\u0438\u044f \u0434\u0440\u0443\u0437\u044c\u044f\u043c \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430";

    /**
     * Static and shared by all instances, so it must be set before the activity starts; when null,
     * results are only logged.
     */
    public static OkApiCallback sCallback;

    /**
     * Reports a non-cancel error to the callback, when one is set, and closes the activity.
     */
    protected void finishWithError(String error) {
        if (sCallback != null) {
            sCallback.onError(false, error);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        final Odnoklassniki odnoklassniki = Odnoklassniki.getInstance();

        // If request is not viral
        if (!odnoklassniki.isActivityRequestViral(requestCode)) {
            // Non-viral request codes return without finishing the activity or calling super.
            return;
        }

        odnoklassniki.onActivityResultResult(requestCode, resultCode, data, new OkListener() {

            @Override
            public void onSuccess(JSONObject json) {
                if (sCallback == null) {
                    Log.e("OdnoklassnikiSdk", "You did not set callback for OkApiActivity");
                    finish();
                    return;
                }
                String result = json.toString();
                sCallback.onSuccess(result);
                finish();
            }

            @Override
            public void onError(String error) {
                if (sCallback == null) {
                    Log.e("OdnoklassnikiSdk", "You did not set callback for OkApiActivity");
                    finish();
                    return;
                }
                // Example: the error "Operation was cancelled by user" gives isCanceled true; the
                // same text with a trailing period gives false and is reported as a plain error.
                boolean isCanceled = error.equals(cCancelString) ||
                                     error.equals(cCancelStringInvite) ||
                                     error.equals(cCancelStringMessage) ||
                                     error.equals(cCancelStringWall);
                sCallback.onError(isCanceled, error);
                finish();
            }
        });
    }
}
