package com.oplus.mydevices.sdk

/**
 * 外部模块主动调用SDK接口的回调接口
 */
interface DeviceCallback {
}
