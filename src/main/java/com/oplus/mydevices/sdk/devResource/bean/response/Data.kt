/*
 * Gson-bound payload of a DeviceResource reply; OkHttpFinal reads list to pick resources and to
 * decide caching.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("bizId")
    val bizId: String? = null

    @SerializedName("bizVersion")
    val bizVersion: Int = 0

    @SerializedName("fileHost")
    val fileHost: FileHost? = null

    @SerializedName("list")
    val list: List<ResourceDataList>? = null


}
