/*
 * Maps the active network's transport to a code: 2 for Wi-Fi, 1 for cellular and 3 for Ethernet.
 * It returns 0 when there is no connectivity manager, no capabilities or some other transport.
 */
package ru.mivimex.pokerloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class ConnectionUtils {

    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null) {
                // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular
                // transports yields 2.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 2;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 1;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return 3;
                }
            }
        }
        return 0;
    }
}
