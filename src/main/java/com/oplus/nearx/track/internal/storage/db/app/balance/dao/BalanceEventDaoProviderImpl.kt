/*
 * Forwards every balance-count operation for one appId to a content provider through
 * ContentResolver.call on BalanceEventContract.AUTHORITY_URI, with each call's arguments packed in
 * a Bundle that always carries "appId". The two insert methods send eventTime, num and uploadType.
 * The query methods read a string list from the returned Bundle and turn each JSON string into an
 * entity through BalanceUtils, while removal turns entities into JSON strings with
 * BalanceUtils.toJson. Every call sits inside runCatching, so provider and parsing failures are
 * logged instead of thrown, and callers see null or no effect.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.interfaces.BalanceEventContract
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.getLogger

/**
 * @Description 负责所有被平衡操作
 */
class BalanceEventDaoProviderImpl(private val appId: Long, private val context: Context) : BalanceEventDao {

    companion object {
        private const val TAG = "Track.BalanceEventDaoProviderImpl"
    }



    /**
     * Only appId is sent, with no time cutoff, so the choice of which rows count as overdue is
     * made by the provider that handles this call.
     */
    override fun cleanOverdueBalance() {
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "cleanOverdueBalance", null, extras)
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] cleanOverdueBalance: error=$error")
        }
    }

    /**
     * Failures here are logged at debug level, while the other methods log at error level.
     */
    override fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int) {
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
                putLong("eventTime", eventTime)
                putLong("num", num)
                putInt("uploadType", uploadType)
            }
            // The method string and the Bundle keys are the contract with the provider and must
            // match its names exactly.
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "insertBalanceCreateCount", null, extras)
        }.onFailure { error ->
            getLogger().d(TAG, "appId=[$appId] insertBalanceCreateCount: error=$error")
        }
    }

    /**
     * Sends the same Bundle keys as insertBalanceCreateCount, and only the method string differs.
     */
    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) {
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
                putLong("eventTime", eventTime)
                putLong("num", num)
                putInt("uploadType", uploadType)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "insertBalanceUploadCount", null, extras)
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] insertBalanceUploadCount: error=$error")
        }
    }

    /**
     * Returns null when the provider returns no Bundle, when the data key is missing or empty, or
     * when anything throws. Otherwise it returns a list that leaves out every string for which
     * fromJson returns null, so three strings with one that cannot be parsed yield two entities.
     */
    override fun queryBalanceCompleteness(): List<BalanceCompleteness>? {
        var balances: List<BalanceCompleteness>? = null
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
            }
            val result = context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "queryBalanceCompleteness", null, extras)
            result?.let { resultBundle: Bundle ->
                val json: ArrayList<String> = resultBundle.getStringArrayListSafely("queryBalanceCompletenessData") ?: return@runCatching
                if (json.isNullOrEmpty()) {
                    return@runCatching
                }
                val entities = mutableListOf<BalanceCompleteness>()
                json.forEach {
                    BalanceUtils.fromJson(it)?.apply {
                        entities.add(this)
                    }
                }

                // balances is set only after the whole loop finishes, so an exception during
                // parsing returns null rather than a partial list.
                balances = entities
            }
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] queryBalanceCompleteness: error=$error")
        }
        return balances
    }

    /**
     * Follows the same flow as queryBalanceCompleteness, using its own method string and data key
     * and parsing each string with BalanceUtils.fromHashJson.
     */
    override fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>? {
        var balances: List<BalanceHashCompleteness>? = null
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
            }
            val result = context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "queryBalanceHashCompleteness", null, extras)
            result?.let { resultBundle: Bundle ->
                val json: ArrayList<String> = resultBundle.getStringArrayListSafely("queryBalanceHashCompletenessData") ?: return@runCatching
                if (json.isNullOrEmpty()) {
                    return@runCatching
                }
                val entities = mutableListOf<BalanceHashCompleteness>()
                json.forEach {
                    BalanceUtils.fromHashJson(it)?.apply {
                        entities.add(this)
                    }
                }

                balances = entities
            }
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] queryBalanceHashCompleteness: error=$error")
        }
        return balances
    }

    override fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        var balances: List<BalanceRealtimeCompleteness>? = null
        runCatching {
            val extras = Bundle().apply {
                putLong("appId", appId)
            }
            // The realtime variant uses the shortened names "queryBalanceRCompleteness" and
            // "queryBalanceRCompletenessData" for both the method and the result key.
            val result = context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "queryBalanceRCompleteness", null, extras)
            result?.let { resultBundle: Bundle ->
                val json: ArrayList<String> = resultBundle.getStringArrayListSafely("queryBalanceRCompletenessData") ?: return@runCatching
                if (json.isNullOrEmpty()) {
                    return@runCatching
                }
                val entities = mutableListOf<BalanceRealtimeCompleteness>()
                json.forEach {
                    BalanceUtils.fromRealTimeJson(it)?.apply {
                        entities.add(this)
                    }
                }

                balances = entities
            }
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] queryBalanceRCompleteness: error=$error")
        }
        return balances
    }

    /**
     * A null or empty list returns before any provider call, so no empty removal request is sent.
     */
    override fun removeBalance(list: List<IBalanceCompleteness>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        runCatching {
            // Each entity becomes the string form of BalanceUtils.toJson, and the whole batch goes
            // to the provider in one call under "balanceList".
            val entityids = arrayListOf<String>().apply {
                list?.forEach {
                    add(BalanceUtils.toJson(it).toString())
                }
            }
            val extras = Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("balanceList", entityids)
            }
            context.contentResolver.call(BalanceEventContract.AUTHORITY_URI, "removeBalance", null, extras)
        }.onFailure { error ->
            getLogger().e(TAG, "appId=[$appId] removeBalance: error=$error")
        }
    }
}
