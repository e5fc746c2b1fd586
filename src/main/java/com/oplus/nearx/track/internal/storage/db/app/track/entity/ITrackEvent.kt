/*
 * Declares the mutable columns that every event table row shares, so upload code can read the rows
 * of any table through one type.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.entity

/**
 * One stored track event; each implementing class is one event table, chosen by upload type and
 * network type (see TrackEventUtils.getEventClazz).
 */
interface ITrackEvent {
    var _id: Long
    var data: String
    var eventTime: Long
    var netType: Int
    var isRealTime: Boolean
    var uploadType: Int
    var encryptType: Int
    var dataType: Int
    var eventCacheStatus: Int
}
