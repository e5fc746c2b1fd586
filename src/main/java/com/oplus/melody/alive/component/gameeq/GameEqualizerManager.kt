/*
 * Switches a game equalizer mode on connected earphones as whitelisted game packages enter or
 * leave the foreground. init collects the game packages from the whitelist and registers an
 * app-switch observer for them. It then watches device updates, converted to GameEqualizerVO
 * values with repeats dropped. onGameEqualizerChanged keeps mConnectedAddresses up to date, and if
 * the app-switch SDK is unavailable it registers a ForegroundAppManager listener while any address
 * is tracked. Both callback paths end in onPackageEnter or onPackageExit, which send
 * setIntPair(address, 1, 1) or (address, 1, 0) and keep only the newest command future.
 */
package com.oplus.melody.alive.component.gameeq

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.oplus.melody.alive.component.gamesound.ForegroundAppManager
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.model.repository.earphone.SetCommandResult as EarphoneCommandResult
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import app.businesscenter.ComponentInitializer
import bluetooth.bridge.DeviceManagerProvider
import equalizer.GameEqHelper
import app.headset.GameEqUtils
import app.utils.Logger2
import app.support.SupportConfigManager
import tools.ToastUtils
import util.CollectionUtils
import java.util.concurrent.CompletableFuture
import java.util.stream.Collectors

class GameEqualizerManager : ComponentInitializer() {
    
    /**
     * Holds the result of the SDK registration in init; when false, onGameEqualizerChanged
     * switches to the ForegroundAppManager listener instead.
     */
    private var mSdkAvailable = false
    /**
     * Assigned in init before the LiveData observer is attached, so it is set by the time
     * onGameEqualizerChanged reads it.
     */
    private lateinit var mObservePkgList: List<String>
    
    private val mHelper = GameEqHelper()
    /**
     * Addresses accepted as connected and game-eq capable, added once per connection and removed
     * on disconnect; onPackageEnter and onPackageExit loop over this set.
     */
    private val mConnectedAddresses = HashSet<String>()
    /**
     * Only the latest setIntPair future is kept; each new enter or exit command cancels the
     * previous one first.
     */
    private var mPendingFuture: CompletableFuture<EarphoneCommandResult>? = null
    private val mAppObserver = AppSwitchObserver()
    private val mAppListener = AppListener(this)
    
    override fun init(context: Context) {
        // Keeps only whitelist products whose function has a non-empty gameEqPkgList.
        val productInfos = SupportConfigManager.getInstance().whitelist.stream()
            .filter { !CollectionUtils.isEmpty(it.function.gameEqPkgList) }
            .collect(Collectors.toList())
        // Flattens all product package lists and drops duplicates, e.g. lists [a, b] and [b, c]
        // become [a, b, c].
        val gameEqPkgList = productInfos.stream()
            .map { it.function }
            .flatMap { it.gameEqPkgList.stream() }
            .distinct()
            .collect(Collectors.toList())
        mObservePkgList = gameEqPkgList
        // The same list is passed for both package arguments, and the return value tells whether
        // the SDK path is in use.
        mSdkAvailable = MelodyAppSwitchManager.registerAppSwitchObserver(
            context, mAppObserver, gameEqPkgList, gameEqPkgList
        )
        Logger2.d(TAG, "mSdkAvailable:$mSdkAvailable  mObservePkgList:$gameEqPkgList")
        
        // Each device update becomes a GameEqualizerVO, and distinctUntilChanged passes it on only
        // when it differs from the previous one, so identical updates do not reach
        // onGameEqualizerChanged.
        val liveData = MediatorLiveData<GameEqualizerVO>()
        liveData.addSource(DeviceManagerProvider.getInstance().receiveLiveData) {
            liveData.value = GameEqualizerVO(it)
        }
        Transformations.distinctUntilChanged(liveData)
            .observeForever(::onGameEqualizerChanged)
    }
    
