/*
 * Launches a wrapped intent for a result from a short-lived activity, and once any result comes
 * back it broadcasts that same intent and closes itself. Callers use StartIntent, which packs the
 * inner intent as an extra; onCreate reads it back, registers the result callback and launches it
 * once.
 */
package ru.mivimex.pokerloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class ShowIntentResultActivity extends ComponentActivity {
    private static final String _innerIntentName = "ru.mivimex.pokerloader.inner_intent";

    /**
     * Starts this activity from any context, carrying innerIntent under the extra key that
     * onCreate reads back.
     */
    public static void StartIntent(Context context, Intent innerIntent) {
        Intent intent = new Intent(context, ShowIntentResultActivity.class);
        intent.putExtra(_innerIntentName, innerIntent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent inner = (Intent)getIntent().getExtras().get(_innerIntentName);
        // Registration has to happen here in onCreate, before the activity is started, because the
        // result API does not accept it later.
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The result code and data are ignored; whatever the outcome, the inner
                        // intent itself is sent as a broadcast.
                        ShowIntentResultActivity.this.sendBroadcast(inner);
                        ShowIntentResultActivity.this.finish();
                    }
                });

        // A recreated activity gets the result of the launch already made.
        if (savedInstanceState == null)
            activityResultLauncher.launch(inner);
    }
}
