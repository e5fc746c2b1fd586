/*
 * Implements SharedPreferences.Editor for preferences that another process holds. Each put, remove
 * and clear only queues a PreferenceAction. commitPending sends the whole queue as JSON with the
 * preference's uri through MessengerClientHelper. It then replays the same actions onto the cached
 * LiveData in SharedPreferencesRepositoryClientImpl.liveDataMap, so active observers see the
 * change without reloading. commit runs this on the caller's thread, and apply runs it on the
 * serial executor.
 */
package com.oplus.melody.model.repository.sharedpreferences

import android.content.SharedPreferences
import android.os.Bundle
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import app.executor.MessengerClientHelper
import app.executor.ThreadPools
import app.utils.AppContext
import app.utils.JsonUtils
import androidx.collection.ArrayMap
import java.util.Collections
import java.util.LinkedList

class BufferedEditor(private val preferenceName: String) : SharedPreferences.Editor {
    /**
     * Actions are kept in call order, and replay follows that order. clear then putInt("a", 1)
     * yields {a=1}, while putInt("a", 1) then clear yields an empty map.
     */
    private val pendingActions = LinkedList<MelodyAlivePreferencesHelper.PreferenceAction>()
    override fun putString(key: String, value: String?): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putString",
                key,
                value
            )
        )
    }

    override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putStringSet",
                key,
                values
            )
        )
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putInt",
                key,
                value
            )
        )
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putLong",
                key,
                value
            )
        )
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putFloat",
                key,
                value
            )
        )
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "putBoolean",
                key,
                value
            )
        )
    }

    override fun remove(key: String): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "remove",
                key
            )
        )
    }

    override fun clear(): SharedPreferences.Editor = apply {
        pendingActions.add(
            MelodyAlivePreferencesHelper.PreferenceAction(
                "clear"
            )
        )
    }

    /**
     * Returns false only when nothing was queued. true does not reflect whether the other process
     * applied the change, because the send result is not checked.
     */
    override fun commit(): Boolean {
        return commitPending()
    }

    /**
     * Work is queued on the serial executor, so successive apply calls replay in submission order.
     * The queue is read later, on that executor's thread.
     */
    override fun apply() {
        ThreadPools.MainAndSerialExecutors.serialExecutor.execute {
            commitPending()
        }
    }

    fun commitPending(): Boolean {
        // With an empty queue nothing is sent, and observers are not touched.
        if (pendingActions.isEmpty()) {
            return false
        }
        // 更新到主进程Preference
        val bundle = Bundle()
        bundle.putParcelable(
            "uri",
            MelodyAlivePreferencesHelper.buildUri(AppContext.context, preferenceName)
        )
        bundle.putString(
            "value",
            JsonUtils.toJson(pendingActions)
        )
        MessengerClientHelper.send(5002, bundle)
        // 更新到viewModel观察者
        val liveData = SharedPreferencesRepositoryClientImpl.liveDataMap[preferenceName]
        // With no cached LiveData, or no active observers, the local replay is skipped. The queue
        // is still cleared, so the same actions are not sent again.
        if (liveData == null || !liveData.hasActiveObservers()) {
            pendingActions.clear()
            return true
        }
        val newMap = ArrayMap<String, Any?>()
        // The replay starts from currentValue, not from the LiveData's value. setValue runs later
        // on the main thread, whereas currentValue is updated straight away below, so a following
        // commit builds on this one even before the main thread has run.
        newMap.putAll(liveData.currentValue ?: Collections.emptyMap())
        for (pendingAction in pendingActions) {
            val type = pendingAction.action
            when (type) {
                "clear" -> {
                    newMap.clear()
                }

                "remove" -> {
                    newMap.remove(pendingAction.key)
                }

                else -> {
                    // Every put stores the form that encodeValue produces, not the raw value.
                    newMap[pendingAction.key] =
                        MelodyAlivePreferencesHelper.encodeValue(pendingAction.value, null)
                }
            }
        }
        liveData.currentValue = newMap
        // LiveData.setValue must run on the main thread, so the new map is posted to the
        // main-thread executor.
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute {
            liveData.setValue(newMap)
        }
        pendingActions.clear()
        return true
    }

}
