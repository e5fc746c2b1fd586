/*
 * Each value is read from GlobalConfigHelper.context at call time; nothing is cached.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

/**
 * Facts about the phone and the host app that go with each record.
 */
object PhoneMsgUtil {

    /**
     * Version code of the host app, 0 when the package cannot be read.
     */
    fun getVersionCode(): Long {
        val context = GlobalConfigHelper.context
        // runCatching turns any failure, such as an unknown package, into 0.
        return runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        }.getOrDefault(0L)
    }

    /**
     * Mobile network operator code (MCC+MNC), empty without a network or telephony.
     */
    val operation: String
        get() = runCatching {
            // The nullable cast gives null when there is no telephony service, which then becomes
            // an empty string.
            val manager = GlobalConfigHelper.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            manager?.networkOperator ?: ""
        }.getOrDefault("")
}
