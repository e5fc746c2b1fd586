/*
 * Handler for statistics and exceptions that can also create a TaskStat for a given update config
 * item.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.oplus.nearx.cloudconfig.api.ExceptionHandler
import com.oplus.nearx.cloudconfig.api.StatHandler
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.stat.TaskStat

interface ILogic : StatHandler, ExceptionHandler {
    fun newStat(updateConfigItem: UpdateConfigItem): TaskStat
}
