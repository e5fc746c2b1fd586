/*
 * Holds a build's identifying values, defaulting to "0" and an empty concurrent map of custom
 * parameters.
 */
package com.oplus.nearx.cloudconfig.device

import java.util.concurrent.ConcurrentHashMap

data class BuildKey(
        val productId: String,
        val channelId: String = "0",
        val buildNo: String = "0",
        val region: String,
        val adg: String = "0",
        val customParams: Map<String, String> = ConcurrentHashMap()
)
