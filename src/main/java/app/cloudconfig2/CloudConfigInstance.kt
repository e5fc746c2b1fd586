/*
 * Runs one product's cloud configuration: it loads packaged local configs at startup, tracks each
 * config's state through a DataSourceManager, schedules network update requests and hands out
 * ConfigProvider objects. doInit must run first, through initialize, because it sets the shared
 * preferences, interval policy, network receiver and initial request that the rest relies on.
 * Update requests from checkUpdate, createProvider and Builder.reuse pass through
 * checkUpdateWithDelay, which either calls requestUpdate directly or posts a randomly delayed
 * message that MessageHandler later turns into requestUpdate. Services live in a registry keyed by
 * class name, and lastRequestTime and delayPolicy.lastCheckUpdateTime throttle how often requests
 * go out.
 */
package app.cloudconfig2

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.appcompat.app.UpdateCheckCallback
import androidx.fragment.app.TrackSender
import api.ConfigInfoParser
import api.ConfigProvider
import api.DataProvider
import api.EnableCheck
import api.ErrorReporter
import app.provider.HostProvider
import api.LocalConfig
import api.ReportCallback
import com.oplus.melody.model.db.ProcessUtils
import condition.AreaConfig
import condition.DeviceInfo
import condition.MatchConditions
import app.cloudconfig.DataSourceManager
import datasource.DelayPolicy
import datasource.DirConfig
import datasource.LocalConfigCallback
import datasource.LocalStateListener
import datasource.UpdateRunnable
import app.config.ConfigData
import entity.QueryBuilder
import http.HttpClient
import http.NetworkCallback
import log.LogHolder
import j6.Logger
import parser.ConfigParserRegistry
import prefs.PrefsHolder
import property.SystemProperty
import provider.EntityAdapters
import provider.EntityProvider
import provider.EntityProviderListener
import provider.FileProvider
import provider.FileProviderListener
import provider.ProviderDefaults
import receiver.NetStateChangeReceiver
import retry.RetryPolicy
import scheduler.Scheduler
import stat.StatisticsHelper
import state.ConfigStates
import task.DatabaseCopyTask
import task.FileCopyTask
import task.LocalSourceCloudTask
import task.TaskDispatcher
import task.ZipFileCopyTask
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ErrorReporter and EnableCheck callbacks only forward to services looked up at call time, so
 * they do nothing until a matching service is registered.
 */
