/*
 * Intent extra keys and request codes shared by SignInUnityWrapper, which writes the extras, and
 * SignInActivity, which reads them.
 */
package alnorex.signinwrapper;

public class SignInWrapperConstants
{
    public static final String LOG_TAG = "SignInWrapper";

    public static final String IS_AUTH_FLOW_KEY = "IsAuthNeeded";
    public static final String IS_SIGNOUT_FLOW_KEY = "IsSignOutNeeded";
    public static final String CLIENT_ID_KEY = "ClientId";

    //for Unity middleware
    public static final int WRAPPER_ACTIVITY_REQUEST_CODE = 1;
    //for our interaction with google service
    public static final int GOOGLE_ACTIVITY_REQUEST_CODE = 9001;
}
