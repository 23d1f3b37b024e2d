/*
 * Checks the web view activity against one callback registered before it is built, which records
 * page starts, finishes, errors and closing as formatted strings in one list. The activity gets
 * the page address as its Url extra. The tests then call the installed WebViewClient directly to
 * simulate page loads, link clicks and TLS errors. WebViewActivity.isShown is expected to be true
 * while the activity lives and false once it is destroyed.
 */
package alnorex.unitywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String URL = "https://pay.example/checkout";

    final List<String> got = new ArrayList<>();
    ActivityController<WebViewActivity> controller;
    WebView web;
    WebViewClient client;

    @Before
    public void show() {
        // Registration is static and happens before the activity is built, so the callback
        // receives that instance's events.
        WebViewActivity.addCallback(new WebViewCallback() {
            public void OnPageStarted(String url) {
                got.add("started " + url);
            }

            public void OnPageFinished(String url) {
                got.add("finished " + url);
            }

            public void OnErrorReceived(String url, int code, String description, boolean http, boolean scheme) {
                // Error entries read url, code, description, then the http and scheme flags, so
                // one string pins every argument.
                got.add("error " + url + " " + code + " " + description + " " + http + " " + scheme);
            }

            public void OnClosed() {
                got.add("closed");
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", URL);
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        web = controller.get().findViewById(R.id.webView);
        // The client comes from the shadow, so the tests can call its hooks directly and no real
        // page loads.
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void showsThePageAndReportsItsEvents() {
        assertTrue(WebViewActivity.isShown());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // FLAG_SECURE must be set on the window, which keeps the page out of screenshots and
        // recent-app previews.
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        client.onPageStarted(web, URL, null);
        client.onPageFinished(web, URL);
        // Both the string-based and the request-based error hooks are covered, and both report
        // false for the http and scheme flags.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        client.onReceivedError(web, request(URL), new WebResourceError() {
            public int getErrorCode() {
                return -8;
            }

            public CharSequence getDescription() {
                return "timeout";
            }
        });
        // Destroying the activity is what sends closed and clears the shown state.
        controller.pause().stop().destroy();

        assertEquals(List.of("started " + URL, "finished " + URL,
                "error " + URL + " -2 net::ERR_NAME_NOT_RESOLVED false false",
                "error " + URL + " -8 timeout false false", "closed"), got);
        assertFalse(WebViewActivity.isShown());
    }

    @Test
    public void turningThePhoneKeepsThePageAndItsCallback() {
        WebViewActivity shown = controller.get();
        Configuration turned = new Configuration(shown.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 800;
        turned.screenHeightDp = 400;
        controller.configurationChange(turned);

        // The same instance after the change means the activity was not recreated, so the WebView,
        // its client and the callback all stay in place.
        assertSame(shown, controller.get());
        assertTrue(WebViewActivity.isShown());
        client.onPageFinished(web, URL);
        assertEquals(List.of("finished " + URL), got);
    }

    /**
     * A minimal main-frame GET request, enough for the request-based error hook.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void webLinksStayCustomSchemesOpenIntents() {
        // Returning false keeps http and https in the WebView, and the scheme check ignores case,
        // as HTTPS shows.
        assertFalse(client.shouldOverrideUrlLoading(web, "HTTPS://pay.example/next"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://pay.example/next"));

        // Any other scheme goes to the system as a browsable intent, and returning true stops the
        // WebView from loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=ru.mivimex.loaded"));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=ru.mivimex.loaded", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // An intent: URI is parsed into the intent it describes: scheme market plus the rest of
        // the address gives the data, and package pins the target app.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://details?id=ru.mivimex.loaded#Intent;scheme=market;package=com.android.vending;end"));
        opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=ru.mivimex.loaded", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A URI that cannot be parsed is still consumed and is reported as an error with code 0
        // and the scheme flag set.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;S.broken;end"));
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("error intent:#Intent;S.broken;end 0  got exception when tried to create intent: "));
        assertTrue(got.get(0).endsWith(" false true"));
    }

    boolean proceeds(int type, String url) {
        // SslErrorHandler has no public constructor, so the shadow framework creates one, and its
        // shadow records whether proceed was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // Only the error type and the failing address matter here; the certificate just has to
        // exist.
        SslError error = new SslError(type, new SslCertificate("pay", "ca", new Date(0), new Date()), url);
        client.onReceivedSslError(web, handler, error);
        return shadowOf(handler).wasProceedCalled();
    }

    @Test
    public void sslErrorsProceedOnlyForUntrustedPaymentHosts() {
        // Only an untrusted-certificate error on a listed host proceeds, and the host match
        // ignores case and accepts a subdomain of a listed host.
        assertTrue(proceeds(SslError.SSL_UNTRUSTED, "https://mail.ru/"));
        assertTrue(proceeds(SslError.SSL_UNTRUSTED, "https://checkout.yoomoney.ru/pay"));
        assertTrue(proceeds(SslError.SSL_UNTRUSTED, "https://YOOKASSA.RU/"));
        assertEquals(0, got.size());

        // Refused: a host that merely ends in the same letters without a dot, a different error
        // type on a listed host, and a listed name followed by another domain.
        assertFalse(proceeds(SslError.SSL_UNTRUSTED, "https://notmail.ru/"));
        assertFalse(proceeds(SslError.SSL_EXPIRED, "https://mail.ru/"));
        assertFalse(proceeds(SslError.SSL_UNTRUSTED, "https://mail.ru.example/"));
        // Refusals are reported against the page URL, not the failing one, with the SSL error type
        // as the code: 3 for SSL_UNTRUSTED and 1 for SSL_EXPIRED.
        assertEquals(List.of("error " + URL + " 3 SslError false false", "error " + URL + " 1 SslError false false",
                "error " + URL + " 3 SslError false false"), got);
    }
}
