/*
 * Area host that does nothing on attach and always returns the update URL given at construction.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost

internal class FixedAreaCodeHost(private val configUrl: String) : AreaHost{
    override fun onAttach(cloudConfig: CloudConfigCtrl) {

    }

    override fun getConfigUpdateUrl(): String {
        return configUrl
    }
}
