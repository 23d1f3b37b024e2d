package alnorex.gpgswrapper;

/**
 * Implemented by the game; GPGSActivity reports the Play Games sign-in outcome here.
 */
public interface GPGSWrapperCallback {
    void OnSuccessAuth(String serverAuthCode);

    void OnError(String error);
}
