/*
 * Acts as the process-wide entry point that stores device records through a repository bound to
 * this app's device-info ContentProvider and tells the peer about each change. On first use it
 * looks up the provider. If there is none, or the context is null, the repository stays null:
 * reads return empty or null and storage writes are skipped, but notifications are still queued.
 * Add, update and remove change the repository on the caller's thread, then queue a notifier
 * Runnable on one background thread. Events therefore reach notifyEvent one at a time, in the
 * order they were submitted.
 */
package com.oplus.mydevices.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.logging.LogUtils
import com.oplus.mydevices.sdk.device.ConnectState
import com.oplus.mydevices.sdk.device.DeviceInfo
import util.isContentUri
import util.toUriOrNull
import java.util.concurrent.Executors

internal object DeviceInfoManager2 {

    private const val TAG = "DeviceInfoManager"

    /**
     * Being lazy, this reads DeviceSdk.context on first access rather than at class load. Once
     * read, even a null value stays cached.
     */
    @JvmField
    internal val contextLazy = lazy { DeviceSdk.context }

    /**
     * A single worker thread means notifier Runnables run strictly one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private var repository: DeviceRepositoryHolder? = null

    /**
     * Runs once, when the object is first touched. The repository is assigned only here, so a
     * failed lookup leaves it null for the rest of the process.
     */
    init {
        val providerInfo = getDeviceRepositoryProvider(getContext())
        val authority: String? = providerInfo?.authority
        if (providerInfo != null && !authority.isNullOrBlank() && getContext() != null) {
            repository = DeviceRepositoryHolder(getContext()!!, authority)
            LogUtils.info(TAG, "init device info manager success.")
        } else {
            LogUtils.warn(
                TAG,
                "get device repository error! ${providerInfo?.authority}, " +
                        "${getContext() == null}"
            )
        }
    }

    /**
     * 获取应用已保存的设备数据
     *
     * @return 设备数据列表
     */
    fun getDevices(): List<DeviceInfo> = repository?.devices ?: emptyList()

    fun getContext(): Context? = contextLazy.value

    /**
     * 添加新设备数据
     *
     * @param device 设备数据
     */
    fun addDevice(device: DeviceInfo) {
        // An id that is already stored is routed to updateDevice, so adding the same device twice
        // updates it rather than duplicating it.
        if (repository?.getDevice(device.deviceId) != null) {
            updateDevice(device)
            return
        }
        LogUtils.debug(TAG, "add device: $device")
        repository?.add(device)

        // 通知连接变更
        val deviceId = device.deviceId
        // A blank id is still passed to the repository, but it is never announced to the peer.
        if (deviceId.isBlank()) {
            LogUtils.info(TAG, "current device id is blank.")
            return
        }
        LogUtils.info(TAG, "notifyCardConnectionAdded.")
        executor.execute(CardAddedNotifier(deviceId))
    }

    /**
     * 更新已保存的设备数据
     *
     * @param device 设备数据
     */
    fun updateDevice(device: DeviceInfo) {
        // An unknown id is handed to addDevice. addDevice only sends control back here when
        // getDevice finds the id, so the two calls do not bounce back and forth.
        val oldDevice = repository?.getDevice(device.deviceId)
        if (oldDevice == null) {
            // 通知绑定新的设备到卡片
            addDevice(device)
            return
        }
        LogUtils.debug(TAG, "update device: $device")
        repository?.update(device)

        // 通知卡片更新
        val deviceId = device.deviceId
        // Every successful update sends a card-updated event. A connection event follows only when
        // the old and new connect states differ.
        if (deviceId.isBlank()) {
            LogUtils.info(TAG, "current device id is blank.")
        } else {
            LogUtils.info(TAG, "notifyCardUpdated. : $deviceId")
            executor.execute(CardUpdatedNotifier(deviceId))
        }

        // 通知连接变更
        if (oldDevice.connection?.connectState !=
            device.connection?.connectState
        ) {
            val deviceId = device.deviceId
            // A device with no connection compares unequal to one with a state, and it is reported
            // as DISCONNECTED.
            val connectionStatus = device.connection?.connectState
                ?: ConnectState.DISCONNECTED
            if (deviceId.isBlank()) {
                LogUtils.info(TAG, "current device id is blank.")
                return
            }
            LogUtils.info(TAG, "notifyCardConnectionChanged.")
            executor.execute(ConnectionStateNotifier(deviceId, connectionStatus))
        }
    }

    /**
     * 根据deviceId删除设备数据
     *
     * @param device 设备数据
     */
    fun removeDevice(device: DeviceInfo) {
        LogUtils.debug(
            TAG, "remove device: $device"
        )

        // 回收权限
        if (device.iconUrl.isContentUri()) {
            // Read permission on a content-URI icon is revoked from three fixed packages before
            // the record is deleted. Any exception is logged and removal continues. Icons that are
            // not content URIs skip this step.
            val context = getContext()
            device.iconUrl.toUriOrNull()?.let { uri ->
                try {
                    context?.revokeUriPermission(
                        "com.heytap.mydevices",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    context?.revokeUriPermission(
                        "com.android.launcher",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    context?.revokeUriPermission(
                        "com.coloros.assistantscreen",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    LogUtils.error("UriPermissionUtils", "revoke error ! ${e.message}")
                }
            }
        }

        repository?.remove(device)

        // 通知卡片移除
        val deviceIdList = listOf(device.deviceId)
        if (deviceIdList.isEmpty()) {
            LogUtils.info(TAG, "current list is empty!")
            return
        }
        // CardRemovedNotifier joins this one-element list into just the id itself, with no
        // separator.
        executor.execute(CardRemovedNotifier(deviceIdList))
    }

    /**
     * 通知对端事件
     *
     * @param event 事件
     * @param data 数据
     */
    internal fun notifyEvent(event: Int, data: Bundle?) {
        LogUtils.info(TAG, "notify event call: $event")
        try {
            // A missing service or a null call result is logged, and the result becomes Unit.
            // Remote exceptions are caught and logged, so notifier Runnables never fail.
            val result = DeviceSdk.getService()?.call(event, data) ?: run {
                LogUtils.info(TAG, "call with result null!")
                Unit
            }
            LogUtils.info(TAG, "result with: $result")
        } catch (e: Exception) {
            LogUtils.errorW(
                TAG,
                "remote call removed error", e
            )
        }
    }

    /**
     * 根据设备mac取查询设备数据
     *
     * @param mac 设备mac地址
     * @return 设备数据
     */
    fun getDeviceByMac(mac: String): DeviceInfo? = repository?.devices?.find {
        // Scans a fresh copy of all stored devices and returns the first device whose MAC string
        // matches exactly, or null if none matches.
        it.macAddress == mac
    }

    /**
     * Returns null both for an unknown id and when no repository was set up.
     */
    fun getDevice(deviceId: String): DeviceInfo? = repository?.getDevice(deviceId)
}
