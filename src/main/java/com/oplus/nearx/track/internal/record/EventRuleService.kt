/*
 * Decides whether an event may be cached, and with which upload settings, using the app's remote
 * event rule map keyed by group and id. checkEventCacheStatus validates the bean and, when rules
 * exist, runs eventRuleFilter. That method applies the whitelist and track-type checks in
 * filterEventInternal, which copies rule settings onto the bean through
 * updateTrackBeanByEventRule, and then samples by hashing the device DUID against the rule's
 * interval list. checkIsRealtimeEvent separately reports whether a rule marks an event for
 * realtime upload. Filtering changes the bean passed in, so rule fields stay set on it even when
 * sampling later rejects it.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.CdoMurmur3Hash
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackTypeHelper
import com.oplus.nearx.track.internal.utils.logger

/**
 * 事件规则（白名单、采样）过滤服务
 */
internal object EventRuleService {

    /**
     * 功能描述: </br>  the event table cache are deleted and uploaded according to the EventRuleEntity configuration policy
     *
     * @param appId    appId
     * @param trackBean trackBean
     * @return [Int] return -1: missing event group/id or filtered out by the rules  0: null trackBean or without any configuration rule  1: passes the rules, enter event cache table
     */
    fun checkEventCacheStatus(appId: Long, trackBean: TrackBean?): Int {
        if (trackBean == null) return 0
        if (trackBean.event_group.isEmpty() || trackBean.event_id.isEmpty()) return -1

        // An empty rule map yields 0 rather than 1, so callers can tell "no rules" apart from
        // "passed the rules".
        val eventRuleFilterMap = TrackApi.getInstance(appId).getRemoteConfigManager().eventRuleConfig
        //没有策略配置的时候默认放行
        if (eventRuleFilterMap.isEmpty()) return 0

        val filterResult = eventRuleFilter(trackBean, appId)
        return if (filterResult == null) {
            -1
        } else {
            1
        }
    }


    fun checkIsRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {
        if (appId <= 0 || eventGroup.isBlank() || eventId.isBlank()) {
            return false
        }
        val eventRuleFilterMap = TrackApi.getInstance(appId).getRemoteConfigManager().eventRuleConfig
        if (eventRuleFilterMap.isEmpty()) return false
        // Events without a rule are never treated as realtime.
        val config = eventRuleFilterMap["${eventGroup}_$eventId"] ?: return false
        return config.uploadType == UploadType.REALTIME.value()
    }

    /**
     * @param appId     appId
     * @param trackBean trackBean
     * @return 不在白名单内的事件被过滤掉,返回null,开关关闭的事件被过滤掉，返回null。
     */
    fun eventRuleFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        // The rule map is fetched again here, so this method can also be called directly.
        val eventRuleFilterMap = TrackApi.getInstance(appId).getRemoteConfigManager().eventRuleConfig
        val result = filterEventInternal(appId, trackBean, eventRuleFilterMap)
        var filterResult = result

