package com.oplus.mydevices.sdk.devResource.bean.request

/**
 * 原子资源ID
 */
data class Aids(
    var aid: String,
    var versionCode: Int = 0,
)
