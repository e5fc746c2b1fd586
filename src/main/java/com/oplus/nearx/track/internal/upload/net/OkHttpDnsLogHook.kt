/*
 * Routes the httpdns library's log calls into the tracker's own logger. Each level method forwards
 * the tag, message and optional throwable to the logger method of the same level.
 */
package com.oplus.nearx.track.internal.upload.net

import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.oplus.nearx.track.internal.utils.logger

class OkHttpDnsLogHook : IDnsLogHook {

    override fun v(tag: String, format: String, e: Throwable?): Boolean {
        logger.v(tag, format, e)
        // Every level returns true, whatever the logger does with the message.
        return true
    }

    override fun w(tag: String, format: String, e: Throwable?): Boolean {
        logger.w(tag, format, e)
        return true
    }

    override fun i(tag: String, format: String, e: Throwable?): Boolean {
        logger.i(tag, format, e)
        return true
    }

    override fun d(tag: String, format: String, e: Throwable?): Boolean {
        logger.d(tag, format, e)
        return true
    }

    override fun e(tag: String, format: String, e: Throwable?): Boolean {
        logger.e(tag, format, e)
        return true
    }


}
