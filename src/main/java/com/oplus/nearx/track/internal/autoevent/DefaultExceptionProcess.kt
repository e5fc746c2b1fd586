/*
 * Exception process that uses the device version code as module version and attaches no key-value
 * properties.
 */
package com.oplus.nearx.track.internal.autoevent

import com.oplus.nearx.track.IExceptionProcess
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.visulization_assist.TrackSerializable

class DefaultExceptionProcess : IExceptionProcess {

    override fun getModuleVersion(): String {
        return PhoneMsgUtil.getVersionCode().toString()
    }

    override fun filter(thread: Thread?, exception: Throwable?): Boolean {
        // No filtering: every thread and throwable, including nulls, is accepted.
        return true
    }

    override fun getKvProperties(): TrackSerializable? {
        return null
    }
}
