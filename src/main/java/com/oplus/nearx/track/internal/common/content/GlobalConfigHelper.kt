/*
 * Keeps process-wide flags in a Kotlin object, so every caller shares one instance; the flags are
 * volatile, so a change made on one thread is seen on others.
 */
package com.oplus.nearx.track.internal.common.content

import android.content.Context

/**
 * The track SDK's process-wide settings; context is the application context, set when the SDK
 * starts and before any provider contract is used.
 */
object GlobalConfigHelper {
    /**
     * Reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Whether this process uploads events itself; when false they are handed to the uploading
     * process through the track provider. The app runs in one process, so it uploads itself.
     */
    @Volatile
    var enableTrackInCurrentProcess: Boolean = true

    /**
     * Test-device mode switched on locally, beside the scanned switch kept in the track
     * preferences.
     */
    @Volatile
    var enableLocalTestDeviceMode: Boolean = false
}
