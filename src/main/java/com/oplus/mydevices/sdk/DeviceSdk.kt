/*
 * Holds process-wide SDK state for reaching the device service. init stores the application
 * context, which isLinkageEnabled then uses to read an integer metadata value from the device
 * app's package. getService lazily creates a single DeviceServiceConnection under a lock and
 * delegates to it. setFlag records the demand flag and, on zero, asks any existing connection to
 * schedule an unbind. Call init before isLinkageEnabled; otherwise the context is null and the
 * check falls back to value 0.
 */
package com.oplus.mydevices.sdk

import android.content.Context
import android.content.pm.PackageManager
import app.logging.LogUtils
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.mydevices.sdk.internal.DeviceServiceConnection
import aidl.DeviceInterface
import java.util.concurrent.atomic.AtomicInteger

/**
 *  提供与本机服务（MyDevices）连接的核心能力：
 *  - 维护与本机服务的连接对象（[DeviceServiceConnection]）
 *  - 提供获取底层 IPC 接口（[DeviceInterface]）的入口
 *  - 在不再需要服务时通知连接对象解绑
 */
object DeviceSdk {
    internal var context: Context? = null

    /** 延迟初始化的服务连接对象，负责管理与本机服务的绑定逻辑。*/
    internal var connection: DeviceServiceConnection? = null

    /**
     * 当前对服务的需求标记。
     * - flag == 0：不再需要服务，会通知连接对象解绑
     */
    internal var flag: Int = 0

    internal val callbacks: MutableList<DeviceApi> = mutableListOf()

    private val lock = Any()

    val requestCounter = AtomicInteger(0)

    /**
     * SDK 初始化入口。
     *
     * 用于注入全局 Context，并打印版本信息。
     */
    @JvmStatic
    fun init(context: Context) {
        // Stores the application context rather than the caller's, so this singleton does not keep
        // a passed Activity alive.
        this@DeviceSdk.context = context.applicationContext
        try {
            LogUtils.info(TAG, "init device sdk, version: 1.6.5-beta1b09393")
        } catch (e: Throwable) {
            LogUtils.error(TAG, "initial error!")
        }
    }

    /**
     * @return 联动是否开启
     */
    @JvmStatic
    fun isLinkageEnabled(): Boolean {
        try {
            val packageInfo =
                context?.packageManager?.getApplicationInfo(
                    DEVICE_APP_PKG_NAME,
                    PackageManager.GET_META_DATA
                )
            val actives = packageInfo?.metaData?.getInt(DEVICE_APP_PKG_NAME_LINKAGE)
            LogUtils.debug("DeviceSdkImpl", "template : $actives")
            return DeviceDbUtil.checkFlag(actives ?: 0, 2)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.error("DeviceSdkImpl", "error: ${e.message}")
        }
        return DeviceDbUtil.checkFlag(0, 2)
    }

    /**
     * 获取当前可用的 [DeviceInterface] 实例。
     *
     * 若服务尚未连接，会先触发连接，并最多等待 5 秒。
     *
     * @return 服务实例，未能获取时返回 null。
     */

    @JvmStatic
    internal fun getService(): DeviceInterface? {
        // Double-checked creation: the outer test skips the lock once a connection exists. The
        // inner test stops two threads that both saw null from creating two connections.
        if (connection == null) {
            synchronized(lock) {
                if (connection == null) {
                    connection = DeviceServiceConnection()
                }
            }
        }
        return connection?.getService()
    }

    /**
     * 设置当前对服务的需求标记。
     *
     * @param flag 为 0 表示“不再需要服务”，此时若已有连接对象则通知其解绑（见 [DeviceServiceConnection.scheduleUnbind]）。
     */
    @JvmStatic
    fun setFlag(flag: Int) {
        this@DeviceSdk.flag = flag

        LogUtils.info(TAG, "current flag: $flag")
        if (flag == 0) {
            // Does nothing if getService was never called, since no connection exists yet.
            connection?.scheduleUnbind()
        }
    }

}

const val DEVICE_APP_PKG_NAME = "com.heytap.mydevices"
const val DEVICE_APP_PKG_NAME_LINKAGE = "$DEVICE_APP_PKG_NAME.linkage"
private const val TAG = "DeviceSdk"
