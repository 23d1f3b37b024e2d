/*
 * Performs an Odnoklassniki wall post from the text and JSON options that OkSdkWrapper.sharePost
 * puts in its Intent. It marks its window secure and stops through finishWithError if no SDK
 * instance exists or if the options are not valid JSON. Otherwise it turns the options into a
 * string map and calls performPosting with itself as the activity.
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

public class OkWallPostActivity extends OkApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while this activity is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // OkSdkWrapper.init is what creates the instance, so this check catches a post started
        // before init.
        if (!Odnoklassniki.hasInstance()) {
            Log.e("OdnoklassnikiSdk", "Odnoklassniki instance was not created!");
            finishWithError("Odnoklassniki instance was not created!");
            return;
        }
        final Intent intent = getIntent();
        final String WallPost = intent.getStringExtra("wall_post");
        final String WallPostOptions = intent.getStringExtra("wall_post_options");

        HashMap<String, String> postOptions = null;
        // Null or empty options give a null map, so the post is made without options.
        if (WallPostOptions != null && !WallPostOptions.isEmpty()) {
            try {
                JSONObject postOptionsJsonObject = new JSONObject(WallPostOptions);
                postOptions = OkUtils.toMap(postOptionsJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reports the error through the shared static callback and closes without
                // posting.
                finishWithError("Unable to cast options to HashMap");
                return;
            }
        }

        Odnoklassniki.getInstance().performPosting(this, WallPost, false, postOptions);
    }
}
