/*
 * Hands out a single ISharePrefercence for the SDK's own preferences file.
 */
package com.oplus.nearx.track.internal.storage.sp

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

/**
 * Gives the track SDK's own preferences file, opened once on first use.
 */
object SharePreferenceHelper {
    private const val TRACK_SP_NAME = "track_sdk_sp"

    /**
     * Kotlin's lazy is synchronized by default, so racing first calls build one instance;
     * GlobalConfigHelper.context is read at that first call.
     */
    private val trackPreferences: ISharePrefercence by lazy {
        SharePreferenceImpl(GlobalConfigHelper.context, TRACK_SP_NAME)
    }

    fun getTrackSp(): ISharePrefercence = trackPreferences
}
