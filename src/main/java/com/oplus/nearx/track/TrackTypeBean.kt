/*
 * Immutable pair of a track type number and an optional system property.
 */
package com.oplus.nearx.track

data class TrackTypeBean(
    val trackType: Int,
    val systemProperty: String = ""
)
