package com.oplus.nearx.track.internal.utils

/** The track SDK's logger, for Java callers and for Kotlin callers that ask for it. */
fun getLogger(): Logger = logger

/** The throwable with its stack trace as text, for the log. */
fun Throwable.getStackMsg(): String = android.util.Log.getStackTraceString(this)
