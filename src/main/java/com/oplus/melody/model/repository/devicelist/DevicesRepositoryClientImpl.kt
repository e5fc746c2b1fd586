/*
 * Serves device-list data by messaging another process rather than holding it locally. Writes are
 * one-way sends with a bundle, and reads are synchronous queries whose string reply a mapper
 * function turns into a value. The device list is a lazily built MessengerLiveData whose payloads
 * Gson deserializes into device records.
 */
package com.oplus.melody.model.repository.devicelist

import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction
import app.device.DeviceInfo2 as DeviceInfoDTO
import app.device.DeviceRepository
import app.executor.MessengerClientHelper
import app.executor.MessengerLiveData
import app.init.CompactnessFunctions
import app.utils.AppContext
import app.common.ToastUtils
import java.util.function.Function

/**
 * Needed because the shared mapper constants are cast to Function<String, Int> and
 * Function<String, Boolean> below.
 */
@Suppress("UNCHECKED_CAST")
class DevicesRepositoryClientImpl : DeviceRepository() {

    private val mDeviceList: MessengerLiveData<List<DeviceInfoDTO>> by lazy {
        // The anonymous TypeToken subclass keeps the full generic type List<DeviceInfoDTO>, which
        // erasure would otherwise lose during deserialization.
        val type = object : TypeToken<List<DeviceInfoDTO>>() {
        }.type
        MessengerLiveData(13001, null, type)
    }

    override val deviceCount: Int
        get() {
            // A missing reply yields DEFAULT_VALUE, so the count is 0 rather than null.
            return MessengerClientHelper
                .queryValue<Int>(
                    AppContext.context,
                    13002, null, CompactnessFunctions.MAPPER_12 as Function<String, Int>,
                )
                ?: DEFAULT_VALUE
        }


    override val devices: LiveData<List<DeviceInfoDTO>>
        get() {
            return mDeviceList
        }

    override fun saveDevice(
        address: String,
        deviceType: String?,
        deviceGroup: String?,
        deviceName: String?,
    ) {
        MessengerClientHelper.send(
            13006, ToastUtils.bundleOf(
                "arg1" to address,
                "arg2" to deviceType,
                "arg3" to deviceGroup,
                "arg4" to deviceName,
            )
        )
    }

    /**
     * A null id is sent as an empty string, and a missing reply counts as not contained.
     */
    override fun containsDevice(deviceId: String?): Boolean {
        return MessengerClientHelper
            .queryValue<Boolean>(
                AppContext.context,
                13004, mapOf("arg1" to deviceId.orEmpty()), HealthDispatchFunction.DEVICE_LIST_BOOLEAN_PARSER as Function<String, Boolean>,
            )
            ?: false
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        /** Read by the shared parsers and consumers before they handle a value of this class. */
        const val INIT_TOKEN: Int = 0
    }
}
