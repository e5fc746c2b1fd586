/*
 * Wraps Bundle reads in runCatching so that any exception yields null or the caller's default. It
 * also fills a Bundle from key/value pairs, choosing a typed put from each value's runtime type.
 */
package com.oplus.nearx.track.internal.ext

import android.os.Bundle
import android.os.Parcelable

fun Bundle.getStringSafely(key: String?) = runCatching {
    getString(key)
}.getOrNull()

fun Bundle.getStringArrayListSafely(key: String?) = runCatching {
    getStringArrayList(key)
}.getOrNull()

/**
 * On failure the same default passed to getBoolean is returned, so the caller sees one fallback
 * value either way.
 */
fun Bundle.getBoolSafely(key: String?, default: Boolean = false) = runCatching {
    getBoolean(key, default)
}.getOrDefault(default)

fun Bundle.getFloatSafely(key: String?, default: Float = 0f) = runCatching {
    getFloat(key, default)
}.getOrDefault(default)

fun Bundle.getLongSafely(key: String?, default: Long = 0L) = runCatching {
    getLong(key, default)
}.getOrDefault(default)

fun Bundle.getIntSafely(key: String?, default: Int = 0) = runCatching {
    getInt(key, default)
}.getOrDefault(default)

fun Bundle.getLongArraySafely(key: String?) = runCatching {
    getLongArray(key)
}.getOrNull()

/**
 * Values with no matching branch are skipped, including null and arrays other than Parcelable
 * arrays. The same Bundle is returned for chaining.
 */
fun Bundle.put(params: Array<out Pair<String, Any?>>): Bundle {
    params.forEach {
        val key = it.first
        // The first matching branch wins. A Bundle value is merged with putAll, so its keys land
        // at top level and the pair's key is not used.
        when (val value = it.second) {
            is Int -> putInt(key, value)
            is IntArray -> putIntArray(key, value)
            is Long -> putLong(key, value)
            is LongArray -> putLongArray(key, value)
            is CharSequence -> putCharSequence(key, value)
            is String -> putString(key, value)
            is Float -> putFloat(key, value)
            is FloatArray -> putFloatArray(key, value)
            is Double -> putDouble(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is Char -> putChar(key, value)
            is CharArray -> putCharArray(key, value)
            is Short -> putShort(key, value)
            is ShortArray -> putShortArray(key, value)
            is Boolean -> putBoolean(key, value)
            is BooleanArray -> putBooleanArray(key, value)
            is Parcelable -> putParcelable(key, value)
            is Bundle -> putAll(value)
            is Array<*> -> {
                @Suppress("UNCHECKED_CAST")
                when {
                    // isArrayOf checks the array's declared element type, so an Array<Any> holding
                    // only Parcelables is not stored.
                    value.isArrayOf<Parcelable>() -> putParcelableArray(
                        key,
                        value as Array<out Parcelable>
                    )
                    else -> {
                    }
                }
            }
        }
    }
    return this
}
