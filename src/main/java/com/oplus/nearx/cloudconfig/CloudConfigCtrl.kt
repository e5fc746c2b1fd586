/*
 * Builds one cloud configuration controller per build key and caches it process-wide, so a
 * repeated build returns the live instance. Settings that differ from the cached instance are only
 * logged, not applied. On first build the controller fills a class-keyed component registry, then
 * initializes off the main thread: it validates bundled configs and runs a first network update
 * check. Config interfaces become proxies through ProxyManager, and entity providers are created
 * lazily per config code in configsCache, then rebuilt when a network check reports a different
 * storage type. Update checks are throttled by the time of the last successful check.
 */
package com.oplus.nearx.cloudconfig

import android.content.Context

import com.oplus.nearx.cloudconfig.anotation.AnnotationParser
import com.oplus.nearx.cloudconfig.api.AreaCode
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.ConfigParser
import com.oplus.nearx.cloudconfig.api.DefaultStatisticHandler
import com.oplus.nearx.cloudconfig.api.EntityAdapter
import com.oplus.nearx.cloudconfig.api.EntityConverter
import com.oplus.nearx.cloudconfig.api.EntityProvider
import com.oplus.nearx.cloudconfig.api.ExceptionHandler
import com.oplus.nearx.cloudconfig.api.ICloudConfig
import com.oplus.nearx.cloudconfig.api.ICloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.IConfigStateListener
import com.oplus.nearx.cloudconfig.api.IHardcodeSources
import com.oplus.nearx.cloudconfig.api.OPlusStatisticHandler
import com.oplus.nearx.cloudconfig.api.StatisticHandler
import com.oplus.nearx.cloudconfig.bean.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.CoreEntity
import com.oplus.nearx.cloudconfig.bean.QueryBuilder
import com.oplus.nearx.cloudconfig.bean.isExist
import com.oplus.nearx.cloudconfig.bean.isSuccess
import com.oplus.nearx.cloudconfig.crash.DefaultCrashTrack
import com.oplus.nearx.cloudconfig.crash.OplusCrashTrack
import com.oplus.nearx.cloudconfig.datasource.DataSourceManager
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import com.oplus.nearx.cloudconfig.device.ApkBuildInfo
import com.oplus.nearx.cloudconfig.device.BuildKey
import com.oplus.nearx.cloudconfig.device.MatchConditions
import com.oplus.nearx.cloudconfig.device.buildCustomParams
import com.oplus.nearx.cloudconfig.host.DynamicAreaHost
import com.oplus.nearx.cloudconfig.impl.EntitiesAdapterImpl
import com.oplus.nearx.cloudconfig.impl.EntityConverterImpl
import com.oplus.nearx.cloudconfig.impl.EntityDBProvider
import com.oplus.nearx.cloudconfig.impl.EntityFileProvider
import com.oplus.nearx.cloudconfig.impl.EntityPluginFileProvider
import com.oplus.nearx.cloudconfig.impl.FileServiceImpl
import com.oplus.nearx.cloudconfig.impl.FixedAreaCodeHost
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.proxy.ParameterHandler
import com.oplus.nearx.cloudconfig.proxy.ProxyManager
import com.oplus.nearx.cloudconfig.receiver.NetStateReceiver
import com.oplus.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.cloudconfig.stat.Const
import com.oplus.nearx.cloudconfig.util.LogUtils
import com.oplus.nearx.cloudconfig.util.checkClassIsAvailable
import com.oplus.nearx.cloudconfig.util.getStorageContext
import com.oplus.nearx.cloudconfig.util.isMainThread
import com.oplus.nearx.net.DefaultHttpClient
import com.oplus.nearx.net.ICloudHttpClient
import com.oplus.nearx.net.INetworkCallback

import j6.LogLevel
import j6.Logger
import j6.Logger.LogHooker

import java.lang.annotation.Annotation
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.max
import kotlin.math.min

/**
 * Only Builder.build creates instances, so every controller has its components registered before
 * init runs.
 */
