/*
 * Tracks each config through its life cycle and relays every event onward. Each callback finds or
 * creates a ConfigTrace for the config id in configMap, updates its fields and state code, then
 * forwards the same event to the registered stateListeners. Failures, new versions and finished
 * updates are also reported to the DataSourceManager callback. buildConfigList holds the ids
 * announced by onConfigBuild; traces created from cache, hardcode or version checking read it to
 * set preload.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.api.IConfigStateListener
import com.oplus.nearx.cloudconfig.bean.ConfigData
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.datasource.DataSourceManager
import com.oplus.nearx.cloudconfig.datasource.DirConfig

import j6.b_2

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigStateListener constructor(
    private val callback: DataSourceManager,
    private val dirConfig: DirConfig,
    private val logger: b_2
) : IConfigStateListener {

    private val stateListeners = CopyOnWriteArrayList<IConfigStateListener>()
    /**
     * Ids announced by onConfigBuild, kept in arrival order without duplicates; checkingList puts
     * them first.
     */
    private val buildConfigList = CopyOnWriteArrayList<String>()

    private val configMap = ConcurrentHashMap<String, ConfigTrace>()

    /**
     * Returns the existing trace, or creates and stores one with default fields, so outside
     * callers get the same instance that the callbacks update.
     */
    fun trace(configId: String) = configMap.getOrPut(configId) { ConfigTrace(dirConfig, configId).also { out("new Trace[$configId] is created.") } }

    override fun addConfigStateListener(stateListener: IConfigStateListener) {
        // A listener that is already registered (by equals) is skipped, so each event reaches it
        // once.
        if (!stateListeners.contains(stateListener))
            stateListeners.add(stateListener)
    }

    override fun onCacheConfigLoaded(configList: List<ConfigData>) {
        out("onConfig cached .. $configList")
        configList.forEach {
            // Each cached config's version is recorded in dirConfig, and its trace is updated in
            // place, or created with preload set if onConfigBuild announced the id.
            dirConfig.updateConfigVersion(it.configId, it.configVersion)
            configMap[it.configId]
                ?.run {
                    configType = it.configType
                    configVersion = it.configVersion
                    preload = it.configId in buildConfigList
                } ?: configMap.put(
                it.configId,
                ConfigTrace(
                    dirConfig,
                    it.configId,
                    configType = it.configType,
                    configVersion = it.configVersion,
                    preload = it.configId in buildConfigList
                )
            ).also { _ ->
                out("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            }

            // The trace is looked up again because put returns the previous value, not the new
            // trace; the path comes from dirConfig for the id, version and type, and the state is
            // set to 1.
            configMap[it.configId]?.run {
                configPath = dirConfig.filePath(
                    it.configId,
                    it.configVersion,
                    it.configType
                )
                changeState(1)
            }
        }
        // toList takes a snapshot, so a listener added during dispatch does not receive this
        // event.
        stateListeners.toList().forEach { it.onCacheConfigLoaded(configList) }
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, step: Int, e: Throwable?) {
        w("onConfig loading failed.. [$configId, $configType] -> $step(message:$e)")
        // Only an existing trace is updated; a failure for an unknown id creates none.
        configMap[configId]?.apply {
            currStep = step
            changeState(200)
        }
        stateListeners.toList().forEach { it.onConfigLoadFailed(configType, configId, step, e) }

        // A null cause is replaced with a message, e.g. step 3 gives "download failed, current
        // step is 3".
        callback.onFailure(e ?: IllegalStateException("download failed, current step is $step"))
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
        // Unlike the cache, hardcode and version-check events, traces created here do not take
        // preload from buildConfigList.
        configMap[configId] ?: configMap.put(
            configId,
            ConfigTrace(
                dirConfig,
                configId
            )
        ).also { out("new Trace[$configId] is create when onConfigLoading....") }
        configMap[configId]?.apply {
            currStep = step
            changeState(40)
        }
        stateListeners.toList().forEach { it.onConfigLoading(configType, configId, step) }
    }

    override fun onConfigNewVersion(configType: Int, configId: String, configVersion: Int) {
        configMap[configId] ?: configMap.put(
            configId, ConfigTrace(dirConfig, configId)
        ).also { out("new Trace[$configId] is create when onConfigNewVersion....") }
        configMap[configId]?.apply {
            this.configType = configType
            changeState(20)
        }
        stateListeners.toList().forEach { it.onConfigNewVersion(configType, configId, configVersion) }

        // The DataSourceManager hears of the new version only after the trace and the listeners
        // have been updated.
        callback.callOnConfigChecked(configId, configType, configVersion)
    }

    override fun onConfigUpdated(configType: Int, configId: String, configVersion: Int, path: String) {
        out("onConfigUpdated .. [$configId, $configType, $configVersion] -> $path")
        // The version is stored only when a file path came with the update, yet the trace below
        // records the path even when it is empty.
        if (path.isNotEmpty()) {
            dirConfig.updateConfigVersion(configId, configVersion)
        }

        configMap[configId]
            ?: configMap.put(configId, ConfigTrace(dirConfig, configId)).also { out("new Trace[$configId] is create when onConfigUpdated....") }

        configMap[configId]?.apply {
            this.configType = configType
            this.configPath = path
            this.configVersion = configVersion
            // Example: version 5 gives state 101, while version 0 or below gives -8.
            changeState(if (configVersion > 0) 101 else -8)
        }

        stateListeners.toList().forEach { it.onConfigUpdated(configType, configId, configVersion, path) }

        callback.onResult(ConfigData(configId, configType, configVersion))
    }

    override fun onConfigVersionChecking(configId: String) {
        configMap[configId] ?: configMap.put(
            configId,
            ConfigTrace(dirConfig, configId, preload = configId in buildConfigList)
        ).also { out("new Trace[$configId] is create when onConfigVersionChecking....") }

        configMap[configId]?.apply {
            changeState(10)
        }
        stateListeners.toList().forEach { it.onConfigVersionChecking(configId) }
    }

    override fun onHardCodeLoaded(configList: List<ConfigData>) {
        out("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {
            configMap[it.configId]?.apply {
                configType = it.configType
                configVersion = it.configVersion
                // Hardcoded configs are flagged on the trace, but they get neither a path nor a
                // state change here.
                hardcode = true
                preload = it.configId in buildConfigList
            } ?: configMap.put(
                it.configId,
                ConfigTrace(dirConfig, it.configId, it.configType, it.configVersion, true, preload = it.configId in buildConfigList)
            ).also { _ -> out("new Trace[${it.configId}] is create when onHardCodeLoaded....") }
        }

        stateListeners.toList().forEach { it.onHardCodeLoaded(configList) }
    }

    override fun onConfigBuild(configIdList: List<String>) {
        out("onConfigBuild and preload.. $configIdList")
        if (configIdList.isNotEmpty()) {
            // Ids already known are dropped, e.g. [a, b] arriving with [a] stored adds only b.
            // Existing traces for the new ids are marked preload now; traces created later get
            // preload when they are made.
            configIdList
                .filterNot { it in buildConfigList }
                .apply {
                    forEach { configMap[it]?.preload = true }
                    buildConfigList.addAll(this)
                }
        }

        // Listeners receive the full list as passed, including the ids filtered out above.
        stateListeners.toList().forEach { it.onConfigBuild(configIdList) }
    }

    private fun w(s: String) = logger.l("ConfigState", s)

    private fun out(s: String) = logger.b("ConfigState", s)

    fun checkingList(): List<String> {
        return if (configMap.isNotEmpty()) {
            // Build ids come first, then every other tracked id, e.g. build [a, b] and traces {b,
            // c} give [a, b, c]; with no traces, the build list itself is returned.
            buildConfigList + configMap.keys.filterNot { it in buildConfigList }
        } else buildConfigList
    }
}
