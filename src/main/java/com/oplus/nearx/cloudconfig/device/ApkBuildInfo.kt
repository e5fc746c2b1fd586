/*
 * Assembles match conditions from this build info and the device's package name, version code and
 * ROM version, attaching the application context.
 */
package com.oplus.nearx.cloudconfig.device

import android.content.Context
import com.oplus.nearx.cloudconfig.util.ProcessProperties

fun ApkBuildInfo.buildCustomParams(
    context: Context,
    mProcessName: String): MatchConditions {
    val deviceInfo = DeviceInfo(context)
    // An empty name triggers a process lookup, and a null lookup falls back to "app".
    val procName = if (mProcessName.isNotEmpty()) mProcessName else ProcessProperties.getProcessName(context) ?: "app"
    val conditions = MatchConditions(
        procName,
        region.trimStart().toUpperCase(),
        deviceInfo.packageName,
        deviceInfo.versionCode,
        buildNo,
        channelId,
        romVersion = deviceInfo.romVersion,
        adg = adg%10000,
        customParams = customParams.toMap()
    ).also {
        it.context = context.applicationContext
    }
    return conditions
}
