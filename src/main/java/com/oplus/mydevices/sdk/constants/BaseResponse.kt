/*
 * Generic response envelope with a status code, optional message and payload.
 */
package com.oplus.mydevices.sdk.constants

import androidx.annotation.Keep

@Keep
data class BaseResponse<T>(
    val code: Int,
    val msg: String? = null,
    val data: T? = null
)
