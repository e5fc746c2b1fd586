package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * Upload settings of one app from the cloud config: counts are events, times are milliseconds;
 * the defaults lie inside the Constants.UploadStrategy ranges.
 */
class AppConfigEntity(
    var uploadIntervalCount: Int = 20,
    var uploadIntervalTime: Long = 120_000L,
    var hashTimeFrom: Long = 0L,
    var hashTimeUntil: Long = 600_000L,
    var hashUploadIntervalCount: Int = 20,
    var balanceIntervalTime: Long = 3_600_000L,
    var balanceFlushIntervalTime: Long = 600_000L
)
