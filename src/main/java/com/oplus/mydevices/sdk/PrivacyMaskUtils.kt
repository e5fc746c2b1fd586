/*
 * Masks MAC addresses inside a string, keeping the first octet and the last two, so
 * AA:BB:CC:DD:EE:FF becomes AA:**:**:**:EE:FF. Null, empty or failing input comes back unchanged.
 */
package com.oplus.mydevices.sdk

import app.logging.LogUtils

/**
 * 隐私数据脱敏工具类
 */
object PrivacyMaskUtils {
    private val MAC_PATTERN = Regex("([A-Fa-f0-9]{2})((:[A-Fa-f0-9]{2}){3})((:[A-Fa-f0-9]{2}){2})")

    @JvmStatic
    fun maskMacAddress(macAddress: String?): String? {
        if (macAddress.isNullOrEmpty()) return macAddress
        return try {
            macAddress.replace(MAC_PATTERN, "$1:**:**:**$4")
        } catch (e: Exception) {
            LogUtils.error("PrivacyMaskUtils", "Convert mac address failed.")
            macAddress
        }
    }
}
