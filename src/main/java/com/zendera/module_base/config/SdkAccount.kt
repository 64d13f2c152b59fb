/*
 * Holds identifiers and keys for third-party SDKs. BaseManager.bind passes UM_APP_KEY and
 * UM_MSG_SECRET to the Umeng initialization.
 */
package com.zendera.module_base.config

object SdkAccount {
    val MSSP_KEY = "YOUR_MSSP_KEY"
    val MSSP_APP_ID = "YOUR_MSSP_APP_ID"
    val MSSP_TT_APP_ID = "YOUR_MSSP_TT_APP_ID"
    val UM_APP_KEY = "YOUR_UM_APP_KEY"
    val UM_MSG_SECRET = "YOUR_UM_MSG_SECRET"
    val SMNUMBER = "YOUR_SMNUMBER"
    /**
     * These three are var, so unlike the val entries they can be reassigned at runtime.
     */
    var WX_APP_KEY = "YOUR_WX_APP_KEY"
    var WX_APP_KEY_S = "YOUR_WX_APP_SECRET"
    var JULI_YM_APP_ID = "YOUR_JULI_YM_APP_ID";
    val WXZF_APP_ID = "YOUR_WXZF_APP_ID";
    val WXZF_APP_KEY = "YOUR_WXZF_APP_KEY";

    val QQ_GROUP = "YOUR_QQ_GROUP"
}
