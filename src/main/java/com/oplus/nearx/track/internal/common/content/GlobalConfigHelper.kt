package com.oplus.nearx.track.internal.common.content

import android.content.Context

/**
 * The track SDK's process-wide settings; context is the application context, set when the SDK
 * starts and before any provider contract is used.
 */
object GlobalConfigHelper {
    lateinit var context: Context
}
