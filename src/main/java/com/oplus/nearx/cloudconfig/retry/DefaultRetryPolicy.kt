/*
 * Retry policy that performs no retries. It keeps the controller from attach only to log each
 * failed check, and reports a fixed 30-second interval.
 */
package com.oplus.nearx.cloudconfig.retry

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl

class DefaultRetryPolicy : IRetryPolicy {

    private var cloudCtrl: CloudConfigCtrl? = null

    override fun getRetryTime(): Long = 30 * 1000L

    override fun attach(
        cloudConfigCtrl: CloudConfigCtrl,
        context: Context,
        map: Map<String, String>
    ) {

        this.cloudCtrl = cloudConfigCtrl
    }

    override fun onCheckUpdateFailed(tag: String) {
        // Logs nothing before attach, since the controller is still null then.
        cloudCtrl?.logger?.a("DefaultRetryPolicyTAG", "request failed.....default policy catch", null)
    }

    override fun onRetrySuccess() {}

    override fun onNetChanged() {}
}
