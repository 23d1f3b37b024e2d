/*
 * Exercises AndroidDevice's getters and PokerVibration against Robolectric's shadowed Android
 * services. Each test first sets what a shadow reports, such as build fields, telephony, disk
 * stats, the default time zone, sticky battery broadcasts or the vibrator. It then checks the
 * strings and numbers the code derives from them. The expected locale comes from the test's ru-rRU
 * qualifier.
 */
package ru.mivimex.wpcm.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidDevice device = new AndroidDevice(app);

    @Test
    @Config(qualifiers = "ru-rRU")
    public void gettersReportTheDevice() {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("Google");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("ru");
        shadowOf(telephony).setNetworkOperatorName("MTS");
        // The StatFs shadow counts 4096-byte blocks. So 15,625,000 blocks are 64,000,000,000
        // bytes, about 59.6046 GiB, reported as 59.60. The 2,621,440 available blocks are exactly
        // 10 GiB, so free space follows the available count and not the 1,000,000 free blocks
        // (about 3.81 GiB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 15_625_000, 1_000_000, 2_621_440);
        // This zone has daylight rules that start only in year 3000. A getter that added daylight
        // savings whenever the zone declares them would give 2 hours, so the expected 1 hour
        // requires the offset that applies now.
        SimpleTimeZone summerTimeFrom3000 = new SimpleTimeZone(3600 * 1000, "CET",
                Calendar.MARCH, -1, Calendar.SUNDAY, 7200000, Calendar.OCTOBER, -1, Calendar.SUNDAY, 10800000);
        summerTimeFrom3000.setStartYear(3000);
        TimeZone.setDefault(summerTimeFrom3000);
        assertEquals(3600 * 1000, device.getTimeZoneOffSet());
        // TimeZone.setDefault changes the whole JVM, and the zone id and 3-hour offset asserted
        // below hold only for Moscow.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));

        assertEquals("Android", device.getPlatformName());
        assertEquals(35, device.getOSVersionNumber());
        assertEquals("Pixel 8", device.getDeviceModel());
        assertEquals("Google", device.getDeviceManufacturer());
        assertEquals("1.0", device.getAppVersion());
        assertEquals("Poker", device.getAppName());
        assertEquals("air.ru.mivimex.wpcm", device.getAppIdentifier());
        assertEquals("ru", device.getSimCountryIso());
        assertEquals("MTS", device.getCarrierName());
        assertEquals(59.60, device.getDiskSpaceTotal(), 0);
        assertEquals(10.0, device.getDiskSpaceFree(), 0);
        assertEquals(new Locale("ru", "RU"), device.getLocale());
        assertEquals("Europe/Moscow", device.getTimeZoneId());
        assertEquals(3 * 3600 * 1000, device.getTimeZoneOffSet());
        // The timestamp must be UTC in ISO-8601 form, with exactly three fractional digits and a
        // trailing Z, and lie within a minute of the test's clock.
        assertTrue(device.getTimeStamp().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertTrue(Math.abs(Instant.parse(device.getTimeStamp()).toEpochMilli() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void networkTypeNeedsThePermission() {
        // Without ACCESS_NETWORK_STATE granted, the getter gives Unknown.
        assertEquals("Unknown", device.getNetworkType());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name the getter reports is the NetworkInfo's type name, which is set directly on its
        // field here.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", device.getNetworkType());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Unknown", device.getNetworkType());
    }

    @Test
    public void batteryFromTheStickyBroadcast() {
        // No battery broadcast has been sent yet, so the status falls back to Not charging and the
        // level to an empty string.
        assertEquals("Not charging", device.getBatteryStatus());
        assertEquals("", device.getBatteryLevel());

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Charging", device.getBatteryStatus());
        // A level of 57 on a scale of 100 is reported as 57%.
        assertEquals("57%", device.getBatteryLevel());
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL));
        // A full battery counts as charging, and each sticky broadcast replaces the one before.
        assertEquals("Charging", device.getBatteryStatus());
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Not charging", device.getBatteryStatus());
    }

    private static Intent battery(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void vibratesForTheTimeGiven() {
        Vibrator vibrator = app.getSystemService(VibratorManager.class).getDefaultVibrator();

        PokerVibration.vibrate(app, 300);

        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void noVibrationWithoutAVibrator() {
        Vibrator vibrator = app.getSystemService(VibratorManager.class).getDefaultVibrator();
        // When the shadow reports no vibrator, vibrate must not start one.
        shadowOf(vibrator).setHasVibrator(false);

        PokerVibration.vibrate(app, 300);

        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
