/*
 * Turns per-type game sound settings on connected earphones on or off, depending on which
 * whitelisted game package is in the foreground. Nothing is set up when the host is one of two
 * excluded packages. init builds the watched package list from every gameSoundList entry,
 * registers an app-switch observer and watches device updates with repeats dropped. On API 32 and
 * above it also fetches the Spatializer. onGameSoundChanged tracks addresses: on first connection
 * it schedules each non-zero type with whether the top app matches it, and on disconnect it runs
 * SoundDisconnectTask. App switches, from the SDK observer or the ForegroundAppManager fallback,
 * reach notifyAppSwitch. Every setting change goes through scheduleGameSoundType, which debounces
 * per address and type on the main handler.
 */
package com.oplus.melody.alive.component.gamesound

import android.content.Context
import android.media.AudioManager
import android.media.Spatializer
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.model.repository.earphone.SetCommandResult as EarphoneCommandResult
import app.businesscenter.ComponentInitializer
import app.config2.ProductInfo
import app.config2.ProductInfo.GameSoundInfo
import bluetooth.bridge.DeviceManagerProvider
import app.executor.ThreadPools
import app.utils.Logger2
import sound.GameSoundTypeTask
import sound.SoundDisconnectTask
import app.support.SupportConfigManager
import tools.ToastUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.stream.Collectors

class GameSoundManager : ComponentInitializer() {
    
    private var mSdkAvailable = false
    private lateinit var mObservePkgList: List<String>
    
    /**
     * Stays null below API 32, or when init returned early for an excluded host package.
     */
    private var mAudioManager: AudioManager? = null
    private var mSpatializer: Spatializer? = null
    private var mSpatializerReady = false
    /**
     * Addresses accepted on connection; notifyAppSwitch iterates them, and disconnect removes
     * them.
     */
    private val mConnectedAddresses = HashSet<String>()
    internal var mPendingFuture: CompletableFuture<EarphoneCommandResult?>? = null
    /**
     * Pending GameSoundTypeTask per key of address plus type, used by scheduleGameSoundType to
     * cancel a task not yet run; a concurrent map because it is visible outside this class.
     */
    internal val mDelayedTasks = ConcurrentHashMap<String, Runnable?>()
    private val mAppObserver = SoundAppObserver()
    private val mAppListener = SoundAppListener(this)
    
