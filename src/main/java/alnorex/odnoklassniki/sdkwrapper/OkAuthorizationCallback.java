package alnorex.odnoklassniki.sdkwrapper;

/**
 * Implemented by the game; authorization and token checks report here.
 */
public interface OkAuthorizationCallback {
    void onSuccess(String json);

    void onError(boolean isCanceled, String error);
}
