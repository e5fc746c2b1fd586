/*
 * Client-side PreferencesRepository. It keeps one MessengerLiveData per preference name, created
 * on first observe and cached in liveDataMap, and hands out a new BufferedEditor on each getEditor
 * call.
 */
package com.oplus.melody.model.repository.sharedpreferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import app.executor.MessengerLiveData
import app.prefs.PreferencesRepository
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

object SharedPreferencesRepositoryClientImpl : PreferencesRepository() {
    @JvmField
    val mapType: Type =
        object : TypeToken<Map<String, String>>() {}.type
    val liveDataMap = ConcurrentHashMap<String, MessengerLiveData<Map<String, *>>>()
    override fun observePreferences(preferenceName: String): LiveData<Map<String, *>> {
        // computeIfAbsent creates at most one LiveData per name even with concurrent callers.
        // BufferedEditor later updates that same instance.
        return liveDataMap.computeIfAbsent(preferenceName, PreferenceLoader)
    }

    override fun getEditor(preferenceName: String): SharedPreferences.Editor {
        return BufferedEditor(preferenceName)
    }
}
