/*
 * Wraps one private SharedPreferences file, opened lazily on first use, and exposes the
 * shared_prefs directory for cleanup scans.
 */
package app.cloudconfig

import android.content.Context
import java.io.File

internal class PreferenceStore(
    context: Context,
    spkey: String
) {

    val sharedPrefsDir = lazy { File(context.dataDir, "shared_prefs") }

    val preferences = lazy { context.getSharedPreferences(spkey, Context.MODE_PRIVATE) }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.value.getInt(key, defValue)
    }
}
