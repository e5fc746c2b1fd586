package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.util.checkUpdateUrl

/**
 * 获取配置更新的url
 */
fun AreaCode.areaUrl() = host() + checkUpdateUrl()
