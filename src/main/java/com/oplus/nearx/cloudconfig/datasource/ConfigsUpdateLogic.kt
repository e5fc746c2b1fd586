/*
 * Runs the cloud-config update cycle for a set of config codes. requestUpdateConfigs queues an IO
 * task that pairs each code with its local version. doCheckUpdate then claims the codes not
 * already being checked, sends one check request and sorts the response by error code, empty item
 * list, product version and per-item version. Items that need an update go through downloadConfig,
 * which enforces the Wi-Fi-only flag, downloads and validates the data, then hands it to a file,
 * database or plugin task chosen by item type. Every outcome is reported to stateListener with a
 * negative code and to iRetryPolicy, and networkChangeCodes, which all downloads share, decides
 * the network-change state stored after a failed batch.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.IConfigStateListener
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.oplus.nearx.cloudconfig.device.DeviceInfo
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.cloudconfig.stat.Const
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.cloudconfig.util.isConnectNet
import com.oplus.nearx.net.ICloudHttpClient
import j6.b_2
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps no config data itself: local versions, the product version and stored configs are read and
 * written through dirConfig.
 */
class ConfigsUpdateLogic(
        internal val dirConfig: DirConfig,
        private val logger: b_2,
        private val stateListener: IConfigStateListener,
        private val httpClient: ICloudHttpClient,
        private val areaHost: AreaHost,
        internal val iRetryPolicy: IRetryPolicy,
        private val checkUpdateRequest: CheckUpdateRequest,
        private val signatureKey: String,
        private val iLogic: ILogic
) {

    val TAG = "ConfigsUpdateLogic"

    /**
     * Entries are removed one at a time by callConfigItemLoaded under lock and emptied all at once
     * by clear.
     */
    private val loadingList = CopyOnWriteArrayList<String>()
    /**
     * A zero-length array used only as a monitor object for loadingList removals.
     */
    private val lock = ByteArray(0)
    /**
     * Holds the codes whose check request is in flight. doCheckUpdate adds them before the request
     * and removes them in a finally block, so a second call for the same code in that window is
     * skipped. Elements are nullable because config_code is nullable.
     */
    private val isCheckingModuleList = CopyOnWriteArraySet<String?>()

    /**
     * 记录下载失败时的网络状态码，用于设置网络变化状态
     */
    internal val networkChangeCodes = CopyOnWriteArrayList<Int>()

    /**
     * 后台已删除停用配置
     */
    private fun callOnItemDeleteAndEmergence(item: UpdateConfigItem, localVersion: Int) {
        // Reports code -8. The version in the message is whatever the caller passes, which in this
        // class is the server item's version or -1.
        stateListener.onConfigLoadFailed(
                item.type ?: 0,
                item.config_code ?: "",
                -8,
                IllegalArgumentException("后台已删除停用配置，配置项code [${item.config_code}]，配置项Version [$localVersion]，请检查对应配置项是否正确！！")
        )
    }

    /**
     * 历史版本存在，无需更新
     */
    private fun callOnItemExists(item: UpdateConfigItem) {
        // Code -5 is used when the server version equals the locally stored version, so nothing is
        // downloaded.
        stateListener.onConfigLoadFailed(
                item.type ?: 0,
                item.config_code ?: "",
                -5,
                IllegalArgumentException("此配置项无更新!!")
        )
    }

    /**
     * 配置项检测更新失败
     */
    private fun callOnItemLoadingFailed(list: List<CheckUpdateConfigItem>) {
        // The retry policy is told once per batch, with the current time as a string. Each
        // requested code then gets -101 with type 0, because check items carry no type.
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        list.forEach {
            stateListener.onConfigLoadFailed(
                    0,
                    it.config_code ?: "",
                    -101,
                    IllegalStateException("配置项 ：${it.config_code} 请求检查更新出错.....")
            )
        }
    }

    /**
     * 未发布配置项
     */
    private fun callOnItemUnavailable(configCode: String, type: Int?) {
        // Code -2 is for items the server marks with version -2. The tip is both logged and passed
        // to the listener.
        val tips = "此配置项 [${configCode}]，未发布。请检查配置后台对应配置项是否正确!!将使用业务自定义默认配置"
        logger.l("DataSource", tips)
        stateListener.onConfigLoadFailed(
                type ?: 0,
                configCode,
                -2,
                IllegalArgumentException(tips)
        )
    }

    /**
     *  网络状态异常
     */
    private fun callOnNotNetWorkFailed(list: List<CheckUpdateConfigItem>) {
        // doCheckUpdate picks this path instead of -101 when the device reports no connection.
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        list.forEach {
            stateListener.onConfigLoadFailed(
                    0,
                    it.config_code ?: "",
                    -4,
                    IllegalStateException("网络状态异常,请检查网络!!")
            )
        }
    }

    /**
     * 下载结果检查
     */
    internal fun checkIsSuccess(stat: TaskStat, item: UpdateConfigItem, context: Context, tag: String): Boolean {
        // Success is read from the stat filled in by the download and storage tasks, not from any
        // task result.
        val isSuccess = stat.isSuccess()
        if (!isSuccess) {
            //返回业务层 下载异常
            stateListener.onConfigLoadFailed(
                    item.type ?: 0,
                    item.config_code ?: "",
                    stat.taskStep, IllegalStateException("下载失败异常配置项：${item.config_code}, 错误信息 ：message-> ${stat.errorMessage}")
            )
            // The network type is checked only after a failure, to record a likely cause. WIFI
            // with a Wi-Fi-only item adds 1, UNKNOWN adds 0, and any other type adds nothing.
            val netWorkTypeCheck = DeviceInfo.getNetworkType(context)
            print("cloudConfig:[${item.config_code}].... 下载失败了,当前网络状态：${netWorkTypeCheck}", tag)
            if (netWorkTypeCheck == "WIFI") {
                if (item.download_under_wifi == 1) {
                    networkChangeCodes.add(1)
                }
            } else if (netWorkTypeCheck == "UNKNOWN") {
                networkChangeCodes.add(0)
            }
        }
        // The stat event is recorded on success and on failure alike, and skipped only when toMap
        // gives null.
        stat.toMap(context)?.let {
            iLogic.recordCustomEvent(context, "10010", "10011", it)
        }
        return isSuccess
    }

    /**
     * 对于返回的结果进行检查
     */
    private fun checkResponseConfigCode(list: List<CheckUpdateConfigItem>, response: CheckUpdateConfigResponse): Boolean {
        // Every requested code must appear among the response codes. The first missing one
        // triggers -11 and returns false, so later missing codes are not reported. For example,
        // request [a, b] with response [a] reports b and returns false.
        val responseConfigCodes = CopyOnWriteArrayList<String>()
        val item_list = response.item_list
        if (item_list != null && item_list.isNotEmpty()) {
            for (i in item_list) {
                responseConfigCodes.add(i.config_code ?: "")
            }
            list.forEach {
                if (!responseConfigCodes.contains(it.config_code)) {
                    stateListener.onConfigLoadFailed(
                            0,
                            it.config_code ?: "",
                            -11,
                            IllegalStateException("response config_code:$responseConfigCodes no match request config_code:${it.config_code}, response data:$item_list")
                    )
                    return false
                }
            }
            return true
        }
        // A null or empty item list passes this check, so the empty-list branch of doCheckUpdate
        // handles it.
        return true
    }

    /**
     *校验下载配置
     */
    private fun configDownloadAndDelete(context: Context, list: List<UpdateConfigItem>, callback: ((success: Boolean) -> Unit)) {
        list.forEach {
            // A null code gives local version -1. A download happens when the server version is
            // null or differs: local 3 with server 4 downloads, while local 4 with server 4
            // reports -5 and counts as success.
            val localVersion = it.config_code?.let { configVersion(it) } ?: -1
            if (it.version == null || localVersion != it.version) {
                // The callback runs once per item, so the batch callback in doCheckUpdate can fire
                // several times, each time updating the state on its own.
                downloadConfig(context, it) {
                    isSuccess ->
                    if (isSuccess) {
                        // Runs only after a successful download and store of this item.
                        dirConfig.clearOtherConditionsConfig(it)
                    }
                    callback.invoke(isSuccess)
                }
            } else {
                callOnItemExists(it)
                callback.invoke(true)
            }

        }
    }

    private fun configVersion(configCode: String) = dirConfig.configVersion(configCode)

    /**
     * 检查请求更新
     */
    private fun doCheckUpdate(context: Context, list: List<CheckUpdateConfigItem>) {
        try {
            val newList = ArrayList<CheckUpdateConfigItem>()
            // Filtering and adding happen under one lock, so two threads cannot both claim the
            // same code.
            synchronized(isCheckingModuleList) {
                for (item in list) {
                    if (!isCheckingModuleList.contains(item.config_code)) {
                        newList.add(item)
                    }
                }
                // If every code is already being checked, the method returns with no listener
                // call.
                if (newList.isEmpty()) return
                isCheckingModuleList.addAll(newList.map {
                    stateListener.onConfigVersionChecking(it.config_code.toString())
                    it.config_code
                })
            }
            print("will checking $newList", "Request")
            val response = try {
                // If the request throws, the finally block still releases the claimed codes and
                // the outer catch handles the exception.
                checkUpdateRequest.requestUpdateConfig(areaHost.getConfigUpdateUrl(), newList, dirConfig.dimen())
            } finally {
                // Codes are released right after the request returns or throws.
                synchronized(isCheckingModuleList) {
                    isCheckingModuleList.removeAll(newList.map {
                        it.config_code
                    })
                }
            }
            // On a code mismatch, processing stops after -11 is reported. The codes have already
            // been released.
            if (!checkResponseConfigCode(newList, response)) {
                return
            }
            val item_list = response.item_list
            // The order of branches matters: a non-200 error code wins over an empty list, which
            // wins over the product-version check.
            when {
                response.error_code != 200 -> {
                    print("request failed, errorCode is ${response.error_code}. please check network , request params or server response", "Request")
                    CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                    // Chooses -101 when connected and -4 when offline for every requested code.
                    if (context.isConnectNet()) {
                        callOnItemLoadingFailed(newList)
                    } else {
                        callOnNotNetWorkFailed(newList)
                    }
                }
                item_list.isNullOrEmpty() -> {
                    CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                    print("config update list is empty, need not to pull new configs", "Request")
                    // An empty list is still reported to the listener as -101 per code, yet a
                    // positive product_max_version is stored.
                    callOnItemLoadingFailed(newList)
                    val product = response.product_max_version
                    if (null != product && product > 0) {
                        dirConfig.updateProductVersion(product)
                    }
                }
                // If the response's product version is missing or lower than the stored one, no
                // item is downloaded. For example, stored 10 and response 9 makes every item
                // report -8, or -2 if unpublished.
                response.product_max_version == null
                        || (response.product_max_version ?: -1) < dirConfig.productVersion() -> {
                    CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                    print("unavailable checkUpdate Request, maxVersion is 0", "Request")
                    item_list.forEach {
                        when {
                            // Version -2 marks an unpublished item. Any other version, including
                            // null, is treated as deleted or disabled.
                            it.version != -2 -> {
                                callOnItemDeleteAndEmergence(it, it.version ?: -1)
                            }
                            else -> {
                                callOnItemUnavailable(it.config_code ?: "", it.type)
                            }
                        }
                    }
                }
                else -> {
                    // Only items with a positive version are downloaded. The rest are cleared and
                    // reported by responseExceptionConfigDelete before any download starts.
                    val responseConfigCodeList = responseConfigListFilter(item_list)
                    responseExceptionConfigDelete(item_list, responseConfigCodeList)
                    // Success stores the product version, resets the network-change state to -1
                    // and tells the retry policy. Failure stores 1 if code 1 was ever recorded,
                    // else 0.
                    configDownloadAndDelete(context, responseConfigCodeList) { status ->
                        CloudConfigCtrl.isNetWorkListenerFirst.set(false)
                        if (status) {
                            response.product_max_version?.let {
                                dirConfig.updateProductVersion(it)
                            }
                            dirConfig.setNetWorkChangeState(-1)
                            iRetryPolicy.onRetrySuccess()
                        } else {
                            // networkChangeCodes grows across calls, so a 1 recorded by an earlier
                            // failure still counts here.
                            if (networkChangeCodes.contains(1)) {
                                dirConfig.setNetWorkChangeState(1)
                            } else {
                                dirConfig.setNetWorkChangeState(0)
                            }
                            iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                        }
                    }
                }

            }
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            // Any exception, including one from the request, ends here and goes to iLogic. The
            // listener gets no per-code failure.
            iLogic.onUnexpectedException(e.message ?: "", e)
        }
    }

    /**
     * 下载配置项，校验后解压并存储
     */
    private fun downloadConfig(context: Context, item: UpdateConfigItem, callback: ((success: Boolean) -> Unit)) {
        val netWorkTypecurrent = DeviceInfo.getNetworkType(context)
        var isDownLoadSuccess = true
        // One stat object is shared by the download task and the storage task, so checkIsSuccess
        // sees the final step reached.
        val stat = iLogic.newStat(item)
        val configCodeTag = "Down[${item.config_code}]"
        print("检查网络状态: 当前为「${if (item.download_under_wifi == 1) "仅Wifi下载" else "有网络均可下载"}」", configCodeTag)
        //WIFI网络状态检查
        if (item.download_under_wifi == 1 && netWorkTypecurrent != "WIFI") {
            networkChangeCodes.add(1)
            isDownLoadSuccess = false
            stat.taskStep = -12
            stateListener.onConfigLoadFailed(
                    item.type ?: 0,
                    item.config_code ?: "",
                    stat.taskStep,
                    IllegalStateException("当前设备网络类型 [$netWorkTypecurrent] " +
                            "与下载配置项：${item.config_code} 设置网络类型 [WIFI] " +
                            "不匹配 ,请检查当前设置网络...")
            )
            callback.invoke(isDownLoadSuccess)
            return
        }
        //下载并校验
        NetSourceDownCloudTask(dirConfig, httpClient, stat, item, signatureKey, iRetryPolicy.getRetryTime().toInt())
                .execute { it ->
                    if (it.isDataValid) {
                        print("配置项 [${it.updateConfig?.configId}]下载校验成功，文件目录为: ${it.tempConfigFile}", configCodeTag)
                        //对不同的类进行归档
                        when (item.type) {
                            2 -> {
                                print("解压配置项[${it.updateConfig?.configId}] 并存放至文件目录", configCodeTag)
                                FileHandleCloudTask(dirConfig, it, stat).execute {
                                    // The task's result object is ignored. Success comes only from
                                    // the shared stat.
                                    isDownLoadSuccess = it.let { it1 -> checkIsSuccess(stat, item, context, configCodeTag) }
                                    //回调下载处理结果
                                    callback.invoke(isDownLoadSuccess)
                                }
                            }
                            1 -> {
                                print("解压配置项[${it.updateConfig?.configId}] 并存放至 数据库", configCodeTag)
                                DatabaseHandleCloudTask(dirConfig, it, stat).execute {
                                    isDownLoadSuccess = it.let {
                                        checkIsSuccess(stat, item, context, configCodeTag)
                                    }
                                    callback.invoke(isDownLoadSuccess)
                                }
                            }
                            3 -> {
                                print("解压配置项[${it.updateConfig?.configId}] 存放至插件包目录", configCodeTag)
                                PluginFileHandlerCloudTask(dirConfig, it, stat).execute {
                                    isDownLoadSuccess = it.let {
                                        checkIsSuccess(stat, item, context, configCodeTag)
                                    }
                                    callback.invoke(isDownLoadSuccess)
                                }
                            }
                            else -> {
                                // For an unknown type no storage task runs, so the result depends
                                // only on what the download step left in the stat.
                                isDownLoadSuccess = it.let { it1 -> checkIsSuccess(stat, item, context, configCodeTag) }
                                callback.invoke(isDownLoadSuccess)
                                print("未知的配置项${it.updateConfig?.configId}]，解压失败", configCodeTag)
                            }
                        }
                    } else {
                        // When validation fails, checkIsSuccess reports the failure with the
                        // stat's step as the error code.
                        isDownLoadSuccess = it.let { it1 -> checkIsSuccess(stat, item, context, configCodeTag) }
                        callback.invoke(isDownLoadSuccess)
                        print("配置项 [${it.updateConfig?.configId}] 下载失败...", configCodeTag)
                    }
                }
    }

    /**
     * 打印日志
     */
    internal fun print(msg: Any?, tag: String = "DataSource") {
        // msg.toString() means a null message is logged as "null". The default tag is
        // "DataSource".
        logger.d(tag, msg.toString())
    }

    /**
     * 过滤出 version > 0、需要走更新逻辑处理的配置项
     */
    private fun responseConfigListFilter(list: List<UpdateConfigItem>): List<UpdateConfigItem> {
        // Null, zero and negative versions are dropped. For example, versions [5, -2, null, 0]
        // leave only the item with 5.
        val newList = ArrayList<UpdateConfigItem>()
        list.forEach {
            if ((it.version ?: -1) > 0) {
                newList.add(it)
            }
        }
        return newList
    }

    /**
     * 对需要删除｜异常的响应列表 删除 并回调
     */
    private fun responseExceptionConfigDelete(list: List<UpdateConfigItem>, responseConfigCodeList: List<UpdateConfigItem>?) {
        //返回结果比对
        val responseConfigs = list.toMutableList()
        //处理 大于0的列表
        if (!responseConfigCodeList.isNullOrEmpty()) {
            // removeAll compares by equality and leaves the items not selected for download, which
            // are then cleared. If nothing was removed, only a log line is written and nothing is
            // cleared, but the items are still reported below.
            if (responseConfigs.removeAll(responseConfigCodeList)) {
                dirConfig.clearOtherConditionsConfig(responseConfigs)
            } else {
                print("删除停用配置项数据 : $responseConfigs 处理异常")
            }
        } else {
            // When no item qualifies for download, the whole response list is cleared.
            dirConfig.clearOtherConditionsConfig(responseConfigs)
        }
        // Each leftover item reports -2 if its version is -2, else -8. Here a null type becomes
        // -1, not 0 as elsewhere.
        responseConfigs.forEach {
            when {
                it.version != -2 -> {
                    callOnItemDeleteAndEmergence(it, it.version ?: -1)
                }
                else -> {
                    callOnItemUnavailable(it.config_code ?: "", it.type ?: -1)
                }
            }

        }
    }

    /**
     * 加载队列完成
     */
    fun callConfigItemLoaded(configId: String, loadingType: Int, configType: Int) {
        // The contains and remove pair runs under lock, so concurrent callers for the same id
        // remove it only once.
        synchronized(lock) {
            if (loadingList.contains(configId)) {
                loadingList.remove(configId)
            }
        }
    }

    /**
     *    清空加载队列与检查中的配置项
     */
    fun clear() {
        // networkChangeCodes is not touched here and keeps its recorded codes.
        loadingList.clear()
        isCheckingModuleList.clear()
    }

    /**
     * 请求更新
     */
    fun requestUpdateConfigs(context: Context, keyList: List<String>): Boolean {
        // The check runs on the IO scheduler, and the method returns true right away, whatever the
        // outcome.
        Scheduler.executeIO(object : Callable<Unit> {
            override fun call() {
                val url = areaHost.getConfigUpdateUrl()
                print("正在请求更新 方法：requestUpdateConfigs  请求Host ： $url   ", TAG)
                // If the update URL does not match Const.URL_REGEX, no request is made and no
                // listener is called.
                if (Const.URL_REGEX.matches(url)) {
                    // Empty keys are dropped. Each remaining key is paired with its current local
                    // version from dirConfig.
                    doCheckUpdate(context, keyList.filter { it.isNotEmpty() }.map {
                        CheckUpdateConfigItem(it, configVersion(it))
                    })
                }
            }
        })
        return true
    }
}
