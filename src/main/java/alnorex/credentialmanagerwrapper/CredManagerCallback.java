package alnorex.credentialmanagerwrapper;

/**
 * Implemented by the game; CredManagerUnityWrapper reports the sign-in outcome here.
 */
public interface CredManagerCallback {
    void OnSuccessAuth(String idToken);

    void OnCanceled();

    void OnError(String error);
}
