/*
 * Single resource entry; OkHttpFinal.getResource returns it as the 2D or 3D item of the first list
 * element.
 */
package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

class Resource {

    @SerializedName("md5")
    var md5: String? = null

    @SerializedName("path")
    var path: String? = null

    @SerializedName("size")
    var size: Int = 0


}
