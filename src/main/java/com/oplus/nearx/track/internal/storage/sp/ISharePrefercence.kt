/*
 * Reads take the value to return when the key has no entry; writes are split into one apply
 * overload per value type, plus removal of one key and clearing of all keys.
 */
package com.oplus.nearx.track.internal.storage.sp

/**
 * Key-value store of the track SDK: typed reads with a default, and one apply per type that
 * writes in the background.
 */
interface ISharePrefercence {
    fun getString(key: String, defValue: String?): String?
    fun getLong(key: String, defValue: Long): Long
    fun getInt(key: String, defValue: Int): Int
    fun getFloat(key: String, defValue: Float): Float
    fun getStringSet(key: String, defValue: Set<String>?): Set<String>?
    fun getBoolean(key: String, defValue: Boolean): Boolean
    /**
     * A bare null argument matches both the String? and Set<String>? overloads, so Kotlin callers
     * must give the null a type.
     */
    fun apply(key: String, value: String?)
    fun apply(key: String, value: Int)
    fun apply(key: String, value: Long)
    fun apply(key: String, value: Float)
    fun apply(key: String, value: Set<String>?)
    fun apply(key: String, value: Boolean)
    fun removeKey(key: String)
    fun clear()
}
