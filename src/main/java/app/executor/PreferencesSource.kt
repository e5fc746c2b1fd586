/*
 * Gives access to a SharedPreferences instance looked up by name.
 */
package app.executor

import android.content.SharedPreferences

interface PreferencesSource {
    fun getSharedPreferences(name: String): SharedPreferences
}
