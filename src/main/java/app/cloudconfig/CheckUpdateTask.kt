/*
 * Runs one update check for a list of config ids. run drops null and empty ids and pairs each with
 * its major version from dirConfig. With no reporter URL it reports failure at once; otherwise it
 * hands the items to checkUpdate. checkUpdate treats manager.seenCodes as the set of ids already
 * being checked, sends the request through manager.environment and releases the ids. It then
 * applies the response to dirConfig, timeRecorder and the failure reports. run clears
 * discreteScheduled whichever path it took.
 */
package app.cloudconfig

import android.content.Context
import app.config.CheckUpdateConfigItem
import app.match.NetworkTypeProvider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Check Update, every config would check their update ...
 *
 */
class CheckUpdateTask(
    val manager: ConfigUpdate,
    val configIds: List<String?>,
    val context: Context,
    val productId: String
) : Runnable {
    override fun run() {
        // For example, [null, "a", ""] becomes ["a"].
        val eligibleConfigs = configIds.filterNot { it.isNullOrEmpty() }
        val configItems = eligibleConfigs.map {
            val mi = manager.dirConfig.getMajorVersion(it)
            CheckUpdateConfigItem(configId = it, version = mi)
        }

        // Without a reporter URL no request is made: the network type is refreshed and every item
        // is reported as failed.
        val report = manager.reporter.url()
        if (report.isNullOrEmpty()) {
            manager.configLogic.updateNetworkType(NetworkTypeProvider.getNetworkType(context))
            manager.reportUpdateCheckFailure(configItems)

        } else {
            checkUpdate(manager, configItems, context, productId)
        }
        // 完成就去掉标志.
        manager.cloudConfigCtrl.discreteScheduled = AtomicBoolean(false)

    }

    private fun checkUpdate(manager: ConfigUpdate, configItems: List<CheckUpdateConfigItem>, context: Context, productId: String) {
        try {
            val filterConfigs = arrayListOf<CheckUpdateConfigItem>()
            // Ids already in seenCodes belong to a check in progress and are skipped. For example,
            // seenCodes {a} with items [a, b] sends only b and leaves {a, b}. If nothing is left,
            // the method returns with no request. onCheckStart fires for each new id while the
            // lock is held.
            synchronized(manager.seenCodes) {
                configItems.forEach {
                    if (!manager.seenCodes.contains(it.configId)) {
                        filterConfigs.add(it)
                    }
                }
                if (filterConfigs.isEmpty()) {
                    return
                }
                manager.seenCodes.addAll(filterConfigs.map {
                    val configId = it.configId
                    manager.configLogic.onCheckStart(configId.toString())
                    configId
                })
            }

            manager.log(msg = "will checking $filterConfigs", tag = "Request")

            val url = manager.reporter.url()

            // A URL that already names the check endpoint is used as is. Otherwise, base "h" with
            // product "p" becomes "h/v2/p/checkUpdate".
            val realUrl = if (url.contains("/v2/checkUpdate")) url else "$url/v2/$productId/checkUpdate"

            val checkUpdateConfigResponse = try {
                // The ConditionsDimen value, default 0, becomes minorVersion; 0 skips the gray
                // adjustment in requestCheckUpdate.
                manager.environment.requestCheckUpdate(realUrl, filterConfigs, manager.dirConfig.matchConditions.getInt("ConditionsDimen", 0))
            } finally {
                synchronized(manager.seenCodes) {
                    manager.seenCodes.removeAll(filterConfigs.map { it.configId })
                }
            }

            // When validateResponse returns false, nothing below runs.
            if (manager.validateResponse(filterConfigs, checkUpdateConfigResponse)) {
                val errorCode = checkUpdateConfigResponse.code
                // A null code falls to the failure branch.
                when (errorCode?.toInt()) {
                    200 -> {

                        if (!checkUpdateConfigResponse.itemList.isNullOrEmpty()) {
                            val maxVersion = checkUpdateConfigResponse.maxVersion
                            // A sync that succeeds stores maxVersion, sets dirConfig.version to -1
                            // and resets the pull timer. A failed sync sets version to 1 when
                            // networkStates holds 1, else 0. It then records the current time
                            // unless version is 1 with logging enabled.
                            if (maxVersion != null && maxVersion > 0) {
                                //更新配置...
                                if (manager.syncConfigs(context, checkUpdateConfigResponse.itemList, productId)) {
                                    // 本次更新完成后，更新maxVersion
                                    manager.dirConfig.setProductVersion(checkUpdateConfigResponse.maxVersion!!)

                                    manager.dirConfig.version = -1

                                    //重设拉取时间
                                    manager.timeRecorder.reset()
                                } else {
                                    if (manager.networkStates.contains(1)) {
                                        manager.dirConfig.version = 1
                                    } else {
                                        manager.dirConfig.version = 0
                                    }

                                    if (manager.dirConfig.version != 1 || !manager.dirConfig.logEnabled) {
                                        manager.timeRecorder.record(System.currentTimeMillis().toString())
                                    }
                                }
                                // Runs after either sync outcome, but only when maxVersion is
                                // positive.
                                manager.dirConfig.deleteOtherConditions()
                            } else {
                                manager.log("unavailable checkUpdate Request, maxVersion is 0", "Request")
                                // Without a positive maxVersion nothing is synced; items with
                                // majorVersion 0 or less are reported invalid with their
                                // minorVersion.
                                val invalidItems = checkUpdateConfigResponse.itemList.filter { it.majorVersion!! <= 0 }
                                invalidItems.forEach { manager.reportInvalidConfig(it.configId!!, it.minorVersion) }
                            }
                        } else {
                            // With no items to pull, every checked id is reported as failed, yet a
                            // positive maxVersion is still saved.
                            manager.log("config update list is empty, need not to pull new configs", "Request")
                            manager.reportUpdateCheckFailure(filterConfigs)
                            checkUpdateConfigResponse.maxVersion?.let {
                                if (it > 0) {
                                    manager.dirConfig.setProductVersion(it)
                                }
                            }
                        }
                    }
                    else -> {
                        manager.log("request failed, errorCode is ${checkUpdateConfigResponse.code}. please check network , request params or server response", "Request")
                        manager.reportUpdateCheckFailure(filterConfigs)
                    }
                }
            }
        } catch (e: Exception) {
            // Any Exception, including those from requestCheckUpdate, is logged and forwarded with
            // its message or an empty string.
            manager.log("checkUpdateRequest failed, reason is $e", "Request")
            manager.exceptionHandler.reportException(e.message ?: "", e)
        }
    }

}