class CloudConfigInstance private constructor
(
    val context: Context,
    val apiEnv: CloudEnv,
    val logger: Logger,
    dataVersion: Int,
    val configProviderFactory: ConfigProvider.Factory<*>,
    val dataProviderFactory: DataProvider.Factory,
    val entityAdaptFactories: List<TrackSender>,
    val localConfigs: List<LocalConfig>,
    val configClasses: List<Class<*>>,
    val productId: String,
    configRootDir: String,
    val matchConditions: MatchConditions,
    val fireUntilFetched: Boolean,
    val networkChangeUpdate: Boolean,
    processName: String,
    var useLocalFirst: Boolean,
    var intervalEnabled: Boolean
) : ErrorReporter, EnableCheck {

    // Set only by requestUpdate, and only when a request was actually scheduled. checkUpdate reads
    // it for its 2-minute window and canRequestGateway for its 90-second window.
    var lastRequestTime: Long = 0
    var networkReceiver: NetStateChangeReceiver? = null
    // Created lazily by checkUpdateWithDelay on the first delayed request. It stays null while the
    // delay policy is disabled or every call passes twoHour.
    var delayHandler: Handler? = null
    val dataSourceEntries: List<DataProvider.DataSourceManagerEntry> = listOf(ProviderDefaults.ENTRY)
    val parserRegistry: ConfigParserRegistry = ConfigParserRegistry(this)
    // The registry's map field `a` maps fully qualified class names to implementations. getService
    // and registerService both cast it to a map.
    val services: UpdateCheckCallback = UpdateCheckCallback(4)
    // Filled by createProvider. A later call for the same moduleId replaces the earlier provider.
    val providers: ConcurrentHashMap<String, ConfigProvider<*>> = ConcurrentHashMap()
    // When it holds an entry for a moduleId, createProvider applies that type over both the traced
    // type and the caller's type.
    val configTypes: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    val dirConfig: DirConfig = DirConfig(
        context, apiEnv, productId, configRootDir, matchConditions.toString(), logger, networkChangeUpdate, processName
    )
    val dataSourceManager: DataSourceManager = DataSourceManager(this, productId, dataVersion, dirConfig, matchConditions, null)
    val initialized: AtomicBoolean = AtomicBoolean(false)
    // The first time checkUpdateWithDelay needs a handler, it replaces this thread with a started
    // thread named after productId.
    var delayThread: HandlerThread? = HandlerThread("discreteDelay-${System.currentTimeMillis()}")
    // Both preference keys carry productId, so products that share the preferences file keep
    // separate interval settings. doInit reads both.
    val intervalParamsKey: String = "$productId-intervalParameter"
    val lastCheckUpdateTimeKey: String = "$productId-lastCheckUpdateTime"
    val delayPolicy: DelayPolicy = DelayPolicy(this)
    // True from the moment a delayed message is posted until MessageHandler handles it. While it
    // is true, no second delayed request can be queued.
    var delaying: AtomicBoolean = AtomicBoolean(false)

    override fun onError(message: String?, error: Throwable?) {
        getService(ErrorReporter::class.java)?.onError(message, error)
    }

    // Forwards to the ReportCallback service with a fixed id. The event is dropped when no
    // ReportCallback is registered.
    override fun onEvent(context: Context, categoryId: String?, eventId: String?, args: Map<String, String>?) {
        getService(ReportCallback::class.java)?.onReport(context, 20246, categoryId, eventId, args)
    }

    /**
     * 下载并更新配置文件的
     */
    fun checkUpdate(twoHour: Boolean) = if (isNetworkAvailable()) {
        // 限制两分钟请求一次
        val required = if ((System.currentTimeMillis() - lastRequestTime <= 1000 * 60 * 2) && !twoHour) {
            // Passing twoHour=true skips the 2-minute window. Example: with the last request at
            // t=0 and twoHour=false, a call at t=90s is logged and skipped, and a call at t=150s
            // goes on.
            logger.w("Update($productId)", "you has already requested in last 120 seconds from CheckUpdate")
            false
        } else true

        // twoHour is passed on, so with true checkUpdateWithDelay also skips the interval and
        // delay policy and calls requestUpdate directly.
        if (required) checkUpdateWithDelay(twoHour)
        false
    } else false

    fun doInit() {
        val spSuffix = matchConditions.spSuffix
        // PrefsHolder.spConfig must be set before the delay-policy block below, because that block
        // reads it. The file name follows matchConditions.spSuffix.
        PrefsHolder.spConfig = context.getSharedPreferences("common-$spSuffix", Context.MODE_PRIVATE)
        delayPolicy.let {
            val fire = intervalEnabled
            val interParameter = PrefsHolder.spConfig.getString(intervalParamsKey, "")
            it.lastCheckUpdateTime = PrefsHolder.spConfig.getLong(lastCheckUpdateTimeKey, 0L)

            // A stored interval string always wins. Otherwise intervalEnabled picks one of the two
            // default strings. TextUtils.isEmpty also catches null, so the next branch only sees
            // non-empty strings.
            if (TextUtils.isEmpty(interParameter)) {
                it.parse(if (fire) "1,1440,2880,10080,3,10" else "0,0,0,0,0,0")
            } else if (interParameter != null) {
                it.parse(interParameter)
            }
            it.logger.d("Delay", "intervalParameter is ${it.params}")
        }

        getService(HostProvider::class.java)?.attach(this)

        // 注册网络变化监听
        if (networkChangeUpdate) {
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE").let { filter ->
                val receiver = NetStateChangeReceiver(this, dirConfig)
                networkReceiver = receiver
                // From Android 13, registerReceiver needs an explicit export flag. The permission
                // argument limits senders to apps that hold CHANGE_NETWORK_STATE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(
                        receiver, filter, Manifest.permission.CHANGE_NETWORK_STATE, null, Context.RECEIVER_EXPORTED
                    )
                } else {
                    context.registerReceiver(
                        receiver, filter, Manifest.permission.CHANGE_NETWORK_STATE, null
                    )
                }
            }
        }

        // Double-checked locking means several instances initializing at the same time create only
        // one process-wide StatisticsHelper.
        if (StatisticsHelper.instance == null) {
            synchronized(StatisticsHelper::class) {
                if (StatisticsHelper.instance == null) {
                    StatisticsHelper.instance = StatisticsHelper(context, "2.4.2.7", null)
                }
            }
        }

        // 设置网络重试配置逻辑
        getService(RetryPolicy::class.java)?.setup(this, context, matchConditions.asMap())

        // Each config class becomes the first element of its parser's configInfo. requestUpdate
        // later matches keys against these codes.
        val configCodes = configClasses.map {
            parserRegistry.configInfo(it).first
        }

        // Runs once local configs are refreshed. Every branch ends with initialized set and
        // notifyInitialized called. compareAndSet leaves the flag alone if the fireUntilFetched
        // check already set it.
        val onLocalLoaded: (List<*>, () -> Unit) -> Unit = { _, stateListener ->
            if (!fireUntilFetched) {
                initialized.set(true)
            }

            stateListener.invoke()
            if (isNetworkAvailable()) {
                // With useLocalFirst and a known gateway version, local data is treated as enough
                // and the initial request is skipped; initialized is then set here as well.
                if (useLocalFirst && dirConfig.gatewayVersion() != 0) {
                    // 存在本地配置不请求
                    logger.d("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新")
                    initialized.compareAndSet(false, true)
                    dataSourceManager.notifyInitialized()
                } else {
                    logger.d("InitCheckUpdate", "初始化进行请求更新")
                    // checkUpdateWithDelay may only queue a delayed message, so initialized
                    // becomes true and listeners are notified before any network response arrives.
                    checkUpdateWithDelay(false)
                    initialized.compareAndSet(false, true)
                    log("on ConfigInstance initialized , net checkUpdating failed, and fireUntilFetched[$fireUntilFetched]\n", "CloudConfig")
                    dataSourceManager.notifyInitialized()
                }
            } else {
                initialized.compareAndSet(false, true)
                dataSourceManager.notifyInitialized()
            }
        }

        // 加载assets中默认配置
        val manager = dataSourceManager
        // Config codes are registered before local configs are copied, so the state manager knows
        // every code when onLocalConfigsLoaded arrives.
        manager.stateManager.initConfigCodes(configCodes)
        // Shared with LocalConfigCallback, which is why it uses a thread-safe list.
        val loadedItems = CopyOnWriteArrayList<ConfigData>()
        for (localConfig in localConfigs) {
            // Each local config is handled on its own. An exception, including a null configData
            // on a successful result, is logged and reported, and the loop goes on with the next
            // config.
            try {
                val stream = ByteArrayInputStream(localConfig.content())
                val key = manager.signatureKey()
                // The checker validates the stream using the manager's signature key. When
                // result.success is false, the item is only logged and is not added to
                // loadedItems.
                val result = LocalSourceCloudTask(manager.dirConfig, stream, key, LocalConfigCallback(manager, loadedItems))
                    .checker.check()
                if (result.success) {
                    // configType picks the copy task: 1 copies to the database dir, 2 to the file
                    // dir, 3 to the zip dir. Any other type is added to loadedItems without
                    // copying.
                    when (result.configData!!.configType) {
                        1 -> {
                            manager.log("Local unzip ConfigItem[${result.configData?.configId}] and copy to database dir: $result", "Asset")
                            DatabaseCopyTask(manager.dirConfig, result, null).processor.process()
                        }

                        2 -> {
                            manager.log("Local unzip ConfigItem[${result.configData?.configId}] and copy to file dir: $result", "Asset")
                            FileCopyTask(manager.dirConfig, result, null).processor.process()
                        }

                        3 -> {
                            manager.log("Local unzip ConfigItem[${result.configData?.configId}] and copy to ZipFile dir: $result", "Asset")
                            ZipFileCopyTask(manager.dirConfig, result, null).processor.process()
                        }
                    }
                    loadedItems.add(result.configData!!)
                } else {
                    manager.log(
                        "Local ConfigItem[${result.configData?.configId}] ,$result taskName:LocalSourceCloudTask checkFileFailed",
                        "Asset"
                    )
                }
            } catch (e: Exception) {
                manager.log("copy default assetConfigs failed: $e", "Asset")
                manager.cloudConfig.getService(ErrorReporter::class.java)
                    ?.onError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        manager.stateManager.onLocalConfigsLoaded(loadedItems)
        manager.log("start checkout local configFiles and do merge when duplicated.", "DataSource")
        // If refreshConfigs throws, an empty list is used, so onLocalLoaded still runs and
        // initialization still completes.
        val newConfigList: List<*> = try {
            manager.dirConfig.refreshConfigs()
        } catch (e: Exception) {
            manager.log("checkUpdateRequest failed, reason is $e", "Request")
            manager.cloudConfig.getService(ErrorReporter::class.java)?.onError(e.message ?: "", e)
            CopyOnWriteArrayList<Any>()
        }
        manager.log("refresh local configs and newConfigList is $newConfigList", "DataSource")
        // The listener receives the same list and callback, so it can invoke onLocalLoaded again.
        onLocalLoaded(newConfigList, LocalStateListener(newConfigList, manager, onLocalLoaded))
    }

    /**
     * return: whether has request starts
     */
    fun requestUpdate(keyList: List<String>): Boolean {
        val manager = dataSourceManager
        val ctx = context
        // An empty key list requests all known config codes; otherwise only keys that are also
        // known config codes are requested, and when none match, nothing is scheduled.
        val codes = if (keyList.isEmpty()) manager.stateManager.configCodes().toSet() else keyList.intersect(manager.stateManager.configCodes())
        // Example: keyList ["a","x"] with known codes ["a","b"] gives {"a"}, which schedules one
        // UpdateRunnable for ["a"]. When updateRequest returns null, nothing runs and false is
        // returned.
        var requested = false
        if (!codes.isEmpty()) {
            val request = manager.updateRequest()
            requested = if (request != null) {
                val id = manager.productId
                Scheduler.execute(UpdateRunnable(request, codes.toList(), ctx, id))
                true
            } else false
        }
        // Time is recorded only after the runnable is handed to Scheduler, so a skipped request
        // does not restart the throttle windows.
        if (requested) lastRequestTime = System.currentTimeMillis()
        return requested
    }

    fun isDebug() = apiEnv.isDebug()

    fun query(configCode: String): QueryBuilder = QueryBuilder(this, configCode)

    // Looks up by fully qualified class name and returns null when nothing is registered. The cast
    // is unchecked, but registerService checks the type before storing.
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(service: Class<T>): T? = (services.a as Map<String, Any?>)[service.name] as T?

    fun checkUpdateWithDelay(twoHour: Boolean, keyList: List<String> = CopyOnWriteArrayList()): Boolean {
        // With twoHour=true, or when the policy's enabled value is not 1, the request goes
        // straight to requestUpdate with no interval or random delay.
        if (!twoHour) {
            val params = delayPolicy.params
            if (params.enabled == 1L) {
                val interval = params.minInterval
                // The interval is in milliseconds, as the minutes log shows. Example: with
                // minInterval 3,600,000 and the last check 30 minutes ago, the call is logged and
                // nothing is requested.
                val takeUpdate = if (System.currentTimeMillis() - delayPolicy.lastCheckUpdateTime >= interval) {
                    true
                } else {
                    delayPolicy.logger.d("Delay", "当前时间不满足请求必须间隔时间:${interval / 1000 / 60}minutes")
                    false
                }
                if (takeUpdate) {
                    if (delayHandler == null) {
                        delayThread = HandlerThread("$productId-discreteDelay").apply { start() }
                        // If the new thread has not come alive or has no looper, the method
                        // returns without requesting anything.
                        if (delayThread!!.isAlive.not() || delayThread!!.looper == null) return false
                        delayHandler = Handler(delayThread!!.looper, MessageHandler(this))
                    }
                    // A pending message with what=1 means a delayed request is already waiting, so
                    // this call is dropped.
                    if (delayHandler!!.hasMessages(1)) {
                        logger.d("Delay", "正在延迟期间，请稍后重试。")
                    } else {
                        if (delaying.compareAndSet(false, true)) {
                            delayHandler?.obtainMessage()?.let { msg ->
                                msg.what = 1
                                // MessageHandler casts obj back to List<String>. The default empty
                                // list makes requestUpdate ask for every known code.
                                msg.obj = keyList
                                val policy = delayPolicy
                                val current = policy.params
                                // A long gap since the last check selects discreteDelay1 as the
                                // upper bound, and a shorter gap selects discreteDelay2.
                                val maxDelay = if (System.currentTimeMillis() - policy.lastCheckUpdateTime >= current.discreteThreshold) {
                                    policy.logger.d("Delay", "离散时间1: ${current.discreteDelay1 / 1000}seconds")
                                    current.discreteDelay1
                                } else {
                                    policy.logger.d("Delay", "离散时间2: ${current.discreteDelay2 / 1000}seconds")
                                    current.discreteDelay2
                                }
                                // 在离散时间内随机延迟后再请求
                                val delay = (0L..maxDelay).random()
                                policy.logger.d("Delay", "请求延迟时间: ${delay / 1000}seconds")
                                delayHandler?.sendMessageDelayed(msg, delay)
                            }
                        } else {
                            logger.d("Delay", "当前有任务尚未完成，请稍后重试。")
                        }
                    }
                }
            } else {
                requestUpdate(keyList)
            }
        } else {
            requestUpdate(keyList)
        }
        return false
    }

    /**
     * 90秒内只允许请求一次网关
     */
    fun canRequestGateway(): Boolean {
        // Shares lastRequestTime with checkUpdate. Example: after a request at t=0, a call at
        // t=60s returns false and a call at t=91s returns true.
        return if (System.currentTimeMillis() - lastRequestTime > 1000 * 90) {
            true
        } else {
            logger.w("Update($productId)", "you has already requested in last 90 seconds [Gateway version checker] form Gateway")
            false
        }
    }

    /**
     * 是否有网络
     */
    fun isNetworkAvailable(): Boolean {
        // Returns false when no NetworkCallback service is registered, which also disables
        // checkUpdate and the requests made at init time.
        return getService(NetworkCallback::class.java)?.isNetworkAvailable() ?: false
    }

    // Traces the module's state, may trigger a request for this module alone, then builds a
    // provider through the factory, wires state and content listeners and stores it in providers.
    fun createProvider(moduleId: String, configType: Int, notify: Boolean): ConfigProvider<*> {
        if (!notify) {
            providers.containsKey(moduleId)
        }

        val configInfo = dataSourceManager.stateManager.trace(moduleId)
        // A configType of 0 counts as unset, so the caller's type fills it in. A traced type that
        // is already set is kept.
        if (configInfo.configType == 0) {
            configInfo.configType = configType
        }
        // A request is considered only after initialization, while the state is not ready and its
        // value lies below 10 or above 200.
        if (initialized.get() &&
            (!ConfigStates.isReady(configInfo.state) && configInfo.state < 10 ||
                !ConfigStates.isReady(configInfo.state) && configInfo.state > 200) &&
            initialized.get()
        ) {
            val manager = dataSourceManager
            val available = isNetworkAvailable()
            // Only modules with no local version (configVersion ≤ 0) are requested, so a module
            // that has cached data never triggers a request here.
            if (manager.dirConfig.configVersion(moduleId) <= 0) {
                val dispatcher = TaskDispatcher.instance
                // 同一模块已在请求队列中时不再重复请求
                val onLine = dispatcher.readyCalls.find { it.configCode == moduleId }
                    ?: dispatcher.runningCalls.find { it.configCode == moduleId }
                if (onLine == null) {
                    // Without network, the state manager is told the check failed, so observers
                    // see a failed state instead of waiting.
                    if (!available) {
                        manager.stateManager.onConfigChecked(
                            0, moduleId, -4,
                            IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                        )
                    } else if (manager.cloudConfig.useLocalFirst && manager.dirConfig.gatewayVersion() != 0) {
                        // 存在本地配置并且已有网关不请求
                        LogHolder.logger?.d("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新", null, arrayOf<Any>())
                    } else {
                        // Goes through the same delay policy as other requests, limited to this
                        // module's code.
                        manager.cloudConfig.checkUpdateWithDelay(false, listOf(moduleId))
                    }
                }
            }
        }
        if (configTypes.containsKey(moduleId)) {
            configInfo.configType = configTypes[moduleId]!!
        }
        logger.d("CloudConfig", "configTrace.configType : " + configInfo.configType)

        //创建ConfigProvider
        return configProviderFactory.create(context, configInfo).apply {
            // Calls onConfigChanged on every state change that leaves the trace ready or updated.
            configInfo.observe { _: Int ->
                if (ConfigStates.isReady(configInfo.state) || ConfigStates.isUpdated(configInfo.state)) {
                    onConfigChanged(configInfo.configId, configInfo.version, configInfo.configPath)
                }
            }
            val entryChanged = parserRegistry.observer
            // After a new listener is installed, it is notified at once if content is already
            // ready or cached, so a provider created late still delivers current data.
            if (this is FileProvider) {
                val listener = FileProviderListener(entryChanged)
                if (this.listener != listener) {
                    this.listener = listener
                    if (ConfigStates.isReady(this.trace.state) || ConfigStates.isCached(this.trace.state)) {
                        notifyListener()
                    }
                }
            }
            if (this is EntityProvider) {
                val listener = EntityProviderListener(entryChanged)
                if (this.listener != listener) {
                    this.listener = listener
                    if (ConfigStates.isReady(this.trace.state) || ConfigStates.isCached(this.trace.state)) {
                        this.listener?.invoke(this.configId, this.content)
                    }
                }
            }
            // Stored last, after the listeners are wired, so the map only ever holds fully set-up
            // providers.
            providers[moduleId] = this
        }
    }

    fun log(message: Any?, tag: String) {
        logger.d(tag, message.toString())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> registerService(clazz: Class<T>, impl: T?) {
        val registry = services
        if (impl != null) {
            if (!clazz.isInstance(impl)) {
                throw IllegalArgumentException("make sure you have correct service, current $impl is not instance of $clazz")
            }
            (registry.a as MutableMap<String, Any>)[clazz.name] = impl
        }
    }

    fun registerParser(parser: ConfigInfoParser?, vararg clazz: Class<*>) {

        // A null parser or the default parser registers nothing.
        if (parser != null && parser != ConfigInfoParser.DEFAULT) {
            val registry = parserRegistry
            val env = apiEnv
            val log = logger
            clazz.forEach {
                val info = parser.configInfo(it)
                // An empty configCode throws in TEST before any class is registered. In RELEASE it
                // is logged, and the class is still registered below. Other environments continue
                // silently.
                if (info.first.isNullOrEmpty()) {
                    val message = "custom configParser ${it.name} configCode must not be null or empty !!!"
                    if (env == CloudEnv.TEST) {
                        throw IllegalArgumentException(message)
                    }
                    if (env == CloudEnv.RELEASE) {
                        log.e("ConfigError", message, null)
                    }
                }
            }

            // The first parser registered for a class wins. Classes that already have a parser
            // keep it.
            clazz.filterTo(mutableListOf()) { !registry.parsers.containsKey(it) }.forEach { registry.parsers[it] = parser }
        }
    }

    class Builder {
        var logHook: Logger.Hook? = null
        var hostProvider: HostProvider? = null
        var configClasses: Array<Class<*>>? = null
        var retryPolicy: RetryPolicy? = null
        var networkChangeUpdate = false
        var useLocalFirst = false
        var appVersion = 0
        var apiEnv = CloudEnv.RELEASE
        var logLevel = 5
        var productId = ""
        var localConfigs: MutableList<LocalConfig> = CopyOnWriteArrayList()
        var statRatio = 100
        var configParser: ConfigInfoParser = ConfigInfoParser.DEFAULT
        var providerFactory: ConfigProvider.Factory<*> = ConfigProvider.DefaultFactory
        var dataFactory: DataProvider.Factory = ProviderDefaults.FACTORY
        var entityAdaptFactories: MutableList<TrackSender> = CopyOnWriteArrayList<TrackSender>().also {
            it.add(EntityAdapters.DEFAULT)
        }
        var areaConfig = AreaConfig()
        var httpClient: HttpClient = HttpClient.DEFAULT
        var networkCallback: NetworkCallback? = NetworkCallback.DEFAULT
        var processName = ""

        /**
         * Builds the match conditions from builder overrides, falling back to device values.
         * Example: a versionCode of 123456 gives groupId 3456.
         */
        fun buildConditions(area: AreaConfig, context: Context): MatchConditions {
            val deviceInfo = DeviceInfo(context)
            val installedVersion = deviceInfo.appVersion
            // An appVersion of 0 or less means no override, so the installed version is used.
            val version = if (appVersion > 0) appVersion else installedVersion
            val name = if (processName.isNotEmpty()) {
                processName
            } else {
                ProcessUtils.getProcessName(context) ?: ""
            }
            // When the package lookup fails, the value "0" is used and a warning is logged.
            val packageName = try {
                deviceInfo.context.packageManager.getPackageInfo(deviceInfo.context.packageName, 0).packageName
            } catch (e: Throwable) {
                LogHolder.logger?.w("c", e.message ?: "getPackageNameError", e, arrayOf<Any>())
                "0"
            }
            val osVersion = deviceInfo.osVersion
            // The region is trimmed and upper-cased before matching.
            val region = area.region.trim().toUpperCase()
            val channelId = area.channelId
            val brand = if (area.brand.isEmpty()) Build.BRAND else area.brand
            val buildNumber = area.buildNumber
            val groupId = area.versionCode % 10000
            val params = area.customParams.toMap()
            val sdkInt = Build.VERSION.SDK_INT
            val model = Build.MODEL
            val propertyClass = SystemProperty.clazz
            // Reads a boolean system property through reflection on SystemProperty's class with
            // default false. A missing class or any reflection failure also gives false.
            val preview = if (propertyClass != null) {
                try {
                    propertyClass.getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
                        .invoke(null, "debug.heytap.cloudconfig.preview", false) as Boolean
                } catch (e: Throwable) {
                    LogHolder.logger?.w("SysteProperty", e.message ?: "getBooleanError", e, arrayOf<Any>())
                    false
                }
            } else {
                false
            }
            return MatchConditions(
                name, region, packageName, version, buildNumber, channelId, brand, sdkInt, osVersion, model,
                groupId, preview, params
            )
        }

        /**
         * Applies builder settings to a cached instance. Differences in env, HTTP client, retry
         * policy, network callback and factories are only logged, never applied. The log hook,
         * custom parser and config codes are applied, and an update is triggered unless
         * local-first with a known gateway version.
         */
        fun reuse(instance: CloudConfigInstance) {
            if (apiEnv.ordinal != instance.apiEnv.ordinal) {
                warn(instance, "you have set different apiEnv with same cloudInstance[$productId], current env is ${instance.apiEnv}")
            }
            if (httpClient != instance.getService(HttpClient::class.java)) {
                warn(instance, "you have reset httpClient with cloudInstance[$productId]")
            }
            val policy = retryPolicy
            // A null retryPolicy or networkCallback on the builder never causes a warning.
            if (policy != null && policy != instance.getService(RetryPolicy::class.java)) {
                warn(instance, "you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            val callback = networkCallback
            if (callback != null && callback != instance.getService(NetworkCallback::class.java)) {
                warn(instance, "you have reset INetworkCallback with cloudInstance[$productId]")
            }
            if (providerFactory != instance.configProviderFactory) {
                warn(instance, "you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            if (dataFactory != instance.dataProviderFactory) {
                warn(instance, "you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            if (entityAdaptFactories != instance.entityAdaptFactories) {
                warn(instance, "you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }
            logHook?.let {
                instance.logger.hook = it
            }
            if (configParser != ConfigInfoParser.DEFAULT) {
                val classes = configClasses
                if (classes != null && classes.isNotEmpty()) {
                    instance.registerParser(configParser, *classes)
                }
            }
            val classes = configClasses
            if (classes != null && classes.isNotEmpty()) {
                val manager = instance.dataSourceManager
                // Codes come from the instance's registry, so the custom parser registered just
                // above takes part.
                val codes = classes.map { instance.parserRegistry.configInfo(it).first }
                manager.stateManager.initConfigCodes(codes)
                if (instance.useLocalFirst && instance.dirConfig.gatewayVersion() != 0) {
                    instance.logger.d("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新")
                } else {
                    instance.checkUpdateWithDelay(false)
                }
            }
            instance.logger.i("CloudConfig", "use cached cloudConfig Instance...")
        }
    }

    // Turns the delayed message posted by checkUpdateWithDelay into a request on the delay thread.
    class MessageHandler(
        val ins: CloudConfigInstance
    ) : Handler.Callback {

        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1 -> {
                    val keys = msg.obj
                    // delaying is cleared before the request, so a new delayed request can be
                    // queued while this one runs.
                    ins.delaying.set(false)
                    ins.requestUpdate(keys as List<String>)
                }
            }
            // Returns true for every message, so the Handler does not pass unknown messages on.
            return true
        }
    }

    companion object {

        /**
         * A process-wide map created on first access through cachedInstances.
         */
        val lazyConcurrentMap: Lazy<ConcurrentHashMap<String, Any>> = lazy {
            ConcurrentHashMap<String, Any>()
        }

        fun initialize(ins: CloudConfigInstance) {
            // When called from the main thread, doInit runs on the IO executor, which keeps
            // preference, file and asset work off the UI thread. On any other thread it runs
            // inline, and the caller waits for it.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Scheduler.ioExecutor.execute { ins.doInit() }
            } else {
                LogHolder.logger?.d("CloudConfigCtrl", "running IO Thread", null, arrayOf<Any>())
                ins.doInit()
            }
        }

        fun cachedInstances() = lazyConcurrentMap.value

        fun warn(ins: CloudConfigInstance, message: String) {
            ins.logger.w("CloudConfig", message)
        }
    }
}
