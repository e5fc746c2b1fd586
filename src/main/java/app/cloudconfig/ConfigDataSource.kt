/*
 * Serves config data for one product. It builds a ConfigTask per config item and shares one
 * StateListener with those tasks and with the lazily built ConfigUpdate. Exception and report
 * calls are forwarded to cloudConfigCtrl. clearPending and retryFailedConfigs tie the listener's
 * results back to the manager's download state.
 */
package app.cloudconfig

import android.content.Context
import app.config.ConfigData
import app.config.ConfigItem
import app.core.CloudConfigCtrl
import app.match.MatchConditions
import app.config.file.StateListener
import app.track2.ConfigTask
import com.heytap.env.TestEnv
import java.util.concurrent.CopyOnWriteArrayList

/**
 * This class is used as the implementation of ConfigSource to request data config.
 *
 */
class ConfigDataSource(
    val cloudConfigCtrl: CloudConfigCtrl,
    val productId: String,
    val grayPercent: Int,
    val store: DirConfig,
    val matchConditions: MatchConditions
) : ConfigSource {
    val stateListener = StateListener(this, store, cloudConfigCtrl.logger)


    /**
     * lazy mode..
     */
    val managerLazy = lazy(
        ManagerInitializer(this)
    )

    override fun reportException(message: String, throwable: Throwable) {
        return this.cloudConfigCtrl.reportException(message, throwable)
    }

    /**
     * Create a ConfigTask..
     * @param configItem config item..
     * @return ConfigTask cooperate with data source to fetch config data and report status ..
     */
    override fun buildDataSource(configItem: ConfigItem): ConfigTask {
        // nextInt(100) + 1 falls in 1..100, so greyState is true for roughly grayPercent percent
        // of tasks: 0 never, 100 always, and 30 when the draw is 1 to 30. configId, minorVersion
        // and majorVersion must be non-null, or this throws.
        return ConfigTask(
            greyState = (ConfigTask.secureRandom.nextInt(100) + 1) <= grayPercent,
            productId = this.productId,
            packageName = this.matchConditions.packageName,
            configId = configItem.configId!!,
            minorVersion = configItem.minorVersion!!,  //当前minorVersion
            majorVersion = configItem.majorVersion!!, //当前majorVersion
            runningDate = "",
            time = System.currentTimeMillis(),
            clientVersion = "2.4.2.7",
            userId = 0,
            conditionsDimen = this.matchConditions.conditionsMap(),
            exceptionHandler = this.cloudConfigCtrl,
            pullType = CopyOnWriteArrayList<Int>(),
            stateListener = this.stateListener,
            logTask = { logTask(it, "TASK") }
        )
    }


    override fun reportWithParams(context: Context, it: String, time: String, params: Map<String, String>) {
        return cloudConfigCtrl.reportWithParams(context, it, time, params)
    }

    /**
     * Synchronized on this data source. Each failed id is passed back to onConfigLoadFailed with
     * code -4 and an IllegalStateException.
     */
    @Synchronized
    fun retryFailedConfigs() {
        val failList = stateListener.failedConfigIds()
        failList.forEach {
            stateListener.onConfigLoadFailed(0, it, -4, java.lang.IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
        }
    }

    fun onDataLoadFailure(e1: Throwable) {
        logTask(msg = "on config Data loaded failure: $e1", tag = "DataSource")
    }

    // when finished the configValue, remove the configId from downloadingCodes
    fun clearPending(result: ConfigData) {
        // one pack has just been loaded, clear the states
        getManager()?.let { configUpdate ->
            val configId = result.configId
            // Removal happens under configUpdate.lock; a null manager makes this a no-op.
            synchronized(configUpdate.lock) {
                if (configUpdate.downloadingCodes.contains(configId)) {
                    configUpdate.downloadingCodes.remove(configId)
                }
            }
        }
    }

    fun logTask(msg: Any?, tag: String) {
        cloudConfigCtrl.logger.i(msg = msg.toString(), tag = tag)
    }

    /**
     * Chooses the key that ManagerInitializer passes to ConfigUpdate. It is the TestEnv key when
     * cloudConfigCtrl.isEnabled() is true, otherwise the fixed hex string below.
     */
    fun signatureKey(): String {
        return if (cloudConfigCtrl.isEnabled()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }
    }

    /**
     * 获取
     */
    fun getManager(): ConfigUpdate? {
        // The first call runs ManagerInitializer; later calls return the cached value.
        return managerLazy.value
    }
}
