/*
 * Produces a device identifier string for the current Unity activity, trying the telephony ID
 * first and the secure Android ID second. When there is no activity or neither source gives a
 * value, GetFailedId returns a fixed-width placeholder with the reason in its middle, so callers
 * never receive null.
 */
package ru.mivimex.alnorex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public final class Device {
    @SuppressWarnings("deprecation")
    public static String Device_id() {
        Activity activity = AlnorexUtility.GetUnityActivity();
        if (activity == null) {
            return GetFailedId("no_activity");
        }

        String deviceId = null;
        // The telephony ID is read only when READ_PHONE_STATE is granted; otherwise deviceId stays
        // null and the Android ID path runs.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    deviceId = manager.getDeviceId(0);
                }
            } catch (SecurityException ex) {
                Log.d("Alnorex", "Device ID Security Exception " + ex.toString());
            }
        }
        // An empty result and this one listed value are treated as unusable, the same as null.
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("004999010640000")) {
            deviceId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) {
            return GetFailedId("wtf");
        }
        return deviceId;
    }

    private static String GetFailedId(String reason) {
        // Example: "no_activity" becomes "_no_activity_" (13 chars), the margin is (32 - 13) / 2 =
        // 9 zeros, and the result is 9 + 13 + 9 = 31 chars, so odd-length reasons give 31 chars
        // and even ones give 32.
        reason = "_" + (reason != null ? reason : "") + "_";
        final String dummyId = "00000000000000000000000000000000";
        // Reasons longer than 28 chars are cut to 28, which leaves a 2-char margin on each side
        // and 32 chars in total.
        if (reason.length() > dummyId.length() - 4) {
            reason = reason.substring(0, dummyId.length() - 4);
        }

        String margin = dummyId.substring(0, (dummyId.length() - reason.length()) / 2);
        return margin + reason + margin;
    }
}
