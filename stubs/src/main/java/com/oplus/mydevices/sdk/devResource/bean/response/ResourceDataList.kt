package com.oplus.mydevices.sdk.devResource.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Stand-in for the "My Devices" SDK's entry of a device resource response (part of the system "my
 * devices" app's SDK that the tree lacks): the 2D and the 3D resource of one device. Either may be
 * absent in the JSON.
 */
class ResourceDataList {

    @SerializedName("resource2D")
    val resource2D: Resource? = null

    @SerializedName("resource3D")
    val resource3D: Resource? = null
}
