package com.oplus.mydevices.sdk.devResource.bean.request

/**
 * 数据缓存
 */
data class CacheData(
    var data: String,
    /**
     * 缓存时间
     */
    var time: Long,
)
