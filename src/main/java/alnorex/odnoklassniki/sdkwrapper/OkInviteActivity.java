/*
 * Starts an Odnoklassniki app invite or app suggest request and relies on OkApiActivity to report
 * its result. onCreate aborts through finishWithError when the SDK singleton is missing or the
 * "invite_options" JSON cannot be converted to a map. Otherwise the optional map goes to
 * performAppInvite when "invite_toggle" is true, its default, or to performAppSuggest when it is
 * false.
 */
package alnorex.odnoklassniki.sdkwrapper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;

public class OkInviteActivity extends OkApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (!Odnoklassniki.hasInstance()) {
            Log.e("OdnoklassnikiSdk", "Odnoklassniki instance was not created!");
            finishWithError("Odnoklassniki instance was not created!");
            return;
        }

        final Intent intent = getIntent();
        final Odnoklassniki ok = Odnoklassniki.getInstance();

        final String options = intent.getStringExtra("invite_options");
        // Defaults to true, so a missing extra starts an invite rather than a suggest.
        final boolean isToggle = intent.getBooleanExtra("invite_toggle", true);

        HashMap<String, String> invite_options = null;
        // A missing or empty options string leaves the map null, and that null is passed to the
        // SDK.
        if (options != null && !options.isEmpty())
        {
            try {
                invite_options = OkUtils.toMap(new JSONObject(options));
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is reported as a non-cancel error, no request is started and the
                // activity closes.
                finishWithError("Unable to cast options to HashMap");
                return;
            }
        }

        if (isToggle) {
            ok.performAppInvite(this, invite_options);
        } else {
            ok.performAppSuggest(this, invite_options);
        }
    }
}
