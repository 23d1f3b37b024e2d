/*
 * Vibrates the device once for the given number of milliseconds, choosing the API by platform
 * level. Android 12 and later use the default vibrator from VibratorManager with a one-shot effect
 * at default amplitude. Android 8 through 11 use the older Vibrator service, and earlier versions
 * only log. The numbered "PANDA" log lines mark which branch and step was reached.
 */
package ru.mivimex.wpcm.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

public class PokerVibration {

    public static void vibrate(Context context, long time) {
        Log.i("PANDA", "PokerVibration::vibrate");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i("PANDA", "PokerVibration::vibrate - 1");
            final VibratorManager vibratorManager =
                    (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            Log.i("PANDA", "PokerVibration::vibrate - 2");
            // Skips vibrating on hardware without a vibrator, so calls on such devices do nothing
            // beyond logging.
            if (vibratorManager.getDefaultVibrator().hasVibrator()) {
                Log.i("PANDA", "PokerVibration::vibrate - 3");
                vibratorManager.getDefaultVibrator().vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
                Log.i("PANDA", "PokerVibration::vibrate - 4");
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("PANDA", "PokerVibration::vibrate - 5");
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            Log.i("PANDA", "PokerVibration::vibrate - 6");
            if (vibrator != null && vibrator.hasVibrator()) {
                Log.i("PANDA", "PokerVibration::vibrate - 7");
                // On this branch the duration goes to the plain vibrate(long) call instead of a
                // VibrationEffect.
                vibrator.vibrate(time);
            }
        } else {
            Log.i("PANDA", "PokerVibration::vibrate - 8");
        }
    }

}
