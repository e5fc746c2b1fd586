/*
 * Holds the limits as const vals, so callers inline them at compile time.
 */
package com.oplus.nearx.track.internal.common

/**
 * Fixed values of the track SDK.
 */
object Constants {

    /**
     * Ranges a cloud app config is clamped into (GlobalCloudConfig.appConfig): counts are events,
     * times are milliseconds.
     */
    object UploadStrategy {
        const val UPLOAD_INTERVAL_COUNT_MIN = 1
        const val UPLOAD_INTERVAL_COUNT_MAX = 100
        /**
         * 10_000 ms is 10 seconds and 3_600_000 ms is one hour; a cloud value of 5_000 would be
         * raised to 10_000.
         */
        const val UPLOAD_INTERVAL_TIME_MIN = 10_000L
        const val UPLOAD_INTERVAL_TIME_MAX = 3_600_000L
        const val UPLOAD_HASH_TIME_MIN = 0L
        const val UPLOAD_HASH_TIME_MAX = 3_600_000L
        const val HASH_UPLOAD_INTERVAL_COUNT_MIN = 1
        const val HASH_UPLOAD_INTERVAL_COUNT_MAX = 100
        /**
         * 86_400_000 ms is one day, and 60_000 ms is one minute.
         */
        const val BALANCE_INTERVAL_TIME_MIN = 60_000L
        const val BALANCE_INTERVAL_TIME_MAX = 86_400_000L
        const val BALANCE_FLUSH_INTERVAL_TIME_MIN = 60_000L
        const val BALANCE_FLUSH_INTERVAL_TIME_MAX = 86_400_000L
    }
}