class CloudConfigCtrl private constructor(
        private val context: Context,
        private val apiEnv: Env,
        private val logger: Logger,
        statisticRatio: Int,
        private val providerFactory: EntityProvider.Factory<*>,
        private val entityConverterFactory: EntityConverter.Factory,
        private val adapterFactories: CopyOnWriteArrayList<EntityAdapter.Factory>,
        private val localConfigs: MutableList<IHardcodeSources>,
        private val defaultConfigs: List<Class<*>>,
        private val productId: String,
        configDir: String,
        private val matchConditions: MatchConditions,
        private val fireUntilFetched: Boolean = false,
        private val networkChangeUpdateSwitch: Boolean = false,
        mProcessName: String
) : ICloudConfigCtrl, ICloudConfig {
    /**
     * Only a successful innerForceUpdate sets this. At 0, the first check always clears both
     * interval gates, since the elapsed time then equals the current epoch milliseconds.
     */
    private var lastCheckUpdateTime: Long = 0L
    /**
     * Collects settings for one product; build either reuses a live controller for the same build
     * key or constructs and initializes a new one.
     */
    class Builder {
        private var apkBuildInfo: ApkBuildInfo = ApkBuildInfo()
        private var areaHost: AreaHost? = null
        private var apiEnv: Env = Env.RELEASE
        private var httpClient: ICloudHttpClient = DefaultHttpClient
        private var exceptionHandler: ExceptionHandler? = null
        private var statisticHandler: StatisticHandler? = null
        private var areaCode: AreaCode? = null
        private var defaultModule: Array<out Class<*>>? = null
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var logHooker: LogHooker? = null
        /**
         * Starts empty, so build throws unless productId is given a non-blank value first.
         */
        private var productId: String = ""
        private var configDir: String = ""
        private var assetConfigs: Array<out String>? = null
        /**
         * This same list object is handed to the controller, so asset sources added in build and
         * later appendHardcodeSource calls land in one shared list.
         */
        private var localConfigs: MutableList<IHardcodeSources> = CopyOnWriteArrayList()
        private var statisticRatio: Int = 100
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var dataProviderFactory = EntityProvider.DEFALUT
        private var entityConverterFactory = EntityConverterImpl.DEFAULT
        /**
         * The list starts with EntitiesAdapterImpl.FACTORY, so nextEntityAdapter tries that
         * factory first unless appendEntityAdapter inserts one ahead of it.
         */
        private var entityAdaptFactories = CopyOnWriteArrayList<EntityAdapter.Factory>().apply { add(EntitiesAdapterImpl.FACTORY) }
        private var mIRetryPolicy: IRetryPolicy? = null
        private var networkCallback = INetworkCallback.DEFAULT
        private var fireUntilFetched: Boolean = false
        private var networkChangeUpdate: Boolean = false
        private var mProcessName = ""

        fun entityProviderFactory(factory: EntityProvider.Factory<*>) = apply {
            this.dataProviderFactory = factory
        }

        fun convertFactory(factory: EntityConverter.Factory) = apply {
            this.entityConverterFactory = factory
        }

        fun addAdapterFactory(factory: EntityAdapter.Factory) =
                apply {
                    this.entityAdaptFactories.add(factory)
                }

        /**
         * A null parser keeps the parser set earlier; the class list always replaces the earlier
         * one.
         */
        fun defaultConfigs(configParser: ConfigParser? = null, vararg clazz: Class<*>) = apply {
            this.defaultModule = clazz
            if (null != configParser) {
                this.configParser = configParser
            }
        }

        fun defaultConfigs(vararg clazz: Class<*>) = apply {
            this.defaultModule = clazz
        }

        fun logLevel(logLevel: LogLevel) = apply {
            this.logLevel = logLevel
        }

        /**
         * A debug env raises logging to verbose, so a logLevel call made after this one overrides
         * it, while one made before it is lost.
         */
        fun apiEnv(env: Env) = apply {
            this.apiEnv = env
            if (env.isDebug()) {
                logLevel(LogLevel.LEVEL_VERBOSE)
            }
        }

        fun logHook(hook: LogHooker) = apply {
            this.logHooker = hook
        }

        /**
         * Also writes the shared Const.PRODUCTD, so with several builders the last productId call
         * wins there.
         */
        fun productId(productId: String) = apply {
            this.productId = productId
            Const.PRODUCTD = productId
        }

        fun executorService(executorService: ExecutorService) = apply {
        }

        fun fireUntilFetched() = apply {
            this.fireUntilFetched = true
        }

        /**
         * Only the file names are stored; build wraps each one in a hardcode source that reads the
         * asset lazily.
         */
        fun localAssetConfigs(vararg localConfigs: String) = apply {
            this.assetConfigs = localConfigs
        }


        fun setNetWorkChangeUpdate() = apply {
            networkChangeUpdate = true
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate sources.
         */
        fun hardcodeConfigs(vararg configs: IHardcodeSources) = apply {
            this.localConfigs.addAll(configs)
        }

        fun configDir(dir: String) = apply {
            this.configDir = dir
        }

        fun setBuildInfo(params: ApkBuildInfo) = apply {
            this.apkBuildInfo = params
        }

        fun setHttpClient(client: ICloudHttpClient) = apply {
            this.httpClient = client
        }

        fun setProcessName(processName: String) = apply {
            this.mProcessName = processName
        }

        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy) = apply {
            this.mIRetryPolicy = mIRetryPolicy
        }

        fun exceptionHandler(exceptionHandler: ExceptionHandler) = apply {
            this.exceptionHandler = exceptionHandler
        }

        @JvmOverloads
        fun statisticHandler(statisticHandler: StatisticHandler, ratio: Int = 100) = apply {
            this.statisticHandler = statisticHandler
            this.statisticRatio = min(max(1, ratio), 100)
        }

        fun areaCode(areaCode: AreaCode?) = apply {
            this.areaCode = areaCode
        }

        fun areaHost(areaHost: AreaHost) = apply {
        }

        fun networkCallback(networkCallback: INetworkCallback) = apply {
            this.networkCallback = networkCallback
        }

        /**
         * A host set here takes priority in build over both the debug test URL and the area code's
         * host.
         */
        fun configUpdateUrl(url: String) = apply {
            this.areaHost = FixedAreaCodeHost(url)
        }

        /**
         * Runs when build finds a live cached controller. Differing env, client, handlers, policy,
         * callback or factories are only reported as errors, and the cached components stay in
         * place. Only the log hooker is replaced. A non-default parser is registered for the
         * default classes, and those classes are appended, which can start an update check.
         */
        private fun mergeInstance(ctrl: CloudConfigCtrl) {
            if (apiEnv != ctrl.apiEnv) {
                ctrl.error("you have set different apiEnv with same cloudInstance[$productId], current env is ${ctrl.apiEnv}")
            }
            if (httpClient != ctrl.getComponent(ICloudHttpClient::class.java)) {
                ctrl.error("you have reset httpClient with cloudInstance[$productId]")
            }
            if (null != exceptionHandler && exceptionHandler != ctrl.getComponent(ExceptionHandler::class.java)) {
                ctrl.error("you have reset ExceptionHandler with cloudInstance[$productId]")
            }
            if (null != statisticHandler && statisticHandler != ctrl.getComponent(StatisticHandler::class.java)) {
                ctrl.error("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            if (null != mIRetryPolicy && mIRetryPolicy != ctrl.getComponent(IRetryPolicy::class.java)) {
                ctrl.error("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            if (null != networkCallback && networkCallback != ctrl.getComponent(INetworkCallback::class.java)) {
                ctrl.error("you have reset INetworkCallback with cloudInstance[$productId]")
            }
            if (dataProviderFactory != ctrl.providerFactory) {
                ctrl.error("you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            if (entityConverterFactory != ctrl.entityConverterFactory) {
                ctrl.error("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            // This compares list contents, so a builder that added any adapter factory reports a
            // mismatch even when the cached list holds the same factories plus others.
            if (entityAdaptFactories != ctrl.adapterFactories) {
                ctrl.error("you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }
            logHooker?.let { it -> ctrl.logger.hooker = it }
            if (configParser != ConfigParser.DEFAULT) {
                defaultModule?.let {
                    if (it.isNotEmpty()) {
                        ctrl.registerConfigParser(this.configParser, *it)
                    }
                }
            }
            ctrl.appendDefaultConfigs(defaultModule)
            ctrl.logger.i("CloudConfig", "use cached cloudConfig Instance...")
        }

        /**
         * Order matters here: host resolution and asset wrapping happen before the cache lookup,
         * so a reused controller still gets the new asset sources through the shared list.
         * Components are registered before init, because cloudInit reads them back from the
         * registry.
         */
        fun build(context: Context): CloudConfigCtrl {
            require(productId.isNotBlank()) { "ensure you have set correct product id before use configs!" }
            // This may be null; the constructor call below then falls back to the given context.
            val realContext: Context? = getStorageContext(context)
            val logger = Logger(logLevel, "NearX.CloudConfig($productId).${if (apiEnv.isDebug()) "D" else "R"}")
            logHooker?.let {
                logger.hooker = it
            }
            LogUtils.attach(logger)

            // Host priority: an explicit host, then the env's test URL when debugging, then the
            // area code's host, then DynamicAreaHost.
            areaHost = areaHost ?: if (apiEnv.isDebug()) FixedAreaCodeHost(apiEnv.testUpdateUrl())
            else areaCode?.areaHost() ?: DynamicAreaHost()
            assetConfigs?.let {
                val configs = it.map { fileName ->
                    object : IHardcodeSources {
                        // The asset is opened each time the bytes are requested, not when build
                        // runs.
                        override fun sourceBytes(): ByteArray {
                            context.applicationContext.assets
                                    .open(fileName).let { stream ->
                                        val bytes = stream.readBytes()
                                        stream.close()
                                        return bytes
                                    }
                        }
                    }
                }
                localConfigs.addAll(configs)
            }
            val buildKey = apkBuildInfo.buildKey(productId)
            // The weak reference can be cleared by GC, in which case a new controller is built and
            // overwrites the stale entry.
            var ctrl = ccMap[buildKey]?.get()
            if (ccMap[buildKey] != null && ctrl != null) {
                mergeInstance(ctrl)
                return ctrl
            }
            ctrl = CloudConfigCtrl(realContext
                    ?: context, apiEnv, logger, statisticRatio,
                    dataProviderFactory, entityConverterFactory, entityAdaptFactories, localConfigs,
                    defaultModule?.toList() ?: CopyOnWriteArrayList(), productId, configDir, apkBuildInfo.buildCustomParams(context, mProcessName), fireUntilFetched, networkChangeUpdate, mProcessName)
            // The entry is held weakly, so the map alone does not keep the controller alive.
            ccMap[buildKey] = WeakReference(ctrl)

            // The extended handler is used only when its statistics class is on the classpath;
            // otherwise the default handler is used.
            val defaultStatisticHandler =
                    if (checkClassIsAvailable("com.oplus.nearx.cloudconfig.statistics.StatisticHandler")) {
                        OPlusStatisticHandler(context = context.applicationContext, logger = logger)
                    } else {
                        DefaultStatisticHandler(context = context.applicationContext, logger = logger)
                    }
            val statisticHandler = statisticHandler ?: defaultStatisticHandler

            ctrl.regComponent(StatisticHandler::class.java, statisticHandler)
            exceptionHandler?.let {
                ctrl.regComponent(ExceptionHandler::class.java, it)
            }
            ctrl.regComponent(ICloudHttpClient::class.java, httpClient)
            areaHost?.let { ctrl.regComponent(AreaHost::class.java, it) }
            // Without a caller policy a DefaultRetryPolicy is registered, so getComponent for
            // IRetryPolicy returns a value after build.
            ctrl.regComponent(IRetryPolicy::class.java, mIRetryPolicy
                    ?: DefaultRetryPolicy())
            ctrl.regComponent(INetworkCallback::class.java, networkCallback)
            defaultModule?.let {
                if (it.isNotEmpty()) {
                    ctrl.registerConfigParser(this.configParser, *it)
                }
            }
            // Starts asynchronous setup when called on the main thread; the controller is returned
            // before initialization finishes.
            ctrl.init()
            return ctrl
        }
    }

    /**
     * This holds a single factory, so converter lookup either yields the core entity converter or
     * throws.
     */
    private val converterFactories: List<EntityConverter.ConverterFactory> = listOf(EntityConverterImpl.coreEntityFactory)
    private val proxyManager: ProxyManager = ProxyManager(this)
    private val runtimeComponents = NearXServiceManager()
    /**
     * Keyed by config code; holds at most one provider per code, and a forced rebuild replaces the
     * entry.
     */
    private val configsCache = ConcurrentHashMap<String, EntityProvider<*>>()

    /**
     * Built during construction from matchConditions.toString(), so the condition text at that
     * moment shapes the directory config.
     */
    private val dirConfig = DirConfig(context, apiEnv, productId, configDir, matchConditions.toString(), logger, networkChangeUpdateSwitch, mProcessName)
    private val dataSourceManager = DataSourceManager.create(this, productId, statisticRatio, dirConfig, matchConditions)
    /**
     * Becomes true once local validation finishes; preloading and provider-side preload checks do
     * nothing until then.
     */
    private val initialized = AtomicBoolean(false)

    companion object {
        // Process-wide and lazily created; values are weak references, so an entry can outlive its
        // controller.
        internal val ccMap by lazy { ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>() }
        // 90 s gate used only by notifyProductUpdated; MIN_UPDATE_INTERVAL (120 s) gates ordinary
        // checks.
        const val MIN_REQUEST_INTERVAL_GATEWAY = 90 * 1000
        /** 避免频繁访问到请求下载模块  **/
        const val MIN_UPDATE_INTERVAL = 2 * 60 * 1000
        // Shared by all controllers in the process and handed out as the atomic itself, so callers
        // can read or flip it.
        private val networkListenerFirst = AtomicBoolean(false)
        @JvmSynthetic
        internal fun isNetWorkListenerFirst() = networkListenerFirst
    }

    /**
     * Attaches the host, optional network receiver, crash collector and retry policy, then
     * validates local configs. The validation callback marks the controller initialized, before
     * the network check when fireUntilFetched is off, and only afterwards when it is on. Both the
     * offline path and a failed check end with callOnCheckFailed.
     */
    private fun cloudInit() {
        getComponent(AreaHost::class.java)?.onAttach(this)
        if (networkChangeUpdateSwitch) NetStateReceiver.initReceiver(context, this, dirConfig)
        if (checkClassIsAvailable("com.oplus.nearx.cloudconfig.statistics.TrackExceptionState")) {
            OplusCrashTrack.registerExceptionCollector(context, "3.4.2")
        } else {
            DefaultCrashTrack.registerExceptionCollector(context, "3.4.2")
        }
        getComponent(IRetryPolicy::class.java)?.attach(this, context, matchConditions.toMap())
        dataSourceManager.validateLocalConfigs(localConfigs, defaultConfigs.map { innerConfigInfo(it).first }) { _, statListener ->
            if (!fireUntilFetched) initialized.set(true)
            statListener()
            if (isNetworkAvailable()) {
                // This bypasses both interval gates, so the first check after validation always
                // runs when the network is up.
                var checkUpdate = innerForceUpdate()
                initialized.compareAndSet(false, true)
                print("on ConfigInstance initialized , net checkUpdating ${if (checkUpdate) "success" else "failed"}, and fireUntilFetched[${fireUntilFetched}]\n")
                if (!checkUpdate) {
                    dataSourceManager.callOnCheckFailed()
                }
            } else {
                initialized.compareAndSet(false, true)
                dataSourceManager.callOnCheckFailed()
            }
        }
    }

    /**
     * Keeps file and network work off the main thread; on any other thread setup runs
     * synchronously in the caller.
     */
    private fun init() {
        if (isMainThread()) {
            Scheduler.executeIO {
                LogUtils.d("CloudConfigCtrl", " running Main Thread")
                cloudInit()
            }
        } else {
            LogUtils.d("CloudConfigCtrl", "running IO Thread")
            cloudInit()
        }
    }

    /**
     * Does nothing for null or empty input. Otherwise it registers the classes' config ids and
     * calls the throttled checkUpdate, which is skipped if the last successful check was under two
     * minutes ago.
     */
    private fun appendDefaultConfigs(cs: Array<out Class<*>>?) {
        if (cs.isNullOrEmpty()) return
        dataSourceManager.onConfigBuild(cs.map { innerConfigInfo(it).first })
        checkUpdate()
    }

    fun isModuleInitialized(module: Class<*>): Boolean {
        // Returns false when no provider has been created yet for the module's config id.
        return configsCache[innerConfigInfo(module).first]?.hasInit() ?: false
    }

    override fun conditions(): Map<String, String> {
        return dataSourceManager.matchConditionsMap().toMap()
    }

    override fun productVersion() = Pair(productId, dirConfig.productVersion())

    override fun debuggable() = apiEnv.isDebug()

    fun trace(configId: String): ConfigTrace {
        // Trace state comes from the data source manager's shared listener, so every caller asking
        // for one config id sees the same trace.
        val configStateListener = dataSourceManager.stateListener
        return configStateListener.trace(configId)
    }

    override fun destroy() {
        configsCache.clear()
        proxyManager.clear()
        dataSourceManager.destroy()
    }

    fun getStatisticMap(): Map<String, String> {
        return this.matchConditions.toMap()
    }

    fun getConditions(): Map<String, String> {
        return this.dataSourceManager.matchConditionsMap().map
    }

    fun getLogger(): Logger {
        return this.logger
    }

    fun getContext(): Context {
        return this.context
    }

    fun getFireUntilFetched(): Boolean {
        return this.fireUntilFetched
    }

    /**
     * Synchronized with notifyProductUpdated so condition changes and version pushes do not
     * interleave; the following check is still throttled.
     */
    @Synchronized
    override fun notifyConditionDimenChanged(dimen: Int) {
        dataSourceManager.changeConditions(dimen)
        checkUpdate()
    }

    /**
     * A pushed version only triggers an update when it exceeds the local product version and the
     * 90 s gate passes. For example, 60 s after the last success it returns; 100 s after, with
     * version 5 against a local 4, it updates.
     */
    @Synchronized
    override fun notifyProductUpdated(version: Int) {
        print("notify Update :productId $productId, new version $version")
        if (!isNetworkAvailable() || !isMinGatewayRequestInterval()) return
        if (version > dirConfig.productVersion()) {
            innerForceUpdate()
        }
    }

    @JvmSynthetic
    internal fun checkUpdate(force: Boolean): Boolean {
        return isNetworkAvailable() && isMinCheckUpdateInterval(force) && innerForceUpdate()
    }

    override fun checkUpdate() = checkUpdate(false)

    fun configStateListener(): IConfigStateListener {
        return dataSourceManager.stateListener
    }

    /**
     * The first element of the pair is used across this class as the config id.
     */
    fun innerConfigInfo(clazz: Class<*>) = proxyManager.configInfo(clazz)

    @JvmSynthetic
    internal fun <H> parseParamsHandler(method: Method, actType: Int, argType: Type, argAnnotations: Array<Annotation>, annotation: Annotation): ParameterHandler<H> = proxyManager.parseParamsHandler(method, actType, argType, argAnnotations, annotation)


    /**
     * Walks the adapter factories after skipPast and returns the first non-null adapter. With
     * skipPast null or not in the list, indexOf gives -1, so the search starts at index 0. If none
     * matches, it throws with the skipped and tried factory class names.
     */
    private fun nextEntityAdapter(
            skipPast: EntityAdapter.Factory?, returnType: Type?, annotations: Array<Annotation>?
    ): EntityAdapter<*, *> {
        requireNotNull(returnType) { "returnType == null" }
        requireNotNull(annotations) { "annotations == null" }

        val start = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            val adapter = adapterFactories[i].get(returnType, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ")
        builder.append(returnType)
                .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    @JvmSynthetic
    internal fun <T : Any> newEntityConverter(returnType: Type, annotations: Array<Annotation>): EntityConverter<CoreEntity, T> {
        return entityConverterFactory.entityConverter(
                returnType,
                annotations, this
        )
    }

    /**
     * Same chain search as nextEntityAdapter, over converterFactories, with azType and inType only
     * shaping the error message.
     */
    private fun <In, Out> nextEntityConverter(skipPast: EntityConverter.ConverterFactory?, azType: Type, inType: Type)
            : EntityConverter<In, Out> {
        val start = converterFactories.indexOf(skipPast) + 1
        for (i in start until converterFactories.size) {
            val converter = converterFactories[i].createConverter(this, azType, inType)
            if (converter != null) {
                return converter
            }
        }

        val builder = StringBuilder("Could not locate converter from ")
        builder.append(azType)
                .append(" to ")
                .append(inType)
                .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            (0 until start).forEach {
                builder.append("\n   * ").append(converterFactories[it].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun appendEntityAdapter(index: Int, entityAdapterFactory: EntityAdapter.Factory) {
        // each factory is kept only once; out-of-range indexes are clamped
        if (adapterFactories.contains(entityAdapterFactory)) return
        // For example, with three factories, index 5 appends at the end, and index -2 inserts at
        // position 0, ahead of the built-in factory, so it is tried first.
        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
        } else {
            adapterFactories.add(max(0, index), entityAdapterFactory)
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    fun appendHardcodeSource(iSource: IHardcodeSources): CloudConfigCtrl {
        localConfigs.add(iSource)
        return this
    }

    fun from(configCode: String) = QueryBuilder.from(this, configCode)

    @JvmSynthetic
    internal fun newEntityProvider(productCode: String, configType: Int, callIn: Boolean = false): EntityProvider<*>? {
        if (callIn || !configsCache.containsKey(productCode)) {
            val instanceTrace = trace(productCode).apply {
                if (this.configType == 0) this.configType = configType
                if (initialized.get() && needPreload()) {
                    preloadIfConfigUnExists(productCode)
                }
            }
            val provider = providerFactory.newEntityProvider(context, instanceTrace)
            instanceTrace.registerObserver {
                if (instanceTrace.state.isExist() || instanceTrace.state.isSuccess()) {
                    provider.onConfigChanged(instanceTrace.configId, instanceTrace.configVersion, instanceTrace.configPath)
                }
            }
            proxyManager.fileService.watch(provider)
            configsCache[productCode] = provider
            return provider
        } else {
            return configsCache[productCode]
        }
    }

    /**
     * Returns false when no network callback is registered.
     */
    fun isNetworkAvailable(): Boolean {
        return getComponent(INetworkCallback::class.java)?.let {
            it.isNetworkAvailable()
        } ?: false
    }

    @JvmSynthetic
    internal fun preloadIfConfigUnExists(configId: String) {
        // Skipped before initialization, so providers created early do not preload until setup
        // completes.
        if (!initialized.get()) return
        dataSourceManager.preloadIfConfigUnExists(context, configId, isNetworkAvailable())
    }

    internal fun isInitialized(): Boolean {
        return initialized.get()
    }

    override fun fileService(): FileServiceImpl {
        return proxyManager.fileService
    }

    override fun <T> regComponent(clazz: Class<T>, service: T) {
        runtimeComponents.registerService(clazz, service)
    }

    override fun <T : Any> getComponent(clazz: Class<T>): T? {
        return runtimeComponents.getService(clazz)
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.let { it ->
            it.onUnexpectedException(msg, throwable)
        }
    }

    /**
     * Types 1, 2 and 3 map to the database, file and plugin-file providers. A provider is rebuilt
     * only when the cached one is of another class; for example, a cached file provider with a
     * reported type 1 gets replaced by a rebuild with callIn true. Other types are only logged.
     */
    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        print("onConfigChecked: NetWork configType:${configType}, configId:$configId, version:$version", "ConfigState")
        when (configType) {
            1 -> if (!(configsCache[configId] is EntityDBProvider)) newEntityProvider(configId, 1, true)
            2 -> if (!(configsCache[configId] is EntityFileProvider)) newEntityProvider(configId, 2, true)
            3 -> if (!(configsCache[configId] is EntityPluginFileProvider)) newEntityProvider(configId, 3, true)
            else -> {
                print("NewWork excation configType：${configType},configId:${configId},version:${version}", "ConfigCheck")
            }
        }
    }

    override fun <T> create(service: Class<T>): T = proxyManager.newProxy(service)

    private fun isMinCheckUpdateInterval(force: Boolean): Boolean {
        // With 120 000 ms as the limit, a call 60 s after the last success logs an error and
        // returns false unless force is true; a call 130 s after passes.
        return if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_UPDATE_INTERVAL || force) {
            true
        } else {
            error("you has already requested in last ${MIN_UPDATE_INTERVAL / 1000} seconds [Gateway version checker] from CheckUpdate", "Update($productId)")
            false
        }
    }

    private fun isMinGatewayRequestInterval(): Boolean {
        // When under 90 s have elapsed, the run block logs the error and yields true, which the
        // negation turns into false, so the gate fails after logging.
        return System.currentTimeMillis() - lastCheckUpdateTime > MIN_REQUEST_INTERVAL_GATEWAY || !(run { error("you has already requested in last ${MIN_REQUEST_INTERVAL_GATEWAY / 1000} seconds [Gateway version checker] form Gateway", "Update($productId)"); true })
    }

    /**
     * Only success updates the timestamp, so a failed check does not delay the next attempt; the
     * default start list is empty.
     */
    private fun innerForceUpdate(starts: MutableList<String> = CopyOnWriteArrayList<String>()): Boolean {
        val checkUpdate = dataSourceManager.checkUpdate(context, starts)
        if (checkUpdate) lastCheckUpdateTime = System.currentTimeMillis()
        return checkUpdate
    }

    fun registerModuleParser(parser: ConfigParser? = null, vararg clazz: Class<*>) {
        registerConfigParser(parser, *clazz)
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    fun registerConfigParser(parser: ConfigParser? = null, vararg clazz: Class<*>) {
        // A null or default parser is ignored, leaving the classes on the default parsing.
        if (null == parser || parser == ConfigParser.DEFAULT) return
        proxyManager.registerConfigParser(parser, apiEnv, logger, *clazz)
    }

    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> {
        // Passing null starts the search at the first adapter factory.
        return nextEntityAdapter(null, returnType, annotations)
    }

    fun <In, Out> entityConverter(inType: Type, outType: Type): EntityConverter<In, Out> {
        return nextEntityConverter(null, inType, outType)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> create(service: Class<T>, configId: String, configType: Int = 0): T {
        if (configId.isNotEmpty()) {
            proxyManager.registerConfigInfo(service, configId, configType)
        } else {
            logger.d("Create", "create方法中配置项config_code 参数没有设置，请检查设置...")
        }
        return proxyManager.newProxy(service, configId, configType)
    }

    fun regionCode() = matchConditions.regionAuto

    private fun print(msg: Any, tag: String = "CloudConfig") {
        logger.d(tag, msg.toString())
    }

    private fun error(msg: Any, tag: String = "CloudConfig") {
        logger.e(tag, msg.toString())

    }

    override fun recordCustomEvent(context: Context, eventCode: String, eventId: String, args: Map<String, String>) {
        // Returns without recording when no statistic handler is registered; the numeric code is
        // passed through unchanged.
        val statisticHandler = getComponent(StatisticHandler::class.java) ?: return
        statisticHandler.recordCustomEvent(context, 20246, eventCode, eventId, args)
    }
}
