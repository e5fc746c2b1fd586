package com.oplus.nearx.track.internal.storage.db.app.track.entity

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType

/**
 * Event uploaded on the hashed timer, on Wi-Fi only.
 */
class TrackEventHashWifi(
    override var _id: Long = 0,
    override var data: String = "",
    override var eventTime: Long = 0,
    override var netType: Int = EventNetType.NET_TYPE_WIFI.value(),
    override var isRealTime: Boolean = false,
    override var uploadType: Int = UploadType.HASH.value(),
    override var encryptType: Int = 0,
    override var dataType: Int = DataType.BIZ.value(),
    override var eventCacheStatus: Int = 0
) : ITrackEvent
