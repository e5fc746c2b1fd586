/*
 * Supplies the app's SharedPreferences by name, choosing for each name between a plain file, an
 * encrypted file and a dedicated privacy file. getSharedPreferences routes each request: the
 * privacy name goes to getPrivacyPreferences, which seeds that plain file from the settings
 * preferences once per process, and most other names go to getEncryptedPreferences. Encrypted
 * instances are built once per name and cached in mEncryptedMap. migratePreferences fills each one
 * from its matching plain file, and creation falls back to the plain file when both attempts fail.
 * The cache and the privacy flag are process-wide state shared by all callers of this object.
 */
package com.oplus.melody.model.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.executor.PreferencesSource
import app.executor.FragmentLoader
import app.task.TypedArg
import app.track.AppTrackHelper
import app.utils.AppContext
import app.utils.Logger2
import app.utils.PreferencesUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

@Keep
object MelodyAndroidPreferencesGetter : PreferencesSource {

    private const val TAG = "MelodyAndroidPreferencesGetter"

    private const val PREFS_PRIVACY = "melody-model-privacy"
    private const val PREFS_SETTINGS = "melody-model-settings"
    private const val PREFS_CONFIG = "config"
    private const val PREF_HEY_MELODY_STATEMENT_ACCEPTED = "hey_melody_statement_accepted"
    private const val PREF_STATEMENT_ACCEPTED = "statement_accepted"
    private const val PREF_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED = "use_basic_functions_only_accepted"
    private const val PREF_STATEMENT_EXIT_TIMES = "statement_exit_times"
    private const val PREF_MELODY_MIGRATED = "melody_migrated"

    /**
     * Set once the privacy file has been checked, and seeded if needed, in this process; it is
     * read outside the lock first so later calls skip synchronization.
     */
    private var mPrivacyInitialized = false

