package alnorex.unitywebview;

/**
 * Implemented by the game; WebViewActivity reports page events here.
 */
public interface WebViewCallback {
    void OnPageStarted(String url);

    void OnPageFinished(String url);

    void OnErrorReceived(String url, int errorCode, String description, boolean isHttpError, boolean isCustomScheme);

    void OnClosed();
}
