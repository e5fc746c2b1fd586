/*
 * Top-level reply Gson parses; OkHttpFinal treats it as usable only when success is true and data
 * is set.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class DeviceResource {

    @SerializedName("code")
    val code: Int = 0

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("traceId")
    val traceId: String? = null


}
