package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * One blacklist rule of the cloud config, keyed by "eventType_eventId": the keys to strip from the
 * event ("[]" or blank for the whole event) and the operators it applies to.
 */
class EventBlackEntity(
    var eventType: String = "",
    var eventId: String = "",
    var blackKey: String = "",
    var operationBlackList: String = ""
)
