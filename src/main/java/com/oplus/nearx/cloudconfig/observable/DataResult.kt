package com.oplus.nearx.cloudconfig.observable

/** One value handed to a subscriber. */
class DataResult<out T>(val data: T)
