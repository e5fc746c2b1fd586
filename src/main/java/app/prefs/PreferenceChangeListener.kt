/*
 * Registered on a SharedPreferences file, it republishes the whole file to its LiveData on every
 * change; the changed key, which may be null, is never read.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * Hands each change of a preference file on to the LiveData that observes the file.
 */
class PreferenceChangeListener(private val liveData: AndroidPreferencesRepository.PreferencesLiveData) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        liveData.publish(sharedPreferences)
    }
}
