/*
 * Defines the editor and observation calls that every preference source provides. getInstance
 * hands out one implementation, picked on first use and kept for the rest of the process.
 */
package app.prefs

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl

abstract class PreferencesRepository : LifecycleObserverBase() {
    companion object {
        // The main process reads the preference files itself, other processes use the client
        private val repository: PreferencesRepository by lazy {
            val context = AppContext.context
            // The check needs the process name to equal the package name exactly. lazy runs this
            // block at most once, under its default synchronized mode.
            if (TextUtils.equals(
                    context.packageName,
                    ProcessUtils.getProcessName(context)
                )
            ) {
                AndroidPreferencesRepository
            } else {
                SharedPreferencesRepositoryClientImpl
            }
        }

        @JvmStatic
        fun getInstance(): PreferencesRepository {
            return repository
        }
    }

    abstract fun getEditor(prefsName: String): SharedPreferences.Editor

    /**
     * Emits maps of the named file's entries.
     */
    abstract fun observePreferences(prefsName: String): LiveData<Map<String, *>>
}
