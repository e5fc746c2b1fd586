/*
 * Applies remote blacklist rules to an event before it is recorded. blackListEventFilter fetches
 * the app's rule map and hands it to filterEventBlackInternal, which looks up the rule keyed by
 * group and id. dealBlackEvent then uses the device operator value from PhoneMsgUtil to decide
 * whether to drop the whole event or only strip listed fields from its JSON event_info through
 * deleteKey. A null result means the event is blocked; otherwise the same bean is returned,
 * possibly with fields removed from event_info.
 */
package com.oplus.nearx.track.internal.record

import android.text.TextUtils

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger

import org.json.JSONException
import org.json.JSONObject

/**
 * @ProjectName:    BlackEventRuleService
 * @Package: com.oplus.nearx.track.internal.record
 * @Description: 黑名单服务
 */
internal object BlackEventRuleService {

    fun blackListEventFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        val blackListEventFilterMap = TrackApi.getInstance(appId).getRemoteConfigManager().blackEventRuleConfig
        return filterEventBlackInternal(appId, trackBean, blackListEventFilterMap)
    }


    /**
     * 功能描述: </br> 黑名单内部实现
     *
     * @param appId           appId
     * @param trackBean       trackBean
     * @param filterMap       黑名单列表
     * @return 命中黑名单返回 null，否则返回 trackBean
     */
    fun filterEventBlackInternal(
        appId: Long,
        trackBean: TrackBean,
        filterMap: Map<String, EventBlackEntity>
    ): TrackBean? {
        // The key joins group and id with an underscore, so group "app" and id "click" look up
        // "app_click"; events with no rule pass unchanged.
        val blacklistEntity =
            filterMap["${trackBean.event_group}_${trackBean.event_id}"] ?: return trackBean
        val isBlackEvent =
            dealBlackEvent(appId, blacklistEntity, PhoneMsgUtil.operation, trackBean)
        if (isBlackEvent) {
            logger.d(
                "DataFilterBlackList",
                "appId=[$appId] EventFilter: blackList is open , [eventType=" + trackBean.event_group + "]_[eventId=" + trackBean.event_id + "] is in the whiteList range,can't upload"
            )
            return null
        }
        return trackBean
    }


    /**
     * 功能描述: </br> 判断事件是否命中黑名单：运营商匹配（或未配置运营商）时，配置了 blackKey 则删除对应字段，否则整个事件命中黑名单
     *
     * @param appId           appId
     * @param configEntity    配置策略
     * @param operation       operation
     * @param trackBean       trackBean
     * @return true 表示事件需要被过滤
     */
    private fun dealBlackEvent(
        appId: Long,
        configEntity: EventBlackEntity,
        operation: String,
        trackBean: TrackBean
    ): Boolean {
        return try {
            var isInBlackList = false
            // A field list counts as configured only when blackKey is neither blank nor the
            // literal "[]".
            val blackKeyList = configEntity.blackKey.trim().isNotEmpty() &&
                    !TextUtils.equals(configEntity.blackKey.trim(), "[]")
            // With no operator restriction the rule applies on every device.
            if (configEntity.operationBlackList == null || configEntity.operationBlackList.isEmpty() ||
                TextUtils.equals(configEntity.operationBlackList.trim(), "[]")
            ) {
                if (blackKeyList) {
                    // Stripping fields leaves isInBlackList false, so the event is still uploaded,
                    // just without those fields.
                    deleteKey(configEntity.blackKey.trim(), trackBean)
                } else {
                    isInBlackList = true
                }
            } else {
                logger.d("DataFilterBlackList", "appId=[$appId] EventFilter: is contains operation = [${configEntity.operationBlackList.contains(operation)}]")
                // This is a substring test on the raw operator list string, so an operator value
                // found anywhere inside it matches; an empty operator never matches, and the event
                // passes untouched.
                if (operation.isNullOrEmpty() ||
                    !configEntity.operationBlackList.contains(operation)
                ) {
                    isInBlackList = false
                } else if (blackKeyList) {
                    deleteKey(configEntity.blackKey.trim(), trackBean)
                } else {
                    isInBlackList = true
                }
            }
            isInBlackList
        } catch (e: JSONException) {
            logger.e(
                "DataFilterBlackList",
                "appId=[$appId] EventFilter: generate cacheEventRuleMap error=[${e.getStackMsg()}]"
            )
            // If parsing fails, the event is not blocked.
            false
        }
    }

    /**
     * Removes one pair of surrounding brackets, then deletes each comma-separated key from
     * event_info, reparsing event_info for every key; for example, "[a,b]" removes a and b. Keys
     * are not trimmed, so "a, b" looks for " b". The caller guarantees keys is non-empty and
     * already trimmed, which the index reads rely on.
     */
    private fun deleteKey(keys: String, trackBean: TrackBean) {
        var blackKeys = keys
        if (TextUtils.equals("[", blackKeys[0].toString()) && TextUtils.equals("]", blackKeys[blackKeys.length - 1].toString())) {
            blackKeys = blackKeys.trim().substring(1, blackKeys.length - 1)
        }
        if (blackKeys.isEmpty()) return
        blackKeys.split(",").forEach { blackKey ->
            try {
                val data = JSONObject(trackBean.event_info)
                if (data.has(blackKey)) {
                    data.remove(blackKey)
                    // event_info is rewritten only when the key was present, so an absent key
                    // leaves the original text unchanged.
                    trackBean.event_info = data.toString()
                }
            } catch (e: Exception) {
                // event_info 不是合法 JSON 时跳过
            }
        }
    }
}
