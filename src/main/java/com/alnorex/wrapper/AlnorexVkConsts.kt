/*
 * Holds mutable shared strings: a log tag and three key names.
 */
package com.alnorex.wrapper

class AlnorexVkConsts {
    companion object {
        var LOG_TAG: String = "VkontakteSdk"

        var SCOPE_NAME: String = "scope"

        var API_DATA_NAME: String = "api_data"
        var API_METHOD_NAME: String = "api_method"
    }
}
