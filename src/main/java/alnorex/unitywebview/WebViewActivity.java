/*
 * Shows a URL in a full-screen WebView and reports page events to one static WebViewCallback. A
 * caller registers the callback with addCallback and starts the activity with the address in the
 * "Url" extra. onCreate configures the WebView, syncs cookies, installs a WebViewClient and loads
 * the page. The client forwards page start, page finish and errors to the callback, and hands
 * non-web links to other apps as intents. onDestroy reports the close and clears the callback,
 * which is also the field that isShown tests.
 */
package alnorex.unitywebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebViewActivity extends Activity {

    /**
     * Replaces any earlier callback, so only one can be registered at a time.
     */
    public static void addCallback(WebViewCallback callback)
    {
        sCallbacks = callback;
    }

    /**
     * Reports whether a callback is registered: true after addCallback with a non-null value, and
     * false again once onDestroy clears it.
     */
    public static boolean isShown()
    {
        return (sCallbacks != null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Intent activityIntent = getIntent();
        final String url = activityIntent.getStringExtra("Url");

        // The layout and view id come from the R class in this package, so that layout must hold a
        // WebView with id webView.
        setContentView(R.layout.layout);

        final WebView webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        syncCookies(webView);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }

        if (mWebViewClient == null)
            mWebViewClient =  new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Log.d("UnityWebView", "shouldOverrideUrlLoading. Url: " + url);

                    String Url = url.toLowerCase(Locale.ROOT);
                    if (Url.startsWith("http:") || Url.startsWith("https:")) {
                        //stay within the context of this webview. the external browser could be added too
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    Log.i("WebViewActivity", "Should override custom url scheme " + url);

                    try {
                        // Other schemes, such as "mailto:" or "intent:", are parsed as intent
                        // URIs; clearing the component and selector and adding BROWSABLE leaves
                        // the system to pick among browsable activities rather than a target named
                        // in the URI.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception ex) {
                        // If parsing fails or no activity handles the link, the callback gets
                        // error code 0, and true is still returned so the WebView never loads the
                        // link itself.
                        String description = " got exception when tried to create intent: " + ex.getMessage();
                        Log.i("WebViewActivity", url + description);
                        if (sCallbacks != null) {
                            sCallbacks.OnErrorReceived(url, 0, description, false, true);
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    final String Url = webView.getUrl();
                    final int errorCode =  error.getPrimaryError();

                    Log.d("UnityWebView", "onReceivedSslError. Error: " + errorCode + ", Url: " + Url);

                    boolean shouldProceed = errorCode == SslError.SSL_UNTRUSTED && Url != null &&
                            isHostInDomains(error.getUrl(), "mail.ru", "yoomoney.ru", "yookassa.ru");

                    if (shouldProceed) {
                        handler.proceed();
                    } else {
                        if (sCallbacks != null) {
                            sCallbacks.OnErrorReceived(Url, errorCode, "SslError", false, false);
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Syncing again after each finished page writes out any cookies that page set.
                    syncCookies(webView);

                    Log.d("UnityWebView", "onPageFinished. Url: " + url);

                    if (sCallbacks != null) {
                        sCallbacks.OnPageFinished(url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    Log.d("UnityWebView", "onPageStarted. Url: " + url);

                    if (sCallbacks != null) {
                        sCallbacks.OnPageStarted(url);
                    }
                }

                // The older overload, called by older WebView versions; the request-based overload
                // below covers newer ones and fires for every failed request, including
                // subresources.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    Log.d("UnityWebView", "onReceivedError. Url: " + failingUrl + ". Error : " + description);
                    if (sCallbacks != null) {
                        sCallbacks.OnErrorReceived(failingUrl, errorCode, description, false, false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,  WebResourceError error)
                {
                    Log.d("UnityWebView", "onReceivedError. Url: " + request.getUrl().toString() + ". Error : " + error.getDescription().toString());
                    if (sCallbacks != null) {
                        sCallbacks.OnErrorReceived(request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString(),false, false);
                    }
                }
            };

        webView.setWebViewClient(mWebViewClient);
        webView.loadUrl(url);
    }

    /**
     * Matches the URL's host, in lower case, against each domain either exactly or as a subdomain:
     * for domain "b.ru", the hosts "b.ru" and "a.b.ru" match but "ab.ru" does not. A null URL, or
     * one with no host, gives false.
     */
    private static boolean isHostInDomains(String url, String... domains)
    {
        if (url == null)
            return false;
        String host = Uri.parse(url).getHost();
        if (host == null)
            return false;
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain))
                return true;
        }
        return false;
    }

    /**
     * createInstance returns the process-wide CookieSyncManager for the view's context, and sync
     * asks it to flush cookies now.
     */
    private void syncCookies(WebView webView)
    {
        final Context context = webView.getContext();

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        Log.d("UnityWebView", "constructor: create cookie sync manager = " + cookieSyncManager);

        cookieSyncManager.startSync();
        cookieSyncManager.sync();
    }

    @Override
    public void onDestroy()
    {
        Log.d("UnityWebView", "onDestroy. scallbacks == null: " + (sCallbacks == null));

        // Notifies the callback once and then clears it, so isShown turns false and any later
        // client events are not forwarded.
        if (sCallbacks != null)
        {
            sCallbacks.OnClosed();
            sCallbacks = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    { super.onConfigurationChanged(newConfig); }

    /**
     * Static so the caller can register it before the activity exists; every instance shares it.
     */
    private static WebViewCallback sCallbacks;
    private WebViewClient mWebViewClient;
}
