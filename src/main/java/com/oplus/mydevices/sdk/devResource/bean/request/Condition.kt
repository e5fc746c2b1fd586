package com.oplus.mydevices.sdk.devResource.bean.request

/**
 * 资源匹配条件
 */
data class Condition(
    /**
     * 应用申请的包
     */
    var appPackage: String,
    /**
     * 应用版本号
     */
    var appVersion: String
)
