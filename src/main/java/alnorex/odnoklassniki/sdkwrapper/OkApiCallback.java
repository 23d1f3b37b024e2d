package alnorex.odnoklassniki.sdkwrapper;

/**
 * Implemented by the game; API requests, posts, invites and suggestions report here.
 */
public interface OkApiCallback {
    void onSuccess(String json);

    void onError(boolean isCanceled, String error);
}
