/*
 * Keeps one ConfigTrace per config id and updates it as EventListener callbacks report checking,
 * new versions, loading, caching, hard-coded copies, updates and failures. Most callbacks look up
 * the trace in configMap, create it when missing, set fields and a numeric state, and only then
 * forward the same call to every registered listener, iterating a snapshot so the list may change
 * meanwhile. cachedIds collects ids from logList and feeds the cached flag of traces, while
 * logState, logError and logInfo also call into reporter.
 */
package app.config.file

import app.cloudconfig.ConfigDataSource
import app.cloudconfig.DataSourceManager
import app.config.ConfigData
import app.config.ConfigTrace
import app.logger.Logger2
import app.logging2.EventListener
import app.logging2.Transformer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StateListener(
    val reporter: ConfigDataSource,
    val dirConfig: DataSourceManager,
    val logger: Logger2
) : EventListener {
    /**
     * Ids reported through logList; new traces read it to set their cached flag.
     */
    val cachedIds: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Created lazily by whichever callback first sees an id; logError only updates traces that
     * already exist.
     */
    val configMap: ConcurrentHashMap<String, ConfigTrace> = ConcurrentHashMap()
    /**
     * Downstream listeners, each receiving every callback after this object's own state is
     * updated.
     */
    val listeners: CopyOnWriteArrayList<EventListener> = CopyOnWriteArrayList()

    override fun logTag(tag: String) {
        listeners.toList().forEach { it.logTag(tag) }
    }

    override fun logMessage(id: String) {
        var configTrace: ConfigTrace? = configMap[id]
        if (configTrace == null) {
            // A trace first seen here takes its cached flag from cachedIds; state 10 is set
            // whether or not the trace is new.
            configTrace = ConfigTrace(dirConfig, id, cached = cachedIds.contains(id))
            configMap[id] = configTrace
            logTrace("new Trace[$id] is create when onConfigVersionChecking....")
        }
        configTrace?.state = 10
        listeners.toList().forEach { it.logMessage(id) }
    }

    override fun logState(configType: Int, configId: String, targetVersion: Int) {
        var configTrace: ConfigTrace? = configMap[configId]
        if (configTrace == null) {
            configTrace = ConfigTrace(dirConfig, configId)
            configMap[configId] = configTrace
            logTrace("new Trace[$configId] is create when onConfigNewVersion....")
        }
        // Records the type and state 20 before forwarding, then asks cloudConfigCtrl about a
        // provider.
        configTrace?.type = configType
        configTrace?.state = 20
        listeners.toList().forEach { it.logState(configType, configId, targetVersion) }
        reporter.cloudConfigCtrl.run {
            logMessage(
                "onConfigChecked: NetWork configType:$configType, configId:$configId, version:$targetVersion",
                "ConfigState"
            )
            // For types 1, 2 and 3, getProvider(configId, configType, true) runs when providers
            // holds no instance of the expected class, including when the id is absent, e.g. type
            // 2 with no entry; other types are only logged.
            when (configType) {
                1 -> {
                    val provider = providers[configId]
                    if (provider !is EarScanFragment) {
                        getProvider(configId, configType, true)
                    }
                }
                2 -> {
                    val provider = providers[configId]
                    if (provider !is MessageDispatcher) {
                        getProvider(configId, configType, true)
                        return@run
                    }
                }
                3 -> {
                    val provider = providers[configId]
                    if (provider !is BaseDao) {
                        getProvider(configId, configType, true)
                        return@run
                    }
                }
                else -> {
                    logMessage(
                        "NewWork excation configType：$configType,configId:$configId,version:$targetVersion",
                        "ConfigCheck"
                    )
                }
            }
        }

    }

    override fun logList(allConfigIds: MutableList<String>) {
        logTrace("onConfigBuild and preload.. $allConfigIds")
        // An empty list returns before the lock and before any listener is notified.
        if (allConfigIds.isEmpty()) {
            return
        }
        // The lock makes the filter and addAll one step, so two concurrent logList calls cannot
        // both add the same id. Example: cachedIds [a] and allConfigIds [a, b] give filterPending
        // [b], mark an existing trace b as cached, and leave cachedIds [a, b]; an id repeated
        // within allConfigIds is still added twice.
        synchronized(cachedIds) {
            val mutableList = cachedIds
            val filterPending = allConfigIds.filter { !cachedIds.contains(it) }
            filterPending.forEach { id ->
                configMap[id]?.cached = true
            }
            mutableList.addAll(filterPending)
        }
        listeners.toList().forEach { it.logList(allConfigIds) }
    }

    override fun logEntry(configType: Int, configId: String, targetVersion: Int) {
        var configTrace: ConfigTrace? = configMap[configId]
        if (configTrace == null) {
            configTrace = ConfigTrace(dirConfig, configId)
            configMap[configId] = configTrace
            logTrace("new Trace[$configId] is create when onConfigLoading....")
        }

        // The loading step is kept in step, not version, with state 40.
        configTrace?.step = targetVersion
        configTrace?.state = 40
        listeners.toList().forEach { it.logEntry(configType, configId, targetVersion) }
    }

    override fun logDetailed(csConfigs: MutableList<ConfigData>) {
        logTrace("onConfig cached .. $csConfigs")
        csConfigs.forEach { config ->
            val configTrace: ConfigTrace?
            val configId = config.configId

            // The version is written to dirConfig before the trace is touched, for new and
            // existing ids alike.
            dirConfig.setConfigVersion(configId, config.configVersion)

            var configTrace2 = configMap[configId]
            if (configTrace2 == null) {
                configTrace = ConfigTrace(
                    dirConfig = dirConfig,
                    configId = configId,
                    type = config.configType,
                    version = config.configVersion,
                    cached = cachedIds.contains(configId)
                )

                configMap[configId] = configTrace
                logTrace("new Trace[${config.configId}] is create when onCacheConfigLoaded....")
            } else {
                configTrace2.type = config.configType
                configTrace2.version = config.configVersion
                configTrace2.cached = cachedIds.contains(configId)
                configTrace = configTrace2
            }

            // The message comes from Transformer.transform on dirConfig, id, version and type, and
            // state 1 is set last for every config in the list.
            configTrace.setMessage(
                Transformer.transform(
                    dirConfig,
                    configId,
                    config.configVersion,
                    config.configType
                )
            )
            configTrace.state = 1
        }

        listeners.toList().forEach { it.logDetailed(csConfigs) }
    }

    override fun logSummary(configs: MutableList<ConfigData>) {
        logTrace("on hardcoded Configs copied and preload.. $configs")

        // Unlike logDetailed, this sets hardCoded on each trace and leaves state, message and
        // dirConfig unchanged.
        configs.forEach { config ->
            val configId = config.configId
            var configTrace = configMap[configId]
            if (configTrace == null) {
                configTrace = ConfigTrace(
                    dirConfig = dirConfig,
                    configId = configId,
                    type = config.configType,
                    version = config.configVersion,
                    cached = cachedIds.contains(configId),
                    hardCoded = true
                )

                configMap[configId] = configTrace
                logTrace("new Trace[${config.configId}] is create when onHardCodeLoaded....")
            } else {
                configTrace.type = config.configType
                configTrace.version = config.configVersion
                configTrace.hardCoded = true
                configTrace.cached = cachedIds.contains(configId)
            }
        }
        listeners.toList().forEach { it.logSummary(configs) }
    }

    override fun logError(configType: Int, configId: String, targetVersion: Int, error: Throwable?) {
        val message =
            "onConfig loading failed.. [$configId, $configType] -> $targetVersion(message:$error)"
        logger.error("ConfigState", message)
        // Only an existing trace is updated; an unknown id gets no trace here.
        configMap[configId]?.step = targetVersion
        configMap[configId]?.state = 200
        listeners.toList().forEach { it.logError(configType, configId, targetVersion, error) }
        // A null error is replaced by an IllegalStateException naming the step, so reporter always
        // receives a Throwable.
        reporter.onDataLoadFailure(error ?: IllegalStateException("download failed, current step is $targetVersion"))
    }

    override fun logInfo(configType: Int, configId: String, targetVersion: Int, message: String) {
        val message1 =
            "onConfigUpdated .. [$configId, $configType, $targetVersion] -> $message"
        logTrace(message1)

        // dirConfig records the version only when message is non-empty.
        if (message.length > 0) {
            dirConfig.setConfigVersion(configId, targetVersion)
        }
        var configTrace: ConfigTrace? = configMap[configId]
        if (configTrace == null) {
            configTrace = ConfigTrace(dirConfig, configId)
            configMap[configId] = configTrace
            logTrace("new Trace[$configId] is create when onConfigUpdated....")
        }

        configTrace?.type = configType
        configTrace?.setMessage(message)
        configTrace?.version = targetVersion
        // A positive targetVersion gives state 101; 0 or a negative value gives -8.
        configTrace?.state = if (targetVersion > 0) 101 else -8

        listeners.toList().forEach {
            it.logInfo(configType, configId, targetVersion, message)
        }

        // reporter hears last, after the trace and listeners, with a ConfigData rebuilt from the
        // same id, type and version.
        reporter.clearPending(ConfigData(configId, configType, targetVersion))
    }

    fun logTrace(message: String) {
        logger.debug("ConfigState", message)
    }

    /**
     * Returns the existing trace or stores a new one with default flags; unlike logMessage it does
     * not consult cachedIds.
     */
    fun getOrCreateTrace(configId: String): ConfigTrace {
        return configMap.getOrPut(configId) {
            val first = ConfigTrace(dirConfig, configId)
            logTrace("new Trace[$configId] is created.")
            first
        }
    }

    /**
     * Returns cachedIds followed by traced ids missing from it, in the map's key order, e.g.
     * cachedIds [a] and keys {a, c} give [a, c]; with an empty map the cachedIds list itself is
     * returned rather than a new list.
     */
    fun getPendingConfigIds(): List<String> {
        return if (configMap.isNotEmpty()) {
            val keys = configMap.keys.toList()
            val pending = keys.filter { cachedIds.contains(it).not() }
            cachedIds.plus(pending)
        } else {
            cachedIds
        }

    }
}
