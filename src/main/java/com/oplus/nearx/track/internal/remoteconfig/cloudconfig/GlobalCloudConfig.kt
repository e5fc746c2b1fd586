/*
 * Holds the global cloud configuration for one app and normalises it as it is stored. Assigning
 * the domain list splits it into tech and business hosts by tag. Assigning the app config clamps
 * its upload, hash and balance settings to UploadStrategy bounds. The two rule setters index event
 * rules and blacklisted events by eventType_eventId. Rule maps are swapped as whole new objects,
 * so readers see either the old map or the new one.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.globalurl.entity.AreaHostEntity
import com.oplus.nearx.track.internal.common.Constants.UploadStrategy
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.getLogger
import java.util.concurrent.ConcurrentHashMap

class GlobalCloudConfig {

    companion object {
        private const val TAG = "AppGlobalCloudConfig"

        private const val BIZ = "BIZ"

        private const val TECH = "TECH"
    }

    /**
     * Entries tagged TECH or BIZ copy their host into techGlobalDomain or bizGlobalDomain, and a
     * later entry with the same tag overwrites an earlier one. Other tags are only logged. A tag
     * absent from the new list leaves its previous host in place.
     */
    var globalDomainList: List<AreaHostEntity> = listOf()
        set(value) {
            value.forEach {
                when (it.tag) {
                    TECH -> {
                        techGlobalDomain = it.host
                    }
                    BIZ -> {
                        bizGlobalDomain = it.host
                    }
                    else -> {
                        getLogger().e(TAG, "globalDomain tag not in [$BIZ,$TECH]")
                    }
                }
            }

            field = value
        }

    /**
     * The setter stores the entity returned by adjustAppConfig, which is the same object clamped
     * in place. The initial default comes from the initializer and is not passed through
     * adjustAppConfig.
     */
    var appConfig = AppConfigEntity()

        set(value) {
            field = adjustAppConfig(value)
        }
    /**
     * Stored as given, with no range checks.
     */
    var appConfigFlexibleEntity = AppConfigFlexibleEntity()

    /**
     * Each value is compared with its MAX first and then with its MIN. For example, an
     * uploadIntervalCount above UPLOAD_INTERVAL_COUNT_MAX is lowered to that MAX, and one below
     * UPLOAD_INTERVAL_COUNT_MIN is raised to that MIN. hashTimeFrom and hashTimeUntil share the
     * UPLOAD_HASH_TIME range.
     */
    private fun adjustAppConfig(appConfigEntity: AppConfigEntity): AppConfigEntity {
        if (appConfigEntity.uploadIntervalCount > UploadStrategy.UPLOAD_INTERVAL_COUNT_MAX) {
            appConfigEntity.uploadIntervalCount = UploadStrategy.UPLOAD_INTERVAL_COUNT_MAX
        }

        if (appConfigEntity.uploadIntervalCount < UploadStrategy.UPLOAD_INTERVAL_COUNT_MIN) {
            appConfigEntity.uploadIntervalCount = UploadStrategy.UPLOAD_INTERVAL_COUNT_MIN
        }

        if (appConfigEntity.uploadIntervalTime > UploadStrategy.UPLOAD_INTERVAL_TIME_MAX) {
            appConfigEntity.uploadIntervalTime = UploadStrategy.UPLOAD_INTERVAL_TIME_MAX
        }

        if (appConfigEntity.uploadIntervalTime < UploadStrategy.UPLOAD_INTERVAL_TIME_MIN) {
            appConfigEntity.uploadIntervalTime = UploadStrategy.UPLOAD_INTERVAL_TIME_MIN
        }

        if (appConfigEntity.hashTimeFrom > UploadStrategy.UPLOAD_HASH_TIME_MAX) {
            appConfigEntity.hashTimeFrom = UploadStrategy.UPLOAD_HASH_TIME_MAX
        }

        if (appConfigEntity.hashTimeFrom < UploadStrategy.UPLOAD_HASH_TIME_MIN) {
            appConfigEntity.hashTimeFrom = UploadStrategy.UPLOAD_HASH_TIME_MIN
        }

        if (appConfigEntity.hashTimeUntil > UploadStrategy.UPLOAD_HASH_TIME_MAX) {
            appConfigEntity.hashTimeUntil = UploadStrategy.UPLOAD_HASH_TIME_MAX
        }

        if (appConfigEntity.hashTimeUntil < UploadStrategy.UPLOAD_HASH_TIME_MIN) {
            appConfigEntity.hashTimeUntil = UploadStrategy.UPLOAD_HASH_TIME_MIN
        }

        if (appConfigEntity.hashUploadIntervalCount > UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MAX) {
            appConfigEntity.hashUploadIntervalCount = UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MAX
        }

        if (appConfigEntity.hashUploadIntervalCount < UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MIN) {
            appConfigEntity.hashUploadIntervalCount = UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MIN
        }

        if (appConfigEntity.balanceIntervalTime > UploadStrategy.BALANCE_INTERVAL_TIME_MAX) {
            appConfigEntity.balanceIntervalTime = UploadStrategy.BALANCE_INTERVAL_TIME_MAX
        }

        if (appConfigEntity.balanceIntervalTime < UploadStrategy.BALANCE_INTERVAL_TIME_MIN) {
            appConfigEntity.balanceIntervalTime = UploadStrategy.BALANCE_INTERVAL_TIME_MIN
        }

        if (appConfigEntity.balanceFlushIntervalTime > UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MAX) {
            appConfigEntity.balanceFlushIntervalTime = UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MAX
        }

        if (appConfigEntity.balanceFlushIntervalTime < UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MIN) {
            appConfigEntity.balanceFlushIntervalTime =
                UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MIN
        }
        return appConfigEntity
    }

    var eventRuleMap: Map<String, EventRuleEntity> = mapOf()
        private set

    /**
     * Empty until a domain list with a BIZ entry is assigned.
     */
    var bizGlobalDomain: String = ""

    var techGlobalDomain: String = ""

    var blackEventRuleMap: Map<String, EventBlackEntity> = mapOf()
        private set

    /**
     * An empty list keeps the current map. Otherwise a fresh ConcurrentHashMap replaces it, and
     * duplicate keys keep the last entry; eventType 1 and eventId x become key "1_x".
     */
    fun setEventRuleMap(eventRuleList: List<EventRuleEntity>) {
        if (eventRuleList.isEmpty()) {
            return
        }

        val eventRuleCache = ConcurrentHashMap<String, EventRuleEntity>()
        eventRuleList.forEach {
            eventRuleCache["${it.eventType}_${it.eventId}"] = it
        }
        eventRuleMap = eventRuleCache
    }

    /**
     * Follows the same rules as setEventRuleMap: an empty list keeps the current blacklist, and a
     * non-empty one replaces it entirely.
     */
    fun setBlackEventRuleMap(blackEventList: List<EventBlackEntity>) {
        if (blackEventList.isEmpty()) {
            return
        }

        val eventRuleCache = ConcurrentHashMap<String, EventBlackEntity>()
        blackEventList.forEach {
            eventRuleCache["${it.eventType}_${it.eventId}"] = it
        }
        blackEventRuleMap = eventRuleCache
    }
}
