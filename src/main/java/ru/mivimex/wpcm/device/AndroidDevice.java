/*
 * Collects device, app, network, storage, battery, locale and time facts for reporting, each
 * through a separate getter on one stored Context. Each getter reads system services or Build
 * constants when called and nothing is cached, so values reflect the moment of the call. Failures
 * become fallback values such as null, "", "Unknown" or "Support" instead of exceptions.
 * getNetworkType depends on the static getNetworkInfo helper for its permission check.
 */
package ru.mivimex.wpcm.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AndroidDevice {
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 is computed in int and still fits before it is widened to
     * double.
     */
    public static double BYTES_IN_ONE_GB = 1024 * 1024 * 1024;
    public static double BYTES_IN_ONE_MB = 1024 * 1024;
    private final Context context;

    public AndroidDevice(Context context) {
        this.context = context;
    }

    public String getPlatformName() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getOSVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public String getAppVersion() {
        // Stays null, and is returned as null, when the package lookup throws.
        String appVersion = null;
        try {
            String appName = context.getPackageName();
            appVersion = context.getPackageManager()
                    .getPackageInfo(appName, 0).versionName;

        } catch (Exception ex) {
            String message = "Error getting app version";
            Log.e("AndroidDevice", message, ex);
        }
        return appVersion;
    }

    public String getAppName() {
        String appName = null;
        try {
            PackageManager packagemanager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = packagemanager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            String message = "Error getting application name";
            Log.d("AndroidDevice", message, e);
        }
        if (appName == null) {
            // Fallback label used when the label lookup throws or yields nothing.
            appName = "Support";
        }
        return appName;
    }

    public String getAppIdentifier() {
        return context.getPackageName();
    }

    public String getSimCountryIso() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return "";
        }
        // Both telephony getters return "" only when the service is missing; otherwise the
        // manager's value is passed through unchanged.
        return telManager.getSimCountryIso();
    }

    public String getCarrierName() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tel == null) {
            return "";
        }
        return tel.getNetworkOperatorName();
    }

    public String getNetworkType() {
        String networkType = null;
        try {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null) {
                networkType = networkInfo.getTypeName();
            }
        } catch (SecurityException ex) {
            // Do nothing
        }
        // "Unknown" covers a missing permission, no active network and a SecurityException.
        if (networkType == null) {
            networkType = "Unknown";
        }
        return networkType;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no manager or ACCESS_NETWORK_STATE is not granted, so callers
        // must handle null.
        if (cm != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    public double getDiskSpaceTotal() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long sectorSize = statFs.getBlockSizeLong();
        long sectors = statFs.getBlockCountLong();
        // The byte count is multiplied as a long before the division and then rounded to two
        // decimals. Example: 4096-byte blocks times 15,000,000 blocks = 61,440,000,000 bytes, and
        // dividing by 1,073,741,824 gives 57.2204..., returned as 57.22.
        double gigaBytes = sectorSize * sectors / BYTES_IN_ONE_GB;
        return Math.round(gigaBytes * 100.0) / 100.0;
    }
    public double getDiskSpaceFree() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long sectorSize = statFs.getBlockSizeLong();
        // Uses the blocks available to apps rather than the total count, with the same GB
        // conversion and rounding as getDiskSpaceTotal.
        long sectors = statFs.getAvailableBlocksLong();
        double gigaBytes = sectorSize * sectors / BYTES_IN_ONE_GB;
        return Math.round(gigaBytes * 100.0) / 100.0;
    }
    

    public String getLanguage() {
        // JVM default locale string, such as "en_US", which can differ from getLocale, the first
        // locale of the resource configuration.
        return Locale.getDefault().toString();
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getBatteryStatus() {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, or null.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return "Not charging";
        }
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, and a missing status extra (-1) counts as not
        // charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging ? "Charging" : "Not charging";
    }

    public String getBatteryLevel() {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return "";
        }
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 with scale 100 gives 45.0, which is formatted with no decimals as
        // "45%".
        double percentage = ((double) level / scale) * 100;
        return String.format("%.0f", percentage) + "%";
    }

    public String getTimeStamp() {
        // Locale.ENGLISH keeps the digits and pattern output stable whatever the device language
        // is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The time is given in UTC, as the 'Z' says.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }

    public boolean is24HourFormat() {
        // Follows the user's system clock setting for this context.
        return DateFormat.is24HourFormat(context);
    }

    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public long getTimeZoneOffSet() {
        // In milliseconds, the zone's offset at the current moment, DST savings only while in force.
        // For example, Berlin: 7,200,000 in summer, 3,600,000 in winter.
        return new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis());
    }
}
