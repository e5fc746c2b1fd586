/*
 * Serves SharedPreferences inside this process. getEditor and observePreferences go straight to
 * the files that MelodyAndroidPreferencesGetter returns. handleMessage answers Message requests
 * whose "uri" bundle entry names the preferences file in its first path segment.
 * PreferencesLiveData listens for changes only while it has active observers. Request 5001 streams
 * that LiveData as JSON, 5002 replies with a count of queried values, and 5003 replies with JSON
 * of all entries or of one.
 */
package app.prefs

import android.content.SharedPreferences
import android.net.Uri
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.executor.MessengerServerHelper
import app.utils.JsonUtils
import androidx.collection.ArrayMap
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.model.util.MelodyAndroidPreferencesGetter
import app.common3.ByteUtil
import app.common.ToastUtils

object AndroidPreferencesRepository : PreferencesRepository() {
    override fun getEditor(prefsName: String): SharedPreferences.Editor {
        return MelodyAndroidPreferencesGetter
            .getSharedPreferences(prefsName).edit()
    }

    override fun observePreferences(prefsName: String): LiveData<Map<String, *>> {
        return PreferencesLiveData(prefsName)
    }

    class PreferencesLiveData(private val prefsName: String) :
        LiveData<Map<String, *>>() {

        /**
         * The same listener instance is registered and unregistered, so removal in onInactive
         * matches the registration.
         */
        private val listener = PreferenceChangeListener(this)

        /** Publishes the file's current entries, from whichever thread changed them. */
        fun publish(preferences: SharedPreferences) {
            // postValue allows calls off the main thread, and the HashMap copy makes each emission
            // its own map.
            postValue(HashMap(preferences.all))
        }

        override fun onActive() {
            val preferences =
                MelodyAndroidPreferencesGetter.getSharedPreferences(prefsName)
            preferences.registerOnSharedPreferenceChangeListener(listener)
            // Invokes the listener once by hand with the key "<init>", so the first value does not
            // wait for an actual change.
            listener.onSharedPreferenceChanged(preferences, "<init>")
        }

        override fun onInactive() {
            val preferences =
                MelodyAndroidPreferencesGetter.getSharedPreferences(prefsName)
            // No listener stays registered while nobody observes, so edits made meanwhile only
            // show on the next onActive.
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    override fun handleMessage(message: Message): Boolean {
        val data = message.data
        // A message without a "uri" entry is reported as not handled.
        val uri = data.getParcelable<Uri>("uri") ?: return false
        when (message.what) {
            5001 -> {
                // The first path segment names the preferences file whose changes are streamed as
                // JSON.
                val prefsName = uri.pathSegments[0]!!
                MessengerServerHelper.startListen(
                    message,
                    Transformations.map(PreferencesLiveData(prefsName)) { JsonUtils.toJson(it) }
                )
            }
            5002 -> {
                // A missing value is read as "[]", an empty action list.
                val v = data.getString("value") ?: "[]"
                val actions = JsonUtils.fromJson<List<MelodyAlivePreferencesHelper.PreferenceAction>>(v, MelodyAlivePreferencesHelper.actionListType)!!
                val value = uri.pathSegments.takeIf { !it.isNullOrEmpty() }?.let {
                    val prefs = MelodyAndroidPreferencesGetter.getSharedPreferences(it[0]!!)
                    // The reply carries how many values the actions matched, not the values. An
                    // empty path gives 0.
                    MelodyAlivePreferencesHelper.queryValues(prefs, actions).size
                } ?: 0
                val map = ToastUtils.bundleOf("value" to value)
                MessengerServerHelper.reply(message, map)
            }
            5003 -> {
                val v = uri.pathSegments.takeIf { !it.isNullOrEmpty() }?.let {
                    val prefsName = it[0]!!
                    val prefs = MelodyAndroidPreferencesGetter.getSharedPreferences(prefsName)
                    // With one segment, every entry is returned wrapped. With more, segment two is
                    // the key and segment three the default type, "4" when absent. For example,
                    // path /a/b reads key "b" from file "a" with type "4".
                    if (it.size == 1) {
                        // get all preferences
                        val rt = ArrayMap<String, Any?>()
                        prefs.all.forEach {
                            val key = it.key
                            rt[key] = MelodyAlivePreferencesHelper.wrapValue(it.value)
                        }
                        rt
                    } else {
                        // get specified preference
                        val key = it[1]!!
                        val defType = if (it.size > 2) it[2] else "4"
                        ByteUtil.singletonOf(
                            key to MelodyAlivePreferencesHelper.wrapValue(
                                MelodyAlivePreferencesHelper.getPreference(prefs, key, defType)
                            )
                        )
                    }
                } ?: emptyMap<String, Any?>()
                // An empty path replies with the JSON of an empty map.
                MessengerServerHelper.reply(message, ToastUtils.bundleOf("value" to JsonUtils.toJson(v)))
            }
            else -> {
                // Only the codes 5001, 5002 and 5003 count as handled.
                return false
            }
        }
        return true
    }
}
