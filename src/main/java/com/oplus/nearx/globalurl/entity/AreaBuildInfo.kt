/*
 * Inputs for building a cloud config: product ID, custom parameters and an optional area code.
 */
package com.oplus.nearx.globalurl.entity

import com.oplus.nearx.cloudconfig.api.AreaCode

data class AreaBuildInfo(val productId: String,
                         val customParams: Map<String, String>,
                         var areaCode: AreaCode? = null)
