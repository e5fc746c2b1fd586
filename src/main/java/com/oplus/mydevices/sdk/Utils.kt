/*
 * Helpers that find this app's own device-info ContentProvider and parse JSON with lenient Gson,
 * returning null rather than throwing.
 */
package com.oplus.mydevices.sdk

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import app.logging.LogUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 查询本应用声明的设备信息ContentProvider
 */
internal fun getDeviceRepositoryProvider(context: Context?): ProviderInfo? {
    if (context == null) {
        LogUtils.info("Utils", "context is null!")
        return null
    }
    // The intent is limited to this package, so only providers declared by this app match. If
    // several match, the first one is used.
    val intent = Intent("oplus.devicecards.action.DEVICE_INFO")
    intent.setPackage(context.packageName)
    val providers = context.packageManager
        ?.queryIntentContentProviders(intent, PackageManager.GET_META_DATA)
    return if (!providers.isNullOrEmpty()) providers.first().providerInfo else null
}

/**
 * 将json字符串反序列化为对象，失败时返回null
 */
internal inline fun <reified T> String?.toObject(): T? {
    // Null, blank or unparsable input all give null; for example, "{" returns null instead of
    // throwing.
    if (isNullOrBlank()) return null
    return try {
        GsonBuilder().setLenient().disableHtmlEscaping().create()
            .fromJson<T>(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}
