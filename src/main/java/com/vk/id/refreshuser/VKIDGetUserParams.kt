package com.vk.id.refreshuser

/**
 * Parameters for getting user data.
 */
public class VKIDGetUserParams private constructor(internal val refreshTokenState: String? = null) {

    /**
     * Builder class for [VKIDGetUserParams].
     */
    public class Builder {
        /**
         * Optional state passed along with the refresh token request.
         */
        public var refreshTokenState: String? = null

        /**
         * Builds a new [VKIDGetUserParams] object.
         */
        public fun build(): VKIDGetUserParams {
            // Copies the builder's current value; it stays null when never set.
            return VKIDGetUserParams(refreshTokenState)
        }
    }
}