    private fun onGameEqualizerChanged(engine: GameEqualizerVO) {
        // True only the first time a connected, capable address is seen, so repeated connected
        // updates for a tracked address skip the setup below.
        val enableGameSoundConnected = engine.connected
                && engine.hasCapability
                && !mConnectedAddresses.contains(engine.address)
        if (enableGameSoundConnected) {
            // Gives false when the address has no config or no function, so such devices are never
            // tracked.
            val gameEqEnable = SupportConfigManager.getInstance()
                .findConfigByAddress(engine.address)?.function?.let { !ToastUtils.isEmpty(it.gameEqPkgList) } ?: false
            if (gameEqEnable) {
                // The address is tracked even when no listed game is on top, so later app switches
                // can still turn the mode on.
                mConnectedAddresses.add(engine.address)
                val pkgName =
                    ToastUtils.getTopActivity()?.packageName
                val packageList: List<String>? = GameEqUtils.getGameEqPackageList(engine.address)
                if (packageList != null && packageList.contains(pkgName)) {
                    Logger2.d(
                        TAG,
                        "address:" + Logger2.maskAddress(engine.address) + " enter game eq"
                    )
                    EarphoneRepository.getInstance()
                        .setIntPair(engine.address, 1, 1)
                }
            }
        }
        // Only tracked addresses are removed; a disconnect for an unknown address changes nothing.
        if (!engine.connected && mConnectedAddresses.contains(engine.address)) {
            mConnectedAddresses.remove(engine.address)
            Logger2.d(
                TAG,
                "address:" + Logger2.maskAddress(engine.address) + " disconnection"
            )
        }
        // Checked on every update, so the fallback listener stays registered while at least one
        // address is tracked and is unregistered once the set is empty.
        if (!mSdkAvailable) {
            if (mConnectedAddresses.size > 0) {
                ForegroundAppManager.getInstance().registerListener(mAppListener, mObservePkgList)
            } else {
                ForegroundAppManager.getInstance().unregisterListener(mAppListener)
            }
        }
    }
    
    /**
     * SDK callback path; only app-level enter and exit events are acted on, and activity events
     * are ignored.
     */
    private inner class AppSwitchObserver : MelodyOnAppSwitchObserver() {
        override fun onAppEnter(info: MelodyAppEnterInfo) {
            Logger2.d(
                TAG,
                "mAppObserver onAppEnter:" + info.targetName
            )
            onPackageEnter(info.targetName)
        }
        
        override fun onAppExit(info: MelodyAppExitInfo) {
            Logger2.d(
                TAG,
                "mAppObserver onAppExit:" + info.targetName
            )
            onPackageExit(info.targetName)
        }
        
        override fun onActivityEnter(info: MelodyAppEnterInfo) {}
        override fun onActivityExit(info: MelodyAppExitInfo) {}
    }
    
    /**
     * Fallback path used when SDK registration failed; as a nested rather than inner class, it
     * keeps an explicit reference to the manager.
     */
    private class AppListener(manager: GameEqualizerManager) : ForegroundAppManager.ForegroundListener {
        private val manager: GameEqualizerManager
        
        init {
            this.manager = manager
        }
        
        override fun onAppForeground(pkgName: String) {
            Logger2.d(
                TAG,
                "mAppListener onAppEnter:$pkgName"
            )
            manager.onPackageEnter(pkgName)
        }
        
        override fun onAppBackground(pkgName: String) {
            Logger2.d(
                TAG,
                "mAppListener onAppExit:$pkgName"
            )
            manager.onPackageExit(pkgName)
        }
    }
    
    /**
     * For every tracked address whose game-eq package list contains pkgName, sends the enable pair
     * (1, 1); an address with a null list is skipped.
     */
    fun onPackageEnter(pkgName: String) {
        for (address: String in mConnectedAddresses) {
            val packageList: List<String>? = GameEqUtils.getGameEqPackageList(address)
            if (packageList != null) {
                packageList.stream()
                    .filter { matchPkg: String ->
                        matchPkg == pkgName
                    }.findFirst().ifPresent {
                        Logger2.d(
                            TAG,
                            "enterApp address:" + Logger2.maskAddress(address) + " enter game eq"
                        )
                        // With two matching addresses, the first address's future is cancelled
                        // when the second is issued, so only the last one is logged on completion.
                        mPendingFuture?.cancel(true)
                        mPendingFuture = EarphoneRepository.getInstance()
                            .setIntPair(address, 1, 1)
                        mPendingFuture?.whenComplete { result: EarphoneCommandResult, exception: Throwable? ->
                            Logger2.d(
                                TAG,
                                "enterApp setGameStatus result:" + result.setCommandStatus
                            )
                        }
                    }
            }
        }
    }
    
    /**
     * Mirrors onPackageEnter but sends (1, 0) to turn the mode off for each matching tracked
     * address.
     */
    fun onPackageExit(pkgName: String) {
        for (address: String in mConnectedAddresses) {
            val packageList: List<String>? = GameEqUtils.getGameEqPackageList(address)
            if (packageList != null) {
                packageList.stream()
                    .filter { matchPkg: String ->
                        matchPkg == pkgName
                    }.findFirst().ifPresent {
                        Logger2.d(
                            TAG,
                            "exitApp address:" + Logger2.maskAddress(address) + " exit game eq"
                        )
                        mPendingFuture?.cancel(true)
                        mPendingFuture = EarphoneRepository.getInstance()
                            .setIntPair(address, 1, 0)
                        mPendingFuture?.whenComplete { result: EarphoneCommandResult, exception: Throwable? ->
                            Logger2.d(
                                TAG,
                                "exitApp setGameStatus result:" + result.setCommandStatus
                            )
                        }
                    }
            }
        }
    }
    
    companion object {
        private const val TAG = "GameEqualizerManager"
    }
}
