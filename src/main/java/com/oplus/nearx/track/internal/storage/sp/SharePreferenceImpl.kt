/*
 * Stores and reads key-value settings in a private Android SharedPreferences file named by the
 * caller, behind the ISharePrefercence interface. The preferences object and one editor are
 * obtained once at construction. Every read goes straight to the preferences. Every write puts one
 * value on that shared editor and calls apply, which makes the value visible to later reads at
 * once and writes it to disk asynchronously.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.utils.logger

class SharePreferenceImpl(context: Context, fileName: String) : ISharePrefercence {


    private val sharedPreference: SharedPreferences

    /**
     * Created once and reused by every write. Each put, remove or clear is followed by apply in
     * the same call, so no change is left pending between calls.
     */
    private val editor: SharedPreferences.Editor

    init {

        // An exception from opening the file is logged and replaced with an
        // EmptySharePreferenceImpl, so construction does not fail.
        sharedPreference = try {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } catch (e: Exception) {
            logger.e(TAG, "${e.toString()}")
            EmptySharePreferenceImpl()
        }

        // Taken after the fallback, so it edits whichever preferences object was chosen.
        editor = sharedPreference.edit()
    }

    override fun getString(key: String, defValue: String?): String? {
        return sharedPreference.getString(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return sharedPreference.getLong(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return sharedPreference.getInt(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return sharedPreference.getFloat(key, defValue)
    }

    override fun getStringSet(key: String, defValue: Set<String>?): Set<String>? {
        return sharedPreference.getStringSet(key, defValue)
    }

    override fun apply(key: String, value: String?) {
        editor.putString(key, value).apply()
    }

    override fun apply(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun apply(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun apply(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    override fun apply(key: String, value: Set<String>?) {
        editor.putStringSet(key, value).apply()
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreference.getBoolean(key, defValue)
    }

    override fun apply(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    override fun removeKey(key: String) {
        // remove only marks the key, and the removal takes effect when apply runs.
        editor.remove(key)
        editor.apply()
    }

    override fun clear() {
        editor.clear()
        editor.apply()
    }

    companion object {
        private const val TAG: String = "SharePreferenceImpl"
    }
}
