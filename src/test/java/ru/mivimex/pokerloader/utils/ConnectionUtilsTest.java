/*
 * Checks how ConnectionUtils.getConnectionType turns the active network's transports into a
 * number: Wi-Fi gives 2, even with cellular present too; cellular alone gives 1, Ethernet 3,
 * Bluetooth 0, and no active network 0. Each step sets its transports through the shadowed
 * ConnectivityManager before asking, so the assertions run in order against one shared context.
 */
package ru.mivimex.pokerloader.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);

    /**
     * Builds a fresh capabilities object on every call and binds it to the current active network,
     * so each step replaces the previous transports instead of adding to them.
     */
    private void transports(int... types) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int type : types) {
            shadowOf(capabilities).addTransportType(type);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @Test
    public void connectionTypeByTransport() {
        transports(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(2, ConnectionUtils.getConnectionType(context));
        transports(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(2, ConnectionUtils.getConnectionType(context));
        transports(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(1, ConnectionUtils.getConnectionType(context));
        transports(NetworkCapabilities.TRANSPORT_ETHERNET);
        assertEquals(3, ConnectionUtils.getConnectionType(context));
        transports(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        assertEquals(0, ConnectionUtils.getConnectionType(context));
    }

    @Test
    public void noNetworkIsZero() {
        // Clearing the active network info gives the same 0 as a transport that has no number of
        // its own.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, ConnectionUtils.getConnectionType(context));
    }
}