    override fun init(context: Context) {
        // For these two host packages init does nothing, so mObservePkgList stays uninitialized
        // and no observer or LiveData source is attached.
        if ("com.heytap.headset" != context.packageName
            && "com.ixlalor.twspods" != context.packageName
        ) {
            Logger2.d(TAG, "init")
            val productInfos = SupportConfigManager.getInstance().whitelist.stream()
                .filter { !ToastUtils.isEmpty(it.function.gameSoundList) }
                .collect(Collectors.toList())
            // Entries are not deduplicated here; duplicates only matter for the package list,
            // which is made distinct below.
            val gameSoundList: MutableList<GameSoundInfo> = productInfos.stream()
                .map { it.function }
                .flatMap { it.gameSoundList.stream() }
                .collect(Collectors.toList())
            
            // Each entry contributes its packageName, if non-empty, plus its packageNameList, e.g.
            // packageName a with list [a, b] yields a, a, b, reduced to [a, b] by distinct.
            val observePkgList = gameSoundList.stream()
                .flatMap { gameSoundInfo ->
                    val pkgList: MutableList<String> = ArrayList()
                    if (!TextUtils.isEmpty(gameSoundInfo.packageName)) {
                        pkgList.add(gameSoundInfo.packageName)
                    }
                    if (!ToastUtils.isEmpty(gameSoundInfo.packageNameList)) {
                        pkgList.addAll(gameSoundInfo.packageNameList)
                    }
                    pkgList.stream()
                }
                .distinct()
                .collect(Collectors.toList())
            mObservePkgList = observePkgList
            // The return value decides whether the ForegroundAppManager fallback in
            // onGameSoundChanged is used.
            mSdkAvailable = MelodyAppSwitchManager.registerAppSwitchObserver(
                context,
                mAppObserver,
                observePkgList,
                observePkgList
            )
            Logger2.d(TAG, "mSdkAvailable:$mSdkAvailable  mObservePkgList:$observePkgList")
            
            // Device updates become GameSoundVO values, and distinctUntilChanged stops unchanged
            // values from re-running onGameSoundChanged.
            val mediatorUpdater = MediatorLiveData<GameSoundVO>()
            mediatorUpdater.addSource(DeviceManagerProvider.getInstance().receiveLiveData) {
                mediatorUpdater.value = GameSoundVO(it)
            }
            Transformations.distinctUntilChanged(mediatorUpdater).observeForever(::onGameSoundChanged)
            
            // Spatializer 仅在 API 32 及以上可用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                // The safe cast gives null instead of throwing if the service is not an
                // AudioManager.
                mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                mSpatializer = mAudioManager?.spatializer
            }
        }
    }
    
    private fun onGameSoundChanged(engine: GameSoundVO) {
        // True only for the first connected update of a capable, untracked address.
        val enableGameSoundConnected = engine.connected
                && engine.hasCapability
                && !mConnectedAddresses.contains(engine.address)
        if (enableGameSoundConnected) {
            val gameSoundList: MutableList<GameSoundInfo>? = getGameSoundList2(engine.address)
            val enableGameSound = !ToastUtils.isEmpty(gameSoundList)
            if (enableGameSound) {
                // The address is tracked only when its config lists game sound entries.
                mConnectedAddresses.add(engine.address)
                val topPkgName = ToastUtils.getTopActivity()?.packageName ?: ""
                Logger2.d(
                    TAG,
                    "topPkgName:$topPkgName"
                )
                // Skips type 0 and schedules every other type, enabled only if it matches the top
                // app, so non-matching types are sent as disabled at connection time.
                getGameSoundList2(engine.address)
                    ?.stream()
                    ?.filter { it -> it.type != 0 }
                    ?.forEach { it ->
                        val enableGameSound0 = matchesPackage(it, topPkgName)
                        Logger2.d(
                            TAG, ("connected"
                                    + " address:" + Logger2.maskAddress(engine.address)
                                    + " type:" + it.type
                                    + " enable:" + enableGameSound0)
                        )
                        scheduleGameSoundType(engine.address, it.type, enableGameSound0)
                    }
            }
        }
        if (!engine.connected && mConnectedAddresses.contains(engine.address)) {
            mConnectedAddresses.remove(engine.address)
            // Cleanup runs on the serial executor rather than on the LiveData callback thread, and
            // the task receives this manager.
            ThreadPools.MainAndSerialExecutors.serialExecutor.execute(SoundDisconnectTask(this))
            Logger2.d(
                TAG,
                "address:" + Logger2.maskAddress(engine.address) + " disconnection"
            )
        }
        // Re-evaluated on each update, so the fallback listener is registered while any address is
        // tracked and removed when none is.
        if (!mSdkAvailable) {
            if (mConnectedAddresses.size > 0) {
                ForegroundAppManager.getInstance().registerListener(mAppListener, mObservePkgList)
            } else {
                ForegroundAppManager.getInstance().unregisterListener(mAppListener)
            }
        }
    }
    
    /**
     * Matches on either the single packageName or membership in packageNameList; a null list only
     * leaves the single-name check.
     */
    fun matchesPackage(info: ProductInfo.GameSoundInfo, pkgName: String): Boolean {
        return (info.packageName == pkgName
                || (info.packageNameList != null && info.packageNameList.contains(pkgName)))
    }
    
    /**
     * Debounces commands per address and type; calls at 0 ms and 200 ms for the same key remove
     * the first task, so only the second runs, at 700 ms, while other types of the same address
     * keep their own timers.
     */
    fun scheduleGameSoundType(address: String, type: Int, matchPackage: Boolean) {
        // Plain string concatenation, e.g. address X with type 1 gives key X1.
        val key = address + type
        val workingTask = mDelayedTasks.remove(key)
        if (workingTask != null) {
            ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(workingTask)
        }
        val newTask = GameSoundTypeTask(address, type, matchPackage, this)
        mDelayedTasks[key] = newTask
        // 延时500ms后下发数据 防止下发太频繁
        ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(newTask, 500L)
    }
    
    /**
     * Null when the address has no config or the config has no function.
     */
    fun getGameSoundList2(address: String): MutableList<GameSoundInfo>? {
        return SupportConfigManager.getInstance().findConfigByAddress(address)
            ?.function?.gameSoundList
    }
    
    /**
     * For each tracked address, only the first entry matching pkgName is scheduled, so if several
     * entries list the same package only the earliest type is toggled; unlike the connection path,
     * type 0 is not filtered here.
     */
    private fun notifyAppSwitch(pkgName: String, enter: Boolean) {
        for (address: String in mConnectedAddresses) {
            val packageInfo = getGameSoundList2(address)
                ?.firstOrNull { matchesPackage(it, pkgName) }
            if (packageInfo != null) {
                scheduleGameSoundType(address, packageInfo.type, enter)
            }
        }
    }
    
    /**
     * SDK callback path; app enter and exit toggle settings, while activity events are only
     * logged.
     */
    private inner class SoundAppObserver : MelodyOnAppSwitchObserver() {
        override fun onAppEnter(info: MelodyAppEnterInfo) {
            Logger2.d(
                TAG,
                "mAppObserver onAppEnter:" + info.targetName
            )
            notifyAppSwitch(info.targetName, true)
        }
        
        override fun onAppExit(info: MelodyAppExitInfo) {
            Logger2.d(
                TAG,
                "mAppObserver onAppExit:" + info.targetName
            )
            notifyAppSwitch(info.targetName, false)
        }
        
        override fun onActivityEnter(info: MelodyAppEnterInfo) {
            Logger2.d(
                TAG,
                "onActivityEnter:" + info.targetName
            )
        }
        
        override fun onActivityExit(info: MelodyAppExitInfo) {
            Logger2.d(
                TAG,
                "onActivityExit:" + info.targetName
            )
        }
    }
    
    /**
     * Fallback used when SDK registration failed; as a nested class it holds the manager
     * explicitly and forwards to notifyAppSwitch.
     */
    private class SoundAppListener(manager: GameSoundManager) : ForegroundAppManager.ForegroundListener {
        private val manager: GameSoundManager
        
        init {
            this.manager = manager
        }
        
        override fun onAppForeground(pkgName: String) {
            Logger2.d(
                TAG,
                "mAppListener onAppEnter:$pkgName"
            )
            manager.notifyAppSwitch(pkgName, true)
        }
        
        override fun onAppBackground(pkgName: String) {
            Logger2.d(
                TAG,
                "mAppListener onAppExit:$pkgName"
            )
            manager.notifyAppSwitch(pkgName, false)
        }
    }
    
    /**
     * A function object that logs the status of a completed set command; it dereferences the
     * result with !!, so it expects a non-null value.
     */
    object SoundTypeResultCallback : Function1<EarphoneCommandResult?, Unit> {
        override fun invoke(result: EarphoneCommandResult?) {
            Logger2.d(
                TAG,
                "setGameSoundTypeEnable result:" + result!!.setCommandStatus
            )
        }
    }
    
    companion object {
        private const val TAG = "GameSoundManager"
    }
}
