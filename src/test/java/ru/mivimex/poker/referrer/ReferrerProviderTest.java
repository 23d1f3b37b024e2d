/*
 * Tests ReferrerProvider's install-referrer flow against a stub of the referrer service bound
 * through Robolectric. requestReferrer is expected to ask the service once, store its
 * install_referrer string for getReferrer, and set the loaded flag only after the answer. It
 * should skip asking when a referrer is already saved. When the store package or its service is
 * missing or unbindable, it should still end loaded with an empty referrer. Each request idles the
 * main looper, so binding and the service call finish before the assertions.
 */
package ru.mivimex.poker.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Play's referrer service is the host: a binder of the library's own service interface stands in. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerProviderTest {
    private static final String URL = "utm_source=google-play&utm_medium=organic";
    private static final ComponentName SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private Activity activity;
    private int asked;
    private boolean loadedWhenAsked;

    @Before
    public void setUp() {
        // The loaded and started flags are static, so they are cleared here for each test, and
        // again wherever setUp is called in the middle of a test.
        ReflectionHelpers.setStaticField(ReferrerProvider.class, "_loaded", false);
        ReflectionHelpers.setStaticField(ReferrerProvider.class, "_startLoad", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Installs a store package with the given version code. When withService is set, it also makes
     * the bind intent resolve to SERVICE and hands the stub below to bindService.
     */
    private void playStore(int versionCode, boolean withService) {
        PackageInfo vending = new PackageInfo();
        vending.packageName = SERVICE.getPackageName();
        vending.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(vending);
        if (!withService) {
            return;
        }
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(SERVICE);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = SERVICE.getPackageName();
        resolved.serviceInfo.name = SERVICE.getClassName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        // Counts each ask and notes whether the provider already reported loaded
                        // at that moment. The first test expects false, so loaded is set only
                        // after the answer.
                        asked++;
                        loadedWhenAsked = ReferrerProvider.getLoaded();
                        Bundle details = new Bundle();
                        details.putString("install_referrer", URL);
                        return details;
                    }
                });
    }

    private void request() {
        ReferrerProvider.requestReferrer(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsAskedOnceStoredAndReadBack() {
        playStore(80837300, true);
        assertFalse(ReferrerProvider.getLoaded());

        request();
        assertEquals(URL, ReferrerProvider.getReferrer(activity));
        assertTrue(ReferrerProvider.getLoaded());
        assertFalse(loadedWhenAsked);

        // A second request after a stored answer must not call the service again, so the count
        // stays 1.
        request();
        assertEquals(1, asked);
    }

    @Test
    public void storedReferrerIsNotAskedAgain() {
        playStore(80837300, true);
        ReferrerProvider.saveReferrer(activity, "utm_source=earlier");

        request();

        // The saved referrer short-cuts the service: there is no call, yet the provider reports
        // loaded and returns the saved string.
        assertEquals(0, asked);
        assertTrue(ReferrerProvider.getLoaded());
        assertEquals("utm_source=earlier", ReferrerProvider.getReferrer(activity));
    }

    @Test
    public void unavailableOrUnsupportedServiceStoresNothingButLoads() {
        // No store package is installed yet, so there is nothing to bind. The request still ends
        // loaded, with an empty referrer.
        request();
        assertTrue(ReferrerProvider.getLoaded());
        assertEquals("", ReferrerProvider.getReferrer(activity));

        // Resets the static flags and builds a new activity, so the second case starts unloaded.
        setUp();
        playStore(80837300, true);
        // The service now resolves, but bindService fails for this action, so the stub is never
        // asked.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        request();
        assertTrue(ReferrerProvider.getLoaded());
        assertEquals(0, asked);
        assertEquals("", ReferrerProvider.getReferrer(activity));
    }
}
