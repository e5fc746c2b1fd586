package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * One whitelist rule of the cloud config, keyed by "eventType_eventId"; its values are copied onto
 * each matching event.
 */
class EventRuleEntity(
    var eventType: String = "",
    var eventId: String = "",
    var headSwitch: Long = 0,
    var trackType: Int = 0,
    var uploadType: Int = 0,
    var dataType: Int = 0,
    var samplingIntervals: String = "",
    var acceptNetType: String = ""
)
