/*
 * Keeps DataCollectRepository's per-MAC LiveData subscriptions in step with the current device
 * list. A null or empty list detaches every observer and clears both maps. Otherwise, entries for
 * MACs missing from the list are detached and removed. Each listed device not yet tracked then
 * gets a LiveData that maps its earphone state through EarphoneStateMapper and drops repeated
 * values, observed forever by an EventDispatcher. Because observeForever is used, only
 * removeObserver ends a subscription, and LiveData requires these calls on the main thread.
 */
package app.earphone.task

import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.device.DeviceInfo2
import app.event.EventDispatcher
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository

/**
 * 根据设备列表注册或移除耳机状态观察者
 */
object DeviceListUpdater : Function1<List<DeviceInfo2?>?, Unit> {
    override fun invoke(deviceList: List<DeviceInfo2?>?) {
        if (deviceList == null || deviceList.isEmpty()) {
            for (entry in DataCollectRepository.liveDataMap.entries) {
                val observer = DataCollectRepository.observers[entry.key]
                if (observer != null) {
                    entry.value.removeObserver(observer)
                }
            }
            DataCollectRepository.observers.clear()
            DataCollectRepository.liveDataMap.clear()
            return
        }
        // Iterates a copy of the keys because entries are removed inside the loop.
        for (mac in DataCollectRepository.observers.keys.toList()) {
            // Devices no longer listed lose their observer and map entries, so they are
            // registered again below if they return.
            if (!deviceList.stream().anyMatch { dto: DeviceInfo2? -> dto != null && mac == dto.mMacAddress }) {
                val observer = DataCollectRepository.observers.remove(mac)
                if (observer != null) {
                    val liveData = DataCollectRepository.liveDataMap.remove(mac)
                    liveData?.removeObserver(observer)
                }
            }
        }
        for (dto in deviceList) {
            if (dto == null) {
                continue
            }
            val mac = dto.mMacAddress
            if (mac == null || mac.isEmpty()) {
                continue
            }
            // Already-tracked MACs are skipped, so a device present in successive lists keeps its
            // single observer; for lists [A] then [A, B], only B is registered.
            if (DataCollectRepository.observers.containsKey(mac)) {
                continue
            }
            val earphoneDTO: EarphoneDTO? = EarphoneRepository.getInstance().getEarphone(mac)
            // No entry is made without an earphone record, so the device is tried again on the
            // next call.
            if (earphoneDTO == null) {
                continue
            }
            // Captured once here; a later change in support only takes effect after the entry is
            // removed and created again.
            val isSupported = EarphoneHelper.isSupported(earphoneDTO)
            @Suppress("UNCHECKED_CAST")
            val observer = EventDispatcher(dto, 1) as Observer<Int>
            val live = EarphoneRepository.getInstance().getDistinctEarphone(mac)
            val liveData = Transformations.distinctUntilChanged(Transformations.map(live, EarphoneStateMapper(isSupported)))
            liveData.observeForever(observer)
            DataCollectRepository.liveDataMap[mac] = liveData
            DataCollectRepository.observers[mac] = observer
        }
    }
}
