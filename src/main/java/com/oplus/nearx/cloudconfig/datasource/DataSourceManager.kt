/*
 * Coordinates the configuration data sources for one product. It seeds local storage from
 * hardcoded sources, validates configs already cached, and passes remote update checks to an
 * update logic that is built lazily. Hardcoded bytes go through LocalSourceCloudTask and then to a
 * file, database or plugin task chosen by config type, and each finished copy is added to one
 * shared list. A CloudConfigStateListener tracks load states and the checking list that preload,
 * checkUpdate and callOnCheckFailed consult. Remote updating exists only when the controller
 * supplies an AreaHost component; otherwise the calls into it are skipped and checkUpdate returns
 * false.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.Callback
import com.oplus.nearx.cloudconfig.api.IHardcodeSources
import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.oplus.nearx.cloudconfig.device.MatchConditions
import com.oplus.nearx.cloudconfig.impl.CloudConfigStateListener
import com.oplus.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.cloudconfig.stat.TaskStat
import com.oplus.nearx.env.ConstEnv
import com.oplus.nearx.net.DefaultHttpClient
import com.oplus.nearx.net.ICloudHttpClient

import com.oplus.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.oplus.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask

import java.io.ByteArrayInputStream
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Instances come only from create. The class acts as the Callback for ConfigData results and as
 * the ILogic that tasks use for stats, events and exceptions.
 */
