/*
 * screenName cannot be null; screenProperties may be.
 */
package com.oplus.nearx.visulization_assist

/**
 * Implemented by an Activity that names itself for screen tracking, instead of its class name.
 */
interface TrackScreen {
    val screenName: String
    val screenProperties: TrackSerializable?
}
