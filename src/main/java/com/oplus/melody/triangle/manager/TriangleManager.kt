/*
 * Runs the one-time startup of the triangle feature: the device SDK, repository wiring and
 * screen-state tracking. init initializes DeviceSdk, gives the related-device manager to the
 * my-device repository as its agent when that repository is the expected implementation, then
 * wires ScreenStateRepository and forwards screen-state changes to ScreenStateManager. The static
 * sHasInited flag makes repeated init calls return at once.
 */
package com.oplus.melody.triangle.manager

import mydevice.agent.MyDeviceInterfaceAgent
import android.content.Context
import android.content.IntentFilter
import android.os.PowerManager
import androidx.lifecycle.Transformations
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.mydevices.sdk.DeviceSdk
import managers.ScreenStateManager
import seize.SeizeConnectManager
import app.mydevice.repository.ScreenStateRepository
import app.triangle.sync.TriangleDeviceManager
import app.utils.AppContext
import app.utils.Logger2

class TriangleManager private constructor() {
    fun init(context: Context) {
        val tag = TAG

        // The flag is static, so later calls on any instance return here.
        if (!sHasInited) {
            sHasInited = true
        } else {
            return
        }
        Logger2.debug(tag, "init")
        DeviceSdk.init(context)
        val connectManager = SeizeConnectManager.InstanceHolder.INSTANCE
        val manager =
            TriangleDeviceManager.RelatedDeviceManagerHolder.INSTANCE
        val myDeviceInterfaceAgent = MyDeviceInterfaceAgent.getInstance()
        val deviceRepository =
            TriangleHeadsetRepository.getInstance()
        val triangleMyDeviceRepository = TriangleMyDeviceRepository.getInstance()
        (triangleMyDeviceRepository as? app.mydevice.repository.TriangleMyDeviceRepositoryImpl)?.agent = manager

        // Screen state setup
        Logger2.debug("ScreenStateRepository", "init...")
        val powerManager =
            AppContext.context.getSystemService(Context.POWER_SERVICE) as PowerManager
        ScreenStateRepository.powerManager = powerManager
        Logger2.debug(
            "ScreenStateRepository",
            "init isInteractive = " + powerManager.isInteractive
        )
        val screenState = ScreenStateRepository.screenStateLiveData
        // Seeded before the receiver is registered, so the LiveData already holds the current
        // state before the first broadcast arrives.
        screenState.update(powerManager.isInteractive)
        val filter = IntentFilter()
        filter.addAction("android.intent.action.SCREEN_ON")
        filter.addAction("android.intent.action.SCREEN_OFF")
        AppContext.context.applicationContext
            .registerReceiver(ScreenStateRepository.screenStateReceiver, filter)

        val screenStateManager = ScreenStateManager.getInstance()
        Logger2.debug("ScreenStateManager", "init")
        // Two SCREEN_ON broadcasts in a row reach ScreenStateManager only once; observeForever
        // needs no lifecycle owner.
        Transformations.distinctUntilChanged(screenState)
            .observeForever { screenStateManager.onScreenStateChanged(it) }
    }

    object InstanceHolder {
        @JvmField
        val INSTANCE = TriangleManager()
    }

    companion object {
        private const val TAG = "TriangleManager"

        @Volatile
        private var sHasInited = false

        @JvmStatic
        fun getInstance(): TriangleManager {
            return InstanceHolder.INSTANCE
        }
    }
}
