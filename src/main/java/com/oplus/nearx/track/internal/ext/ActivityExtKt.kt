/*
 * Gives an Activity its screen name and properties, taken from TrackScreen when implemented, else
 * the class name and null.
 */
package com.oplus.nearx.track.internal.ext

import android.app.Activity
import com.oplus.nearx.visulization_assist.TrackScreen
import com.oplus.nearx.visulization_assist.TrackSerializable

fun Activity.name(): String =
    if (this is TrackScreen) screenName else this::class.java.name

fun Activity.screenProperties(): TrackSerializable? =
    if (this is TrackScreen) screenProperties else null
