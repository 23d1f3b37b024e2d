package com.alnorex.wrapper

/**
 * MainActivity receives this through AlnorexWrapper.authorize and reports the authorization
 * result here.
 */
interface AlnorexVkAuthorizationCallback {
    /**
     * Called on successful authorization
     */
    fun onSuccess(accessToken: String, deviceId: String, codeVerifier: String)

    /**
     * Called on authorization error
     */
    fun onError(errorCode: Int, isCanceled: Boolean?, error: String)
}
