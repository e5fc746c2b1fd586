/*
 * Checks the versions the server sends for each config item against the version stored locally,
 * and acts on each difference: it reports, downloads, validates and unpacks, or deletes.
 * syncConfigs is the main path. For each item it compares the remote version with the stored one
 * and picks a branch. Every outcome is reported through stateListener, and download failures also
 * feed networkStates and a tracking event. The report helpers turn each condition into a
 * stateListener.onError call with a fixed negative code. After the loop, the last-check time is
 * saved in the controller's delay controller and in shared preferences only if every download
 * attempted in this pass succeeded.
 */
package app.cloudconfig

import android.content.Context
import client.NetworkClient
import app.host.HostProvider
import common.PathBuilder
import common.StateListener
import app.cloudconfig2.CloudConfigInstance
import app.config.CheckUpdateConfigItem
import app.config.CheckUpdateConfigResponse
import app.config.ConfigItem
import logging.LogHolder
import network.NetworkTypeProvider
import processor.DatabaseUnzipTask
import processor.FileUnzipTask
import processor.PluginUnzipTask
import processor.ValidateTaskImpl
import retry.RetryPolicy
import app.common3.ByteUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * @Description: 配置项更新管理器
 */
class ConfigUpdateManager(
    val dirConfig: DirConfig,
    val controller: CloudConfigInstance,
    val stateListener: StateListener,
    val downloader: NetworkClient,
    val reporter: HostProvider,
    val timeRecorder: RetryPolicy,
    val environment: DetailLifecycleListener,
    val productId: String,
    val iLogic: ConfigSource
) {
    /**
     * Holds the config codes of items whose download has started. syncConfigs appends the code
     * under lock just before the network check.
     */
    val downloadingCodes: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * A zero-length array used only as the monitor object for the synchronized block that guards
     * downloadingCodes.
     */
    val lock = ByteArray(0)
    val seenCodes: CopyOnWriteArraySet<String> = CopyOnWriteArraySet()
    /**
     * Records a network state each time a download is refused or fails. It gets 1 when a
     * Wi-Fi-only item is blocked or fails on Wi-Fi, and 0 when the network type is "UNKNOWN" at
     * the moment of failure.
     */
    val networkStates: CopyOnWriteArrayList<Int> = CopyOnWriteArrayList()
    /**
     * Shares the controller's logger, so every log call from this class goes to the same sink as
     * the controller's.
     */
    val logger = controller.logger

    /**
     * description : 资源文件版本被修改
     */
    fun reportVersionChanged(item: ConfigItem, localVersion: Int) {
        // The message carries the locally stored version, not the remote one. The -1 branch of
        // syncConfigs passes -1 here instead.
        val message = "后台已删除停用配置或者下发条件发生变更，" +
                "配置项code [" + item.configCode!! + "]，" +
                "配置项Version [" + localVersion + "]，" +
                "请检查对应配置项是否正确！！"
        // Both configType and configCode are force-unwrapped, so an item that lacks either one
        // throws instead of being reported.
        stateListener.onError(
            item.configType!!, item.configCode!!,
            -8, IllegalArgumentException(message)
        )
    }

    /**
     * description :配置项已存在
     */
    fun reportAlreadyExists(item: ConfigItem) {
        // Called when the local version is equal to the remote one, or newer than it for any item
        // type except 3.
        stateListener.onError(
            item.configType!!, item.configCode!!,
            -5, IllegalArgumentException("配置项已存在。")
        )
    }

    /**
     * description ：检查请求失败
     */
    fun reportUpdateCheckFailure(request: List<CheckUpdateConfigItem>) {
        // Records the failure time in the retry policy first, then reports one error per requested
        // item.
        timeRecorder.onFailure(System.currentTimeMillis().toString())

        for (checkItem in request) {
            // Check items carry no type here, so 0 is passed as the configType for every one.
            stateListener.onError(
                0, checkItem.configCode!!,
                -101, IllegalStateException(
                    "配置项 ：" + checkItem.configCode + " 请求检查更新出错....."
                )
            )
        }
    }

    /**
     * description ：无效的配置项（产品id或配置项code非法，配置后台错误）
     */
    fun reportInvalidConfig(code: String?, configType: Int?) {
        // A null code is placed into the message as the text null, but the force-unwrap on the
        // onError call below then throws.
        val message = "非法的产品id 或 配置项code [" + code +
                "]，请检查配置后台对应配置项是否正确！！"
        // Logs a warning before reporting, so the message shows up in the log even if the listener
        // ignores it.
        logger.logWarn("DataSource", message)
        //产品id或配置项code非法，配置后台错误
        stateListener.onError(
            configType ?: 0, code!!,
            -2, IllegalArgumentException(message)
        )
    }

    /**
     * description ：校验响应项合法性
     */
    fun validateResponse(request: List<CheckUpdateConfigItem>, response: CheckUpdateConfigResponse): Boolean {
        // Collects every configCode from the response so that each requested code can be looked up
        // in it.
        var requestConfigCode: MutableList<String> = CopyOnWriteArrayList()
        // A null or empty itemList skips all checks and returns true. For example, a request for
        // codes A and B with an empty response counts as valid.
        if (response.itemList != null && response.itemList!!.isNotEmpty()) {
            for (newItem in response.itemList!!) {
                requestConfigCode.add(newItem.configCode!!)
            }
            for (checkItem in request) {
                // Stops at the first requested code missing from the response and reports only
                // that one with code -11. For a request of A, B and C and a response of A only, B
                // is reported and C is not.
                if (!requestConfigCode.contains(checkItem.configCode)) {
                    stateListener.onError(
                        0, checkItem.configCode!!,
                        -11, IllegalStateException("response config_code:" + requestConfigCode
                                + " no match request config_code:" + checkItem.configCode
                                + ", response data:" + response.itemList)
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * description :同步配置项
     */
    fun syncConfigs(context: Context, configItems: List<ConfigItem>, sharedKey: String): Boolean {
        // Starts true and is ANDed only with the result of items that reach the download branch.
        // Items that are skipped, deleted or reported as errors leave it unchanged.
        var isFileChanged = true
        /* 遍历配置项*/
        for (item in configItems) {
            /* 远端下发的版本号 */
            val latestVersion = item.version ?: 0
            /* 备份的版本号 */
            val lastVersion = dirConfig.getPreferenceInt(item.configCode!!)

            // Splits on the remote version. A positive value can mean a download, -1 means
            // deletion, -2 an invalid item and 0 a disabled one. Any other negative value falls
            // through with no action.
            if (latestVersion > 0) {
                // The version is read back through dirConfig.getPreferenceInt by configCode. Equal
                // versions mean there is nothing to download.
                if (lastVersion == latestVersion) {
                    //配置项已存在
                    reportAlreadyExists(item)
                } else if (lastVersion > latestVersion) {
                    // A local version newer than the remote one counts as a version change only
                    // for configType 3. For example, local 5 and remote 3 on a type 2 item is
                    // reported as already existing.
                    if (item.configType == null || item.configType != 3) {
                        reportAlreadyExists(item)
                    } else {
                        //特殊状况，资源文件版本被修改
                        reportVersionChanged(item, lastVersion)
                    }
                } else {

                    //发现新版本
                    log("start download ConfigItem: $item", "Down[" + item.configCode + ']')
                    // The listener is told a download is starting before the network check, so a
                    // Wi-Fi refusal below still follows an onDownloading call.
                    stateListener.onDownloading(item.configType!!, item.configCode!!, latestVersion)
                    synchronized(lock) {
                        downloadingCodes.add(item.configCode!!)
                    }
                    //获取当前网络类型
                    val connectType = NetworkTypeProvider.getNetworkType(context)
                    //进行埋点记录
                    val task = iLogic.createTask(item)
                    // Every log line for this item uses the same tag, so the steps of one download
                    // can be grouped.
                    val DOWNLOAD_TAG = "Down[" + item.configCode + ']'
                    log(
                        "检查网络状态: " +
                                "当前为「" +
                                (if (item.networkLimit == 1)
                                    "仅Wifi下载"
                                else "有网络均可下载") +
                                '」', DOWNLOAD_TAG
                    )
                    // Stays true unless the network check refuses the item, an exception is
                    // thrown, or the task ends unsuccessful.
                    var isDataLegal = true
                    /* 检查当前的网络状态是否满足下载条件 */
                    if (item.networkLimit != null
                        && item.networkLimit == 1
                        && (item.networkLimit != 1
                                || connectType != "WIFI")
                    ) {
                        //当前网络非Wi-Fi
                        networkStates.add(1)
                        // The condition comes down to networkLimit equal to 1 and a network type
                        // other than "WIFI". Such an item is given error code -12 and is not
                        // downloaded.
                        task.errorCode = -12
                        stateListener.onError(
                            item.configType!!, item.configCode!!,
                            task.errorCode, IllegalStateException(
                                "当前设备网络类型 [" + connectType + "] " +
                                        "与下载配置项：" + item.configCode +
                                        " 设置网络类型 [WIFI]" +
                                        " 不匹配 ,请检查当前设置网络..."
                            )
                        )
                        isDataLegal = false
                    } else {
                        // Validation downloads and checks the item, using the retry policy's
                        // current delay converted to Int as its timeout-related parameter.
                        try {
                            //创建校验任务
                            val result = ValidateTaskImpl(
                                dirConfig,
                                downloader,
                                task,
                                item,
                                productId,
                                timeRecorder.getDelayMillis().toInt()
                            ).logic.process()
                            // Success here only chooses which unzip step runs. The outcome
                            // reported afterwards is decided by task.isSuccess() in the finally
                            // block.
                            if (result.isSuccess) {
                                log(
                                    "配置项 [" + result.configData?.configId +
                                            "]下载校验成功，文件目录为: " + result.filePath, DOWNLOAD_TAG
                                )
                                //按配置项类型解压
                                when (item.configType) {
                                    // Type 2 unpacks to the file directory, 1 to the database and
                                    // 3 to the plugin directory. Any other type is only logged.
                                    2 -> {
                                        log("解压配置项[" + result.configData?.configId + "] 并存放至文件目录", DOWNLOAD_TAG)
                                        FileUnzipTask(dirConfig, result, task).logic.process()
                                    }
                                    1 -> {
                                        log("解压配置项[" + result.configData?.configId + "] 并存放至 数据库", DOWNLOAD_TAG)
                                        DatabaseUnzipTask(dirConfig, result, task).logic.process()
                                    }
                                    3 -> {
                                        log("解压配置项[" + result.configData?.configId + "] 存放至插件包目录", DOWNLOAD_TAG)
                                        PluginUnzipTask(dirConfig, result, task).logic.process()
                                    }
                                    else -> log("未知的配置项" + result.configData?.configId + "]，解压失败", DOWNLOAD_TAG)
                                }
                            } else {
                                // No error is raised here directly. The finally block reports it
                                // if the task was marked unsuccessful.
                                log("配置项 [" + result.configData?.configId + "] 下载失败...", DOWNLOAD_TAG)
                            }
                        } catch (e: Throwable) {
                            // The exception is stored on the task, so the finally block can
                            // include its errorCode and errorMessage in the report.
                            task.onException(e)
                            isDataLegal = false
                        } finally {
                            // The finally block runs after success, failure and exceptions alike.
                            // It reports an error whenever the task did not end successful.
                            if (!task.isSuccess()) {
                                isDataLegal = false
                                stateListener.onError(
                                    item.configType!!, item.configCode!!,
                                    task.errorCode, IllegalStateException(
                                        "下载失败异常配置项：" + item.configCode +
                                                ", 错误信息 ：message-> " + task.errorMessage
                                    )
                                )
                                //记录当前下载的状态
                                val currentState = NetworkTypeProvider.getNetworkType(context)
                                // The network type is read again at failure time, because it may
                                // differ from the one checked before the download.
                                log(
                                    "cloudConfig:[" + item.configCode!! + "]...." +
                                            " 下载失败了,当前网络状态：" + currentState, DOWNLOAD_TAG
                                )
                                //网络类型失败
                                when (currentState) {
                                    "UNKNOWN" -> networkStates.add(0)
                                    "WIFI" ->
                                        //只有wifi下载，如果下载失败则保存网络状态
                                        if (item.networkLimit == 1) {
                                            // A failure on Wi-Fi is recorded only for Wi-Fi-only
                                            // items. Failures on other network types add nothing.
                                            networkStates.add(1)
                                        }
                                    else -> {
                                    }
                                }
                            }
                            //构建埋点任务
                            val trackMap = task.buildLogMap(context)
                            // A tracking event is sent after every download attempt that reached
                            // validation, whether it succeeded or not, as long as the task builds
                            // a map.
                            if (trackMap != null) {
                                iLogic.trackEvent(
                                    context,
                                    "10010",
                                    "10011",
                                    trackMap
                                )
                            }
                        }
                    }
                    //合并状态
                    isFileChanged = isFileChanged and isDataLegal
                }
            } else if (latestVersion == -1) {
                // For type 3, a remote version of -1 is reported as a version change instead of
                // deleting anything.
                if (item.configType != null && item.configType == 3) {
                    //特殊状况，资源文件版本被修改
                    reportVersionChanged(item, lastVersion)
                } else {
                    //删除旧版本文件
                    val configCode = item.configCode!!
                    // The path is built from the version stored locally, since that is the copy
                    // that exists on disk.
                    val filePath = PathBuilder.buildFilePath(
                        dirConfig, configCode,
                        dirConfig.getPreferenceInt(configCode), item.configType!!
                    )
                    val file = File(filePath)
                    // Deletion and onDeleted happen only if the file is present. onDeleted
                    // receives version -1 and the deleted file's path.
                    if (file.exists()) {
                        //清理磁盘文件
                        dirConfig.deleteOldData(configCode, item.configType!!, file)
                        log("start delete local ConfigItem: $file", "Clean")
                        stateListener.onDeleted(
                            item.configType!!, item.configCode!!,
                            latestVersion, file.path
                        )
                    } else {
                        // A missing file is reported as a version change, with -1 passed as the
                        // local version.
                        log("unavailable module was found " + configCode, "Clean")
                        //资源文件版本被修改
                        reportVersionChanged(item, latestVersion)
                    }
                }
            } else if (latestVersion == -2) {
                //非法的产品id 或 配置项code
                reportInvalidConfig(item.configCode!!, item.configType)

            } else if (latestVersion == 0) {
                // A remote version of 0 means the server has disabled the item. It is logged as a
                // warning and reported with code -3, with type defaulting to 0.
                val message = "后台已停用配置，配置项code [" + item.configCode!! +
                        "]，请检查对应配置项是否正确！！"
                logger.logWarn("DataSource", message)
                //配置后台对应配置项停用
                stateListener.onError(
                    item.configType ?: 0, item.configCode!!,
                    -3, IllegalArgumentException(message)
                )
            }
        }

        //更新上次检查更新的时间
        if (isFileChanged) {
            // Runs only when no download in this pass failed. A single failed item leaves the
            // previous timestamp in place, so the next check is not pushed back.
            val lastCheckUpdateTime = System.currentTimeMillis()
            val delayController = controller.delayController
            // The key is scoped by sharedKey, so callers that pass different keys keep separate
            // timestamps.
            val lastCheckUpdateTimeKey = sharedKey + "-lastCheckUpdateTime"
            delayController.lastUpdate = lastCheckUpdateTime
            // apply() writes the preference asynchronously, while the in-memory lastUpdate above
            // takes effect at once.
            ByteUtil.spConfig.edit().putLong(lastCheckUpdateTimeKey, lastCheckUpdateTime).apply()
            val format = "update sp data. {" + lastCheckUpdateTimeKey + " -> " +
                    lastCheckUpdateTime + "} "
            // The debug call receives an empty argument array, since the message is already fully
            // built.
            val args = arrayOf<Any>()
            LogHolder.logger?.logDebug("updateSpLong", format, null, args)
        }
        //返回同步配置项的结果
        return isFileChanged
    }

    /**
     * Uses toString on the value, so a null argument is logged as the text null and never throws.
     */
    fun log(log: Any?, tag: String) {
        logger.logInfo(tag, log.toString())
    }
}
