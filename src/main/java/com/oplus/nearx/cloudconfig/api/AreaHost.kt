/*
 * Attached to a CloudConfigCtrl through onAttach, it then supplies the configuration update URL.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigCtrl

/**
 * 用来定位服务器的host域名
 */
interface AreaHost {

    fun onAttach(context: CloudConfigCtrl)

    fun getConfigUpdateUrl() : String
}
