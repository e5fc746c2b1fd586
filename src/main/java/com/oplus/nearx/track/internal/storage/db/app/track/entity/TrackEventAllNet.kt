package com.oplus.nearx.track.internal.storage.db.app.track.entity

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType

/**
 * Event uploaded on the timer, on any network.
 */
class TrackEventAllNet(
    override var _id: Long = 0,
    override var data: String = "",
    override var eventTime: Long = 0,
    override var netType: Int = EventNetType.NET_TYPE_ALL_NET.value(),
    override var isRealTime: Boolean = false,
    override var uploadType: Int = UploadType.TIMING.value(),
    override var encryptType: Int = 0,
    override var dataType: Int = DataType.BIZ.value(),
    override var eventCacheStatus: Int = 0
) : ITrackEvent
