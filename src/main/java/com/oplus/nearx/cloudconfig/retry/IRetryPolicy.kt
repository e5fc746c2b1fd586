package com.oplus.nearx.cloudconfig.retry

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl

/**
 * Callbacks through which a CloudConfigCtrl drives retries after a failed update check.
 */
interface IRetryPolicy {

    /**
     * retry interval
     */
    fun getRetryTime(): Long

    /**
     * attach to
     *
     * @param cloudConfigCtrl the [CloudConfigCtrl]
     */
    fun attach(cloudConfigCtrl: CloudConfigCtrl, context: Context, map: Map<String, String>)

    /**
     * retry success
     */
    fun onRetrySuccess()

    /**
     * network changed
     */
    fun onNetChanged()

    /**
     * listen check update request error
     * @param tag client tag
     */
    fun onCheckUpdateFailed(tag: String)
}
