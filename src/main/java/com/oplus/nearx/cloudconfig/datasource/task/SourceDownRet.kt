package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.ConfigData

/**
 * Download outcome: whether its data is usable, the temp file path, and its config.
 */
data class SourceDownRet(
    val isDataValid: Boolean = false, val tempConfigFile: String? = "",
    val updateConfig: ConfigData? = null
)
