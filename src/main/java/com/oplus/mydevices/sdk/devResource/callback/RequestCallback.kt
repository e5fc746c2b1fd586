/*
 * Result sink for OkHttpFinal.request; onError receives either exception text or the raw reply
 * body.
 */
package com.oplus.mydevices.sdk.devResource.callback

import com.oplus.mydevices.sdk.devResource.bean.response.DeviceResource

interface RequestCallback {
    fun onError(message: String)

    fun onSuccess(data: DeviceResource)
}
