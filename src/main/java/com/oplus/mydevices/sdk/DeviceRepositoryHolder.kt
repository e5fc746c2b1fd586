package com.oplus.mydevices.sdk

import android.content.Context
import android.net.Uri
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.internal.DeviceRepositoryImpl
import com.oplus.mydevices.sdk.DeviceRepository

/**
 * @param context Context实例
 * @param authority 应用authority
 */
internal class DeviceRepositoryHolder(
    context: Context,
    val authority: String
) {

    private val uriLazy = lazy {
        Uri.parse("content://$authority").buildUpon()
            .appendPath("device_info_table_new")
            .build()
    }

    /**
     * Reading uriLazy.value here resolves the URI at construction, so the repository is built once
     * per holder.
     */
    private val repository: DeviceRepository? = uriLazy.value?.run {
        DeviceRepositoryImpl(context, this)
    }

    /**
     * 获取已保存的所有设备数据
     *
     * @return 设备数据列表
     */
    val devices: ArrayList<DeviceInfo>
        get() {
            // Copies into a new list on every call, so callers can change the result without
            // touching the repository. A null repository gives an empty list.
            val temp = repository?.getDevices()
            val devices = ArrayList<DeviceInfo>()
            temp?.forEach { device -> devices.add(device) }
            return devices
        }

    /**
     * 获取对应设备的数据
     *
     * @param deviceId 设备id
     * @return 设备数据
     */
    fun getDevice(deviceId: String): DeviceInfo? =
        repository?.getDevice(deviceId)

    /**
     * 保存设备的数据
     *
     * @param device 设备数据
     */
    fun add(device: DeviceInfo) {
        repository?.add(device)
        repository?.notifyChanged()
    }

    /**
     * 删除设备
     *
     * @param device 设备数据
     */
    fun remove(device: DeviceInfo) {
        repository?.remove(device)
        repository?.notifyChanged()
    }

    /**
     * 更新设备
     *
     * @param device 设备数据
     */
    fun update(device: DeviceInfo) {
        repository?.update(device)
        repository?.notifyChanged()
    }

}