        //采样命中规则
        if (filterResult != null && !filterResult.event_sample_intervals.isBlank()
            && filterResult.event_sample_intervals != "[0-100000]"
        ) {
            // The hash of the DUID string is the value tested against each interval.
            val isPassed = isSamplePassed(
                CdoMurmur3Hash.murmur3Hash(PhoneMsgUtil.getDUID().toString()),
                filterResult.event_sample_intervals
            )
            if (!isPassed) {
                filterResult = null
                logger.logCore(
                    "TrackRecord",
                    "appId=[$appId], result=[success:false, msg:\"event is not on the sample intervals\"], data=[$trackBean]"
                )
            }
        }
        return filterResult
    }


    /**
     * 功能描述: </br> 过滤白名单内部实现
     *
     * @param appId           appId
     * @param trackBean       trackBean
     * @param filterMap       白名单列表
     * @return 通过过滤返回更新后的 trackBean，否则返回 null
     */
    fun filterEventInternal(
        appId: Long,
        trackBean: TrackBean,
        filterMap: Map<String, EventRuleEntity>
    ): TrackBean? {
        // An empty map passes everything, which matters only for direct callers, since
        // checkEventCacheStatus returns earlier on an empty map.
        if (filterMap.isEmpty()) return trackBean

        val whiteListEntity =
            filterMap["${trackBean.event_group}_${trackBean.event_id}"]
        // Unlike the blacklist, once any rules exist, an event without its own rule is rejected.
        if (whiteListEntity == null) {
            logger.logCore(
                "TrackRecord",
                "appId=[$appId], result=[success:false, msg:\"event is not on the whitelist\"], data=[$trackBean]"
            )
            return null
        }

        // Only track types 2 and 4 are gated by the types the user enabled; every other type
        // passes straight to the update.
        if (whiteListEntity.trackType == 4 || whiteListEntity.trackType == 2) {
            //仅保留用户开启的 trackType
            TrackTypeHelper.checkTrackType()
            val userTrackTypeList =
                TrackTypeHelper.parasTrackTypeList(TrackTypeHelper.lastedTrackTypeBinary)
            if (userTrackTypeList.isEmpty()) {
                logger.d(
                    "DataFilterList",
                    "appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty,can not upload"
                )
                return null
            }
            if (userTrackTypeList.contains(whiteListEntity.trackType)) {
                updateTrackBeanByEventRule(trackBean, whiteListEntity)
            } else {
                logger.logCore(
                    "TrackRecord",
                    "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[$trackBean]"
                )
                return null
            }
        } else {
            updateTrackBeanByEventRule(trackBean, whiteListEntity)
        }
        return trackBean
    }


    private fun updateTrackBeanByEventRule(trackBean: TrackBean, ruleEntity: EventRuleEntity) {
        trackBean.head_switch = ruleEntity.headSwitch
        trackBean.track_type = ruleEntity.trackType
        trackBean.upload_type = ruleEntity.uploadType
        trackBean.data_type = ruleEntity.dataType
        trackBean.event_cache_status = 1
        trackBean.event_sample_intervals = ruleEntity.samplingIntervals
        // Realtime events keep whatever event_net_type the bean already had.
        if (ruleEntity.uploadType != UploadType.REALTIME.value()) {
            val eventNetType = ruleEntity.acceptNetType
            // Only the exact, case-sensitive string "WIFI" restricts uploads to Wi-Fi; any other
            // value, including an empty one, allows all networks.
            trackBean.event_net_type = when (eventNetType) {
                "WIFI" -> EventNetType.NET_TYPE_WIFI
                else -> EventNetType.NET_TYPE_ALL_NET
            }
        }
    }

    /**
     * eventSampleIntervals 采样详情
     */
    private fun isSamplePassed(duidHash: Int, eventSampleIntervals: String): Boolean {
        try {
            val samplingIntervals = eventSampleIntervals.split(",")
            if (samplingIntervals.size <= 10) { //采样区间上限为10个
                for (cell in samplingIntervals) {// 通过,分隔开一个一个段，每个段独立运作采样算法并且有多个整数值
                    // The first and last characters are dropped without checking that they are
                    // brackets.
                    var cellTemp = cell.substring(1, cell.length - 1)  //去掉首位[]
                    val cellIntegerList =
                        cellTemp.split("-")  //通过-分隔得到一个整数区间
                    val head = Integer.parseInt(cellIntegerList[0])
                    val foot = Integer.parseInt(cellIntegerList[1])
                    val realHead: Int
                    val realFoot: Int
                    if (head <= foot) {
                        realHead = head
                        realFoot = foot
                    } else {
                        realHead = foot
                        realFoot = head
                    }

                    if (realHead <= duidHash && realFoot >= duidHash) {
                        return true
                    }
                }
            } else {
                logger.e("TrackExt", "sample interval more than 10")
            }
        } catch (e: Exception) {
            logger.e("TrackExt", "sampleIntervals exception:$e")
        }

        // Reached when no interval contains the hash, so the event is sampled out.
        return false
    }

}