    /**
     * Serves as the mapping function of mEncryptedMap.computeIfAbsent, so it receives the
     * encrypted file name as its argument, while prefName is the plain file name used for
     * migration and for the fallback.
     */
    private class EncryptedPreferencesCreator(
        private val context: Context,
        private val prefName: String
    ) : (String) -> SharedPreferences {
        override fun invoke(encryptedPrefName: String): SharedPreferences {
            // retryCount takes the values 1 and 2, so creation is tried twice before falling back.
            for (retryCount in 1 until 3) {
                try {
                    val pref = EncryptedSharedPreferences.create(
                        encryptedPrefName,
                        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                    // Copies the plain file's entries into the new encrypted file before it is
                    // handed out, so callers still see values stored earlier.
                    migratePreferences(context, prefName, pref)
                    return pref
                } catch (t: Throwable) {
                    Logger2.error(
                        TAG,
                        "getEncryptedPreferences create retryCount: $retryCount, e: ",
                        t
                    )
                    AppTrackHelper.trackErrorMsg(
                        1, "$TAG-Failed to create preferences " + encryptedPrefName
                                + ", error: " + Logger2.sanitize(t.toString())
                    )
                }
                // Reached only after a failed attempt; deleting the encrypted file lets the next
                // attempt start from an empty file rather than the one that failed to open.
                context.deleteSharedPreferences(encryptedPrefName)
            }
            // All attempts failed: fall back to the plain preferences file
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
    }

    /**
     * Keyed by encrypted file name; whatever the creator returns, including the plain fallback,
     * stays cached under that key for the life of the process.
     */
    private val mEncryptedMap = ConcurrentHashMap<String, SharedPreferences>()

    private fun getEncryptedPreferences(context: Context, name: String): SharedPreferences {
        val prefName = name + "-encrypted"
        // A plain lookup first keeps the common path cheap, and computeIfAbsent then runs at most
        // one creator per name.
        return mEncryptedMap[prefName]
            ?: mEncryptedMap.computeIfAbsent(prefName,
                EncryptedPreferencesCreator(context, name))
    }

    /**
     * Always returns the plain privacy file; the copy from settings happens only while that file
     * does not exist yet, so later writes to it are not overwritten.
     */
    private fun getPrivacyPreferences(context: Context): SharedPreferences {
        val prefName = PREFS_PRIVACY
        if (!mPrivacyInitialized) {
            synchronized(this) {
                if (!mPrivacyInitialized) {
                    val file = getSharedPreferencesPath(prefName)
                    // A null path counts as a missing file, so seeding also runs when the path
                    // cannot be resolved.
                    if (file == null || !file.exists()) {
                        // Copy the privacy flags from the settings preferences on first use
                        val pref: SharedPreferences = getSharedPreferences(PREFS_SETTINGS)
                        // The settings file comes from the public getSharedPreferences, so it
                        // follows that method's routing; missing keys read as false and 0.
                        val heyMelodyAccepted = pref.getBoolean(
                            PREF_HEY_MELODY_STATEMENT_ACCEPTED, false
                        )
                        val accepted = pref.getBoolean(PREF_STATEMENT_ACCEPTED, false)
                        val basicOnlyAccepted = pref.getBoolean(
                            PREF_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, false
                        )
                        val exitTimes = pref.getInt(PREF_STATEMENT_EXIT_TIMES, 0)
                        Logger2.debug(
                            TAG, "getPrivacyPreferences from settings h"
                                    + heyMelodyAccepted + " p" + accepted + " b" + basicOnlyAccepted
                                    + " t" + exitTimes
                        )
                        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(PREF_HEY_MELODY_STATEMENT_ACCEPTED, heyMelodyAccepted)
                            .putBoolean(PREF_STATEMENT_ACCEPTED, accepted)
                            .putBoolean(PREF_USE_BASIC_FUNCTIONS_ONLY_ACCEPTED, basicOnlyAccepted)
                            .putInt(PREF_STATEMENT_EXIT_TIMES, exitTimes)
                            .apply()
                    }
                    // Set even when nothing was copied, so the existence check runs at most once
                    // per process.
                    mPrivacyInitialized = true
                }
            }
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    /**
     * Asks FragmentLoader, targeting the application context, to invoke getSharedPreferencesPath
     * with the name; any result that is not a File becomes null.
     */
    private fun getSharedPreferencesPath(name: String?): File? {
        val context = AppContext.context
        val result = FragmentLoader(Context::class.java).apply { target = context }
            .invoke("getSharedPreferencesPath", TypedArg(String::class.java, name))
        return if (result is File) result else null
    }

    internal fun migratePreferences(
        context: Context, prefName: String,
        pref: SharedPreferences
    ) {
        // Once the encrypted file carries this marker, every later creation skips the copy.
        if (pref.getBoolean(PREF_MELODY_MIGRATED, false)) {
            return
        }
        val values: Map<String, *>? = context.getSharedPreferences(
            prefName, Context.MODE_PRIVATE
        ).all
        // With an empty or absent plain file nothing is written, not even the marker, so the check
        // repeats on the next creation.
        if (values != null && values.isNotEmpty()) {
            val editor = pref.edit()
            for ((k, v) in values) {
                // Values of any type not listed here are skipped.
                when (v) {
                    is String -> editor.putString(k, v)
                    is Int -> editor.putInt(k, v)
                    is Boolean -> editor.putBoolean(k, v)
                    is Float -> editor.putFloat(k, v)
                    is Long -> editor.putLong(k, v)
                    is Set<*> -> {
                        editor.putStringSet(k, v as Set<String>)
                    }
                }
            }
            // The marker is written in the same apply as the copied values.
            editor.putBoolean(PREF_MELODY_MIGRATED, true)
                .apply()
        }
    }

    override fun getSharedPreferences(name: String): SharedPreferences {
        val context = AppContext.context
        if (PREFS_PRIVACY == name) {
            return getPrivacyPreferences(context)
        }
        // The config file, the name from PreferencesUtils, and every name when running in either
        // of the two listed packages stay plain; any other name, for example "foo", is served from
        // "foo-encrypted".
        if (PREFS_CONFIG != name
            && !TextUtils.equals(context.packageName, "com.coloros.oppopods")
            && !TextUtils.equals(context.packageName, "com.ixlalor.twspods")
            && !TextUtils.equals(name, PreferencesUtils.getPreferencesName())
        ) {
            return getEncryptedPreferences(context, name)
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
