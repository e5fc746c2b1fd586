/*
 * Carries an event's identity, payload and rule settings as mutable fields, and serializes them
 * into one flat JSON object, both for printing and for crossing processes.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONObject

/**
 * One recorded event on its way to the rule filters and the upload workers; the rule fields are
 * filled by EventRuleService from the matching cloud rule.
 */
class TrackBean {
    var event_group: String = ""
    var event_id: String = ""
    var event_info: String = ""
    var head_switch: Long = 0
    var track_type: Int = 0
    /**
     * A new bean defaults to timer upload (1) of business data (1) on any network (0) until a rule
     * overrides these values.
     */
    var upload_type: Int = UploadType.TIMING.value()
    var data_type: Int = DataType.BIZ.value()
    var event_cache_status: Int = 0
    var event_sample_intervals: String = ""
    var event_net_type: EventNetType = EventNetType.NET_TYPE_ALL_NET

    /**
     * Prints the same JSON that crosses processes, so a log line shows the fields exactly as they
     * are sent.
     */
    override fun toString(): String = toJsonWhenRemote(this).toString()

    companion object {
        /**
         * The form a bean takes to cross to the uploading process through the provider; the net
         * type goes as its stored value.
         */
        fun toJsonWhenRemote(trackBean: TrackBean): JSONObject {
            return JSONObject().apply {
                put("event_group", trackBean.event_group)
                put("event_id", trackBean.event_id)
                put("event_info", trackBean.event_info)
                put("head_switch", trackBean.head_switch)
                put("track_type", trackBean.track_type)
                put("upload_type", trackBean.upload_type)
                put("data_type", trackBean.data_type)
                put("event_cache_status", trackBean.event_cache_status)
                put("event_sample_intervals", trackBean.event_sample_intervals)
                // Written as its integer code rather than as the enum, so NET_TYPE_WIFI becomes 1.
                put("event_net_type", trackBean.event_net_type.value())
            }
        }
    }
}
