package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.IExceptionProcess
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.visulization_assist.TrackSerializable

class StackFilterExceptionProcess : IExceptionProcess {

    override fun getModuleVersion(): String {
        // Reports a fixed version rather than the app's version code.
        return "3.4.24"
    }

    // Only crashes whose stack trace passes through the track SDK are accepted
    override fun filter(t: Thread, e: Throwable): Boolean {
        return e.getStackMsg().contains("com.oplus.nearx.track")
    }

    /**
     * No extra key-value properties are attached to crash events.
     */
    override fun getKvProperties(): TrackSerializable? {
        return null
    }
}