internal class DataSourceManager private constructor(
    private val controller: CloudConfigCtrl,
    private val productId: String,
    private val sampleRatio: Int = 0,
    internal val dirConfig: DirConfig,
    private val matchConditions: MatchConditions
) : Callback<ConfigData>, ILogic {


    companion object {
        internal fun create(
                controller: CloudConfigCtrl,
                productId: String,
                sampleRatio: Int = 0,
                dirConfig: DirConfig,
                matchConditions: MatchConditions
        ): DataSourceManager {
            return DataSourceManager(
                    controller,
                    productId,
                    sampleRatio,
                    dirConfig,
                    matchConditions
            )
        }
    }

    /**
     * Holds the dimension last pushed to dirConfig, so changeConditions can skip an update when
     * the value is unchanged.
     */
    private var dimen = 0

    init {
        dimen = dirConfig.dimen()
    }

    /**
     * Receives this manager as its owner and is shared with the update logic, so both see the same
     * load states and checking list.
     */
    internal val stateListener = CloudConfigStateListener(this, dirConfig, controller.logger)

    /**
     * Built on first access and cached, including a null result when no AreaHost is registered.
     * The HTTP client and retry policy fall back to defaults when the controller has none.
     */
    private val configsLogic by lazy {
        val client = controller.getComponent(ICloudHttpClient::class.java) ?: DefaultHttpClient

        val areaHost = controller.getComponent(AreaHost::class.java)
        val retryPolicy = controller.getComponent(IRetryPolicy::class.java) ?: DefaultRetryPolicy()

        areaHost?.let {
            ConfigsUpdateLogic(
                    dirConfig,
                    controller.logger,
                    stateListener,
                    client,
                    areaHost,
                    retryPolicy,
                    CheckUpdateRequest(
                            client,
                            controller.logger,
                            productId,
                            matchConditions
                    ),
                    signatureKey(),
                    this
            )
        }
    }

    /**
     * Acts only when the config has no positive local version. With check false, it reports
     * failure code -4 instead of requesting anything. The update request's result is ignored.
     */
    internal fun preloadIfConfigUnExists(
            context: Context,
            configId: String,
            check: Boolean = true
    ) {
        if (dirConfig.configVersion(configId) <= 0) {
            if (!check) {
                stateListener.onConfigLoadFailed(
                        0,
                        configId,
                        -4,
                        IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                )
            } else
                configsLogic?.requestUpdateConfigs(context, listOf(configId))
        }
    }


    /**
     * The steps run in this order: default configs are registered, assets are copied, cached
     * configs are validated, and then the caller gets the list plus a function that reports them
     * as cache-loaded when the caller chooses. copyAssetsConfigs can call back once per source, so
     * this chain may run several times as the list grows.
     */
    internal fun validateLocalConfigs(
            localConfigs: List<IHardcodeSources>,
            defaultConfigs: List<String>,
            callback: (List<ConfigData>, () -> Unit) -> Unit
    ) {
        /*构建默认配置列表*/
        stateListener.onConfigBuild(defaultConfigs)

        /*拷贝assets的文件到本地并校验更新*/
        copyAssetsConfigs(localConfigs) { newConfigList ->
            stateListener.onHardCodeLoaded(newConfigList)
            /*对本地已存在的配置进行校验...*/
            val newList = validateLocalConfigs()
            callback.invoke(newList) {
                stateListener.onCacheConfigLoaded(newList)
            }
        }
    }

    /**
     * Calls back once for each source whose task reports back, and once for an empty input.
     * Example: one valid file-type source and one invalid source give two callbacks, and the list
     * holds one item by the end.
     */
    private fun copyAssetsConfigs(
            list: List<IHardcodeSources>,
            callback: (CopyOnWriteArrayList<ConfigData>) -> Unit
    ) {
        // One list is shared by all sources, so each callback sees every item copied so far.
        // Copy-on-write lets readers iterate over it while later tasks add items.
        val modifiedList = CopyOnWriteArrayList<ConfigData>()
        if (list.isNotEmpty()) {
            for (localSource in list) {
                try {
                    LocalSourceCloudTask(
                            dirConfig, ByteArrayInputStream(localSource.sourceBytes()),
                            signatureKey(),
                            { trace(it) }
                    )
                            .execute {

                                // Only data that passed the task's check is copied. Unknown types
                                // still trigger the callback, but nothing is added to the list.
                                if (it.isDataValid) {
                                    // config types: 2 = file, 1 = database, 3 = plugin
                                    when (it.updateConfig?.configType) {
                                        2 -> {
                                            print("Local unzip ConfigItem[${it.updateConfig.configId}] and copy to file dir: $it" , "Asset")
                                            FileHandleCloudTask(dirConfig, it, null)
                                                    .execute {
                                                        modifiedList.add(it.updateConfig)
                                                        callback(modifiedList)
                                                        print("local unZip File Task down")
                                                    }
                                        }
                                        1 -> {
                                            print("Local unzip ConfigItem[${it.updateConfig.configId}] and copy to database dir: $it" , "Asset")
                                            DatabaseHandleCloudTask(dirConfig, it, null)
                                                    .execute {
                                                        modifiedList.add(it.updateConfig)
                                                        callback(modifiedList)
                                                        print("local unZip DataBase Task down")
                                                    }
                                        }
                                        3 -> {
                                            print("Local unzip ConfigItem[${it.updateConfig.configId}] and copy to ZipFile dir: $it" , "Asset")
                                            PluginFileHandlerCloudTask(dirConfig, it, null)
                                                    .execute {
                                                        modifiedList.add(it.updateConfig)
                                                        callback(modifiedList)
                                                        print("local unZip Plugin Task down")
                                                    }
                                        }
                                        else -> callback.invoke(modifiedList)
                                    }
                                } else {
                                    print("Local ConfigItem[${it.updateConfig?.configId}] ,$it taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                                    // Invalid data still triggers the callback so the caller's
                                    // chain continues for this source.
                                    callback.invoke(modifiedList)
                                }

                            }


                } catch (e: Exception) {
                    print("copy default assetConfigs failed: $e" , "Asset")


                    // Falls back to a fixed message when the exception has none, and the callback
                    // still runs afterwards.
                    controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
                    callback.invoke(modifiedList)
                }
            }
            // Returning here skips the empty-list callback below, which is meant only for an empty
            // input.
            return
        }
        callback.invoke(modifiedList)
    }


    /**
     * Delegates the merge and validation to dirConfig. Any exception is reported to the
     * controller, and an empty list is returned instead.
     */
    internal fun validateLocalConfigs(): List<ConfigData> {
        print("start checkout local configFiles and do merge when duplicated." , "DataSource")
        val newConfigList = try {
            dirConfig.validateLocalConfigs()

        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message
                    ?: "", e)
            CopyOnWriteArrayList<ConfigData>()

        }
        print("refresh local configs and newConfigList is $newConfigList" , "DataSource")

        return newConfigList

    }

    /**
     * Fails every config ID currently in the checking list with state 0 and code -4, the same
     * report that preload gives when check is false.
     */
    @Synchronized
    internal fun callOnCheckFailed() {
        for (configId in stateListener.checkingList()) {
            stateListener.onConfigLoadFailed(
                    0,
                    configId,
                    -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    /**
     * Example: if dimen is 1, calling with 1 does nothing, while calling with 2 stores 2 and
     * pushes it to dirConfig.
     */
    internal fun changeConditions(dimen: Int) {
        if (this.dimen != dimen) {
            this.dimen = dimen
            dirConfig.updateDimen(dimen)
        }
    }

    /**
     * Drops IDs already being checked and then removes duplicates in order. Example: keys [a, b,
     * a] with [b] checking become [a, a] and then [a]. Returns false when nothing is left or no
     * update logic exists.
     */
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        val newKeyList = keyList.minus(stateListener.checkingList())
        if (newKeyList.isNullOrEmpty()) return false

        return configsLogic?.requestUpdateConfigs(context, LinkedHashSet(newKeyList).toList())
                ?: false
    }


    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }

    /**
     * Forwards the exception unchanged to the controller.
     */
    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    /**
     * A failed load is only logged here.
     */
    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    /**
     * Supplied to LocalSourceCloudTask so it records progress in the shared state listener.
     */
    private fun trace(configId: String): ConfigTrace {
        return stateListener.trace(configId)
    }

    /**
     * Missing item fields get defaults: an empty code, type 0 and version -1. Messages from the
     * stat are logged under the TASK tag.
     */
    override fun newStat(configItem: UpdateConfigItem): TaskStat {
        return TaskStat.newStat(
                sampleRatio,
                productId,
                configItem.config_code ?: "",
                configItem.type ?: 0,
                configItem.version ?: -1,
                matchConditions.package_name,
                matchConditions.toMap(),
                controller,
                stateListener
        ) {
            print( it , "TASK" )
        }
    }

    /**
     * Tells the update logic that this config finished loading. This does nothing when no update
     * logic exists.
     */
    override fun onResult(result: ConfigData) {
        configsLogic?.callConfigItemLoaded(result.configId, result.configType, result.configVersion)
    }

    /**
     * Forwards the values to the controller in type, ID, version order.
     */
    internal fun callOnConfigChecked(configId: String, configType: Int, configVersion: Int) {
        controller.onConfigItemChecked(configType, configId, configVersion)
    }

    /**
     * Reading configsLogic here builds it first if it was never used.
     */
    internal fun destroy() {
        configsLogic?.clear()
    }

    /**
     * Computed from the controller on every call rather than stored.
     */
    private fun signatureKey(): String {
        return ConstEnv.signatureKey(controller)
    }

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    /**
     * A null value is logged as the text "null".
     */
    internal fun print(value: Any?, tag: String = "DataSource") {
        controller.logger.d(tag, value.toString())
    }

    /**
     * Returns the MatchConditions object itself, not a map.
     */
    internal fun matchConditionsMap() = matchConditions

}
