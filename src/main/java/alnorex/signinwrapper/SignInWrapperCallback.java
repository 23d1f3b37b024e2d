package alnorex.signinwrapper;

/**
 * Implemented by the game; SignInActivity reports the Google sign-in outcome here.
 */
public interface SignInWrapperCallback {
    void OnSuccessAuth(String serverAuthCode);

    void OnCanceled();

    void OnError(String error);
}
