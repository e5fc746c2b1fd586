/*
 * Pair of host strings Gson reads from the reply's fileHost object; both stay null when absent.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class FileHost {

    @SerializedName("auto")
    var auto: String? = null

    @SerializedName("manual")
    var manual: String? = null


}
