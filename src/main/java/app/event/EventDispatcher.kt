/*
 * Routes one observed value to one of many handlers, choosing the handler by the integer
 * dispatchType fixed at construction and casting target to the class that handler needs. Each
 * instance serves one target and one handler, so one class can back many observers. Several
 * handlers read a BluetoothReceiveDto and branch again on its eventId. They then update state held
 * by the target, such as futures, maps, preferences and live data, or schedule work on executors
 * and a handler. The cast pairs are a contract: a target or value of the wrong class fails at the
 * cast, and any dispatchType outside 0 to 28 falls through to the PlayToneStateMachine branch.
 */
package app.event

import action.ActionController
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.autoswitch.EarphoneConnectionInfo
import app.autoswitch.ExpandableCardController
import app.earphone.task.EarphoneTask
import bluetooth.bridge.BluetoothReceiveDto
import mydevice.agent.CapsuleInfo2
import mydevice.CapsuleKind
import app.devicecard.zb.DeviceCard
import com.ixlalor.twspods.R
import com.oplus.melody.BaseApplication
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo
import com.oplus.melody.btsdk.protocol.commands.Tip
import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformations
import com.oplus.melody.btsdk.protocol.commands.zenmode.ZenModeFileInformation
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo
import com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo
import com.oplus.melody.component.discovery.DiscoveryTaskRunnable
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.HearingEnhancementUpdater
import com.oplus.melody.model.repository.earphone.NoiseReductionSettings
import com.oplus.melody.model.repository.earphone.SetCommandResult
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants
import com.oplus.melody.model.repository.zenmode.ZenModeInfo as ZenModeFile
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.mydevices.devicecard.DeviceCardManager
import com.oplus.melody.mydevices.devicecard.EarDeviceCardViewModel
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment
import util.CollectionUtils
import app.gamesound.LocalConnectionInfoProvider
import app.dispatch3.TaskDispatcher
import control.ControlCallback
import app.melody.equalizer.DeviceSyncHelper
import detail.DetailConnectionListener
import app.detail3.DetailMainFragment
import app.device.DeviceInfo2
import app.earphone2.NoiseFailedDialogFragment
import app.dispatch.ActionRunnable
import app.dispatch.TaskRunnable
import app.zaldario.ZaldaRioFragment
import app.zaldario.ZaldaRioVO
import app.zaldario.NeckZaldaRioFragment
import app.equalizer.BassEngineValue
import app.equalizer.EqSettings
import app.earphone.safety.EarStatusUtils
import app.equalizer.EqRepositoryLocalImpl
import app.executor.ThreadPools
import app.finddevice.FindDeviceFragment
import app.finddevice.FindDeviceInfo as SafeRemindInfo
import app.common.ToastUtils
import app.widget.ResultMapper
import app.mydevice.repository.HeadsetSyncRepository
import app.mydevice.repository.ScreenStateRepository
import noisereduction.OpsReductionVO
import earphone.ota.OtaEarphoneInfo
import app.playtone.PlayToneStateMachine
import app.utils2.DeviceResourceCache
import app.utils2.DraneBexFormatter
import headset.shoot.HeadSetShootFragment
import shoot.HeadsetShootController
import app.melody2.ZendeDexSwitchController
import app.state.EarphoneSnapshot
import app.state.ZendeDexController
import app.triangle.sync.RelatedDeviceUtils
import app.triangle.sync.ScreenOnSyncRunnable
import app.triangle.sync.TriangleHandler
import app.dranebex.TipRepositoryServerImpl
import app.track.trackFirmwareConnectDevices
import app.firmware.upgrade.ActionPanelHolder
import app.utils.AppContext
import app.utils.FeatureSupportUtils
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils.PreferencesUtils
import volume.VolumeController
import melody.whitelist.WhiteListRepository
import melody.ui.fragment.ZenModeFragment
import java.util.concurrent.TimeUnit
import java.util.function.BiFunction
import java.util.function.Consumer
import java.util.stream.Collectors

/**
 * Observer that forwards each change to the handler selected by [dispatchType].
 */
class EventDispatcher(
    val target: Any,
    val dispatchType: Int
) : Observer<Any?> {
    /**
     * Runs the branch for dispatchType once per change. Nothing is returned and no state is kept
     * in this object. All effects land on the target or on the shared singletons and executors the
     * branch calls. A `return` inside a branch leaves onChanged at once, which is safe because no
     * code follows the `when`.
     */
    override fun onChanged(value: Any?) {
        // Each branch first casts target and value. Building an observer with a type whose branch
        // expects a different target class makes the first change throw. The `else` branch catches
        // every unlisted type, not only one spare value.
        when (this.dispatchType) {
            // Type 0 forwards the value, as a nullable Boolean, to a static handler on the
            // application class.
            0 -> BaseApplication.dispatchBluetoothPermission(
                this.target as BaseApplication,
                value as Boolean?
            )

            // Type 1 casts value to a non-null Int, so a null value fails the cast. Every state
            // except 2 is ignored.
            1 -> {
                val deviceInfo = this.target as DeviceInfo2
                val state = value as Int
                if (state == 2) {
                    // The task is scheduled with a three-second delay, not run at once. Several
                    // changes to state 2 inside that window each schedule their own EarphoneTask
                    // for the same address.
                    ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(
                        EarphoneTask(deviceInfo.mMacAddress, 0),
                        3L,
                        TimeUnit.SECONDS
                    )
                }
            }

            2 -> {
                // Type 2 feeds equalizer replies into the repository's pending futures and live
                // data. A null DTO does nothing, and an eventId not listed below is also ignored.
                val repository = this.target as EqRepositoryLocalImpl
                val bluetoothReceiveDto = value as BluetoothReceiveDto<*>?
                bluetoothReceiveDto?.apply {
                    // The event id is logged in hex. An id of 1048576, for example, shows as
                    // 0x100000.
                    Logger2.debug(
                        "EqRepository",
                        "filterBluetoothData, eventId: 0x" + Integer.toHexString(
                            eventId
                        )
                    )
                    when (eventId) {
                        // Handles a reply to a set command. The command field carries a flag bit
                        // that the pending key was built without, so the flag is cleared first.
                        1048576 -> {
                            val setCommandStateInfo = data as SetCommandStateInfo?
                            setCommandStateInfo?.apply {
                                // clear bit 15 of the response command
                                val mRspCmd = this.mResponseCommand and 32768.inv()
                                // The key joins address and command in decimal. A reply with
                                // mResponseCommand 32786 (0x8012) becomes 18, so the key is
                                // address + "_18". Removing the entry means a second reply for the
                                // same key finds nothing and completes nothing.
                                repository.eqInfoFutures.remove("${this.address}_$mRspCmd")?.also {
                                    // A future that a caller has already finished, for example on
                                    // timeout, is left as it is and not completed again.
                                    if (!it.isDone) {
                                        it.complete(SetCommandResult().also { result ->
                                            result.address = this.address
                                            result.setCommandStatus = this.setStatus
                                        })
                                    }
                                }
                                // Only a set-EQ reply re-requests the full EQ list for that
                                // address. Other set-command replies just finish their future.
                                if (this.isSetEqInfoRsp) {
                                    Logger2.debug(
                                        "EqRepository",
                                        "dispatchSetCommandResult setEqInfo isSuccess = ${this.isSuccess}, eqid = ${this.mRspValue}"
                                    )
                                    repository.requestAllEqInfo(this.address)
                                }
                            }
                        }

                        1048619 -> {
                            // A null DeviceInfo is logged and skipped. A null eqInfoList is turned
                            // into an empty list by nonNull, so observers then receive an empty
                            // List<EqSettings>.
                            val deviceInfo: DeviceInfo? = data as DeviceInfo?
                            Logger2.debug("EqRepository", "EVENT_ID_BT_ALL_EQ_DATA, deviceInfo: $deviceInfo")
                            deviceInfo?.apply {
                                // Each raw entry goes through ResultMapper.eqInfoMapper. The whole
                                // list then replaces the value of the per-address live data, not
                                // merged into it.
                                repository.getEqInfoLiveData(this.deviceAddress).dispatchValue(
                                    CollectionUtils.nonNull(
                                        this.eqInfoList
                                    ).stream().map(ResultMapper.eqInfoMapper)
                                        .collect(Collectors.toList()) as List<EqSettings>
                                )
                                Logger2.debug(
                                    "EqRepository", "EVENT_ID_BT_ALL_EQ_DATA, infoList: " + this.eqInfoList
                                )
                            }
                        }

                        1048658 -> {
                            // This cast is non-null, so a null payload for this event throws
                            // instead of being skipped as in the branch above.
                            val deviceInfo = data as DeviceInfo
                            deviceInfo.deviceAddress
                            // The bass-engine value is wrapped and sent to one repository-wide
                            // live data, with no address attached.
                            repository.modeLiveData.dispatchValue(BassEngineValue(deviceInfo.bassEngineValue))
                        }
                    }
                }
            }

            3 -> {
                // Type 3 handles headset tip events and, at most once per interval, marks the
                // tip-clean reminder for an address as enabled.
                val repository = this.target as TipRepositoryServerImpl
                val bluetoothReceiveDto = value as BluetoothReceiveDto<*>?
                bluetoothReceiveDto?.apply {
                    // Only event 1048675 is handled. The payload is cast as a non-null Tip, and
                    // every other event is ignored.
                    if (this.eventId == 1048675) {
                        val tip = this.data as Tip
                        Logger2.debug(
                            "TipRepositoryServerImpl",
                            "handTip address:" + Logger2.maskAddress(tip.address) + " type:" + tip.type
                        )
                        // Only tips of type 1 reach the clean-reminder logic. Other types are just
                        // logged above.
                        if (tip.type == 1) {
                            val key = repository.buildTimesKey(tip.address, tip.type)
                            // The per-address, per-type history is stored as a JSON array of epoch
                            // milliseconds. A missing preference reads as the default passed in,
                            // and JsonUtils turns it into timesArray.
                            var timesArray = JsonUtils.fromJson(
                                PreferencesUtils.getPreference(AppContext.context, key, ""),
                                Array<Long>::class.java
                            )
                            val currentTimeMillis = System.currentTimeMillis()
                            // When no history can be parsed, a two-slot array of zeros is created
                            // and saved at once, so later tips read the same array.
                            if (timesArray == null) {
                                timesArray = Array(2) { 0L }
                                PreferencesUtils.putPreference(AppContext.context, key, JsonUtils.toJson(timesArray))
                            }
                            // With a fresh array the first slot is 0, so the gap equals the
                            // current epoch time. That is far above fourteen days, and the first
                            // tip for an address always enables the reminder. The absolute value
                            // also counts a stored time in the future as a gap.
                            val abs = Math.abs(
                                currentTimeMillis - timesArray[0]
                            )
                            // fourteen days
                            if (abs > 1209600000L) {
                                // The current list is copied into a new ArrayList before it is
                                // changed. The live data then gets a new list instance instead of
                                // having its held list mutated in place.
                                val draneBexCleanDatas =
                                    repository.tipCleanData.value
                                val arrayList =
                                    ArrayList<HeadsetTipCleanDTO>()
                                if (draneBexCleanDatas != null) {
                                    arrayList.addAll(draneBexCleanDatas)
                                }
                                // At most one entry per address is kept. An existing entry is
                                // reused, and a new one is appended only when no entry has this
                                // tip's address.
                                var cleanDTO = arrayList.stream()
                                    .filter { item ->
                                        item.address == tip.address
                                    }
                                    .findFirst().orElse(null)
                                if (cleanDTO == null) {
                                    cleanDTO = HeadsetTipCleanDTO()
                                    arrayList.add(cleanDTO)
                                }
                                // The entry is marked enabled with the tip's arrival time, and the
                                // whole list is then dispatched so observers see every address's
                                // state.
                                cleanDTO.mAddress = tip.address
                                cleanDTO.mEnable = true
                                cleanDTO.mTime = currentTimeMillis
                                repository.tipCleanData.dispatchValue(arrayList)
                            }
                            // Builds a bracketed, space-separated list of the stored times for the
                            // debug log only. It has no effect on state.
                            val sb = StringBuilder("[")
                            for (time in timesArray) {
                                sb.append(DraneBexFormatter.timeFormat.format(time))
                                    .append(" ")
                            }
                            sb.append("]")
                            val message = "handTipClean address:" + Logger2.maskAddress(tip.address) + " currentTime:" + DraneBexFormatter.timeFormat.format(
                                currentTimeMillis
                            ) + " currentGap:" + abs + " timesArray:" + sb.toString() + " \n tipCleanData:" + DraneBexFormatter.formatList(
                                repository.tipCleanData.value
                            )
                            Logger2.debug("TipRepositoryServerImpl", message)
                        }
                    }
                }
            }

            4 -> {
                // Type 4 merges a non-null list of hearing-enhancement entities into the
                // repository's cache. A null list fails the cast.
                val repository = this.target as HearingEnhancementConstants
                @Suppress("UNCHECKED_CAST")
                val list = value as List<HearingEnhancementEntity>
                // Each entity is merged into entityCache by uid through the updater, so a repeated
                // uid updates one entry rather than adding a second.
                for (hearingEnhancementEntity in list) {
                    // compute calls the updater with the uid and any current value. The entry is
                    // replaced by what the updater returns, and a null return removes the key
                    // under Map.compute rules.
                    repository.entityCache.compute(
                        hearingEnhancementEntity.uid,
                        HearingEnhancementUpdater(hearingEnhancementEntity, 1) as BiFunction<String, HearingEnhancementEntity?, HearingEnhancementEntity?>
                    )
                }
                // The size logged is the cache size after all merges, not the length of the
                // incoming list.
                Logger2.debug(
                    "HearingEnhancementRepository",
                    "HearingEnhancementRepository, size: " + repository.entityCache.size
                )
            }

            5 -> {
                val connectRepository =
                    this.target as LocalConnectionInfoProvider
                // Type 5 handles multi-connection reports. Only event 1048626 is processed, and
                // others are only logged.
                val bluetoothReceiveDto = value as BluetoothReceiveDto<*>?
                bluetoothReceiveDto?.let {
                    Logger2.debug(
                        "MultiDevicesConnectRepository",
                        "filterBluetoothData, eventId: 0x" + Integer.toHexString(it.eventId)
                    )
                    if (it.eventId == 1048626) {
                        // The payload must be non-null for this event. The `!!` in the log call
                        // throws on null before anything is posted.
                        val obveToInformations = it.data as MultiConnectInformations?
                        Logger2.error(
                            "MultiDevicesConnectRepository",
                            "multi devices connect, connectList:" + obveToInformations!!.obveToInformationList,
                            null
                        )
                        // postValue hands the report to the live data asynchronously, so observers
                        // see it on the main thread after this method returns.
                        connectRepository.infoData.postValue(obveToInformations)
                        val earphoneDTO =
                            EarphoneRepository.getInstance()
                                .getEarphone(obveToInformations.address)
                        // Tracking needs the earphone to be known to EarphoneRepository by the
                        // report's address and at least two entries in the list. Shorter or null
                        // lists only post the report.
                        if (earphoneDTO != null && obveToInformations.obveToInformationList != null && obveToInformations.obveToInformationList.size >= 2) {
                            val informationList = obveToInformations.obveToInformationList

                            // Counts entries whose connectionState is 2. With entries in states 2,
                            // 2 and 0, connectSize is 2 and the tracking block runs.
                            var connectSize = 0
                            informationList.forEach(Consumer { element ->
                                if (element.connectionState == 2) {
                                    connectSize++
                                }
                            })
                            // Tracking happens only when at least two entries are in state 2, even
                            // if the list is longer.
                            if (connectSize >= 2) {
                                informationList.forEach(Consumer { information ->
                                    if (information.connectionState == 2 && !TextUtils.isEmpty(
                                            information.deviceName
                                        ) && !TextUtils.isEmpty(information.address)
                                    ) {
                                        // Called once for each entry in state 2 that has a
                                        // non-empty name and address. Each call carries the same
                                        // connectSize. With states 2, 2 and 0, two calls are made,
                                        // each with connectSize 2.
                                        trackFirmwareConnectDevices(
                                            earphoneDTO.productId,
                                            earphoneDTO.macAddress,
                                            EarphoneHelper.getVersion(earphoneDTO),
                                            0,
                                            connectSize,
                                            information.deviceName,
                                            information.address
                                        )
                                    }
                                })
                            }
                        }
                    }
                }
            }

            6 -> {
                // Type 6 turns a zen-mode file report into the repository's own ZenModeFile value.
                val repository = this.target as ZenModeRepository2
                val bluetoothReceiveDto: BluetoothReceiveDto<*>? = value as BluetoothReceiveDto<*>?
                bluetoothReceiveDto?.let {
                    // Only event 1048628 is handled. Its payload must be non-null, because the
                    // `!!` on the next access throws otherwise.
                    if (it.eventId == 1048628) {
                        val information = it.data as ZenModeFileInformation?
                        val build = ZenModeFile()
                        build.fileId = information!!.fileId
                        build.fileName = information.fileName
                        build.isFileWell = information.isFileWell
                        // The built object replaces the repository's current file value for all
                        // observers.
                        repository.fileData.dispatchValue(build)
                        Logger2.debug(
                            "ZenModeRepository",
                            "filterBluetoothData, eventId: 0x" + Integer.toHexString(it.eventId)
                        )
                    }
                }
            }

            // Type 7 passes a nullable DeviceCard to a static handler on DeviceCardManager.
            7 -> DeviceCardManager.onDeviceCardChanged(
                this.target as DeviceCardManager,
                value as DeviceCard?
            )

            8 -> {
                // Type 8 ignores the value entirely and only asks the view model to schedule its
                // delayed update.
                val deviceCardViewModel = this.target as EarDeviceCardViewModel
                deviceCardViewModel.scheduleDelayedUpdate()
            }

            9 -> {
                // Type 9 handles headset events for HeadsetSyncRepository. The payload must be a
                // non-null DeviceInfo, and any other payload is dropped before the eventId is
                // read.
                val repository = this.target as HeadsetSyncRepository
                val bluetoothReceiveDto = value as BluetoothReceiveDto<*>?
                if (bluetoothReceiveDto != null && bluetoothReceiveDto.data != null && bluetoothReceiveDto.data is DeviceInfo) {
                    val deviceInfo = bluetoothReceiveDto.data as DeviceInfo?
                    if (deviceInfo != null) {
                        when (bluetoothReceiveDto.eventId) {
                            // Battery report. It may show one low-battery capsule per drop, with
                            // repository.occupyStates per address recording whether the capsule
                            // was already shown.
                            1048588 -> {
                                // Without a triangle controller, battery reports are ignored
                                // entirely and occupyStates is not touched.
                                if (repository.triangleController == null) {
                                    return
                                }
                                // An empty address or name, or a productId of 0, ends handling. So
                                // does a product that the white list cannot find by id and name.
                                if (TextUtils.isEmpty(deviceInfo.deviceAddress) || TextUtils.isEmpty(
                                        deviceInfo.deviceName
                                    ) || deviceInfo.productId == 0
                                ) {
                                    return
                                }
                                val productInfo =
                                    WhiteListRepository.getInstance()
                                        .getByProductIdAndName(deviceInfo.productId, deviceInfo.deviceName)
                                        ?: return
                                // A device alias, when present, wins over the white-list product
                                // name as the capsule title.
                                val alias = if (deviceInfo.device == null) null else deviceInfo.device.alias
                                val displayName = if (alias == null) productInfo.name else alias
                                val productKey =
                                    if (deviceInfo.productId == 0) productInfo.id else ToastUtils.formatProductId(
                                        deviceInfo.productId
                                    )
                                val showCapsule: Boolean
                                // TWS products look at the two sides, read with indices 1 and 2.
                                // Other products use only the reading at index 1.
                                if (FeatureSupportUtils.isTws(productInfo)) {
                                    val batteryLevel =
                                        EarStatusUtils.getBatteryLevel(1, deviceInfo.batteryInfo)
                                    val batteryLevel2 =
                                        EarStatusUtils.getBatteryLevel(
                                            2,
                                            deviceInfo.batteryInfo
                                        )
                                    Logger2.error(
                                        "TriangleHeadsetRepository",
                                        "onBatteryDataChange leftBatteryLevel = $batteryLevel, rightBatteryLevel = $batteryLevel2, mHasShowLowBatteryCapsule = ${repository.occupyStates}",
                                        null
                                    )
                                    // a level of 0 means no reading for that side
                                    val lowBatteryLeft = batteryLevel != 0 && batteryLevel <= 10
                                    // Each side counts as low only at 1 to 10. A side reading 0 is
                                    // never low.
                                    val lowBatteryRight = batteryLevel2 != 0 && batteryLevel2 <= 10
                                    // The flag resets to false only when both sides are above 10.
                                    // With left 8 and right 50 the result is low and the flag is
                                    // kept. With left 0 and right 50 the result is not low, and
                                    // the flag is not reset either.
                                    val currentlyLow: Boolean = when {
                                        batteryLevel > 10 && batteryLevel2 > 10 -> {
                                            repository.occupyStates[deviceInfo.deviceAddress] = false
                                            false
                                        }
                                        lowBatteryLeft || lowBatteryRight -> true
                                        else -> false
                                    }
                                    // The capsule shows only when the address already has a false
                                    // entry in occupyStates. An address with no entry never shows
                                    // one until some report with both sides above 10 creates that
                                    // entry.
                                    showCapsule = currentlyLow && displayName != null && repository.occupyStates.containsKey(deviceInfo.deviceAddress) && repository.occupyStates[deviceInfo.deviceAddress] == false
                                    // Setting the flag to true blocks later low reports for this
                                    // address. Another capsule can show only after a report above
                                    // threshold resets the flag or a connection event removes it.
                                    if (showCapsule) {
                                        repository.occupyStates[deviceInfo.deviceAddress] = true
                                    }
                                } else {
                                    val batteryLevel3 =
                                        EarStatusUtils.getBatteryLevel(1, deviceInfo.batteryInfo)
                                    Logger2.error(
                                        "TriangleHeadsetRepository",
                                        "onBatteryDataChange mainBatteryLevel = $batteryLevel3, mHasShowLowBatteryCapsule = ${repository.occupyStates}",
                                        null
                                    )
                                    // Single-reading products use the same rule. Above 10 the flag
                                    // resets to false, 1 to 10 counts as low, and 0 is neither low
                                    // nor a reset.
                                    val currentlyLow: Boolean = when {
                                        batteryLevel3 > 10 -> {
                                            repository.occupyStates[deviceInfo.deviceAddress] = false
                                            false
                                        }
                                        batteryLevel3 != 0 -> true
                                        else -> false
                                    }
                                    // The same gating applies: a false entry must already exist
                                    // for the address, and showing flips it to true.
                                    showCapsule = currentlyLow && displayName != null && repository.occupyStates.containsKey(deviceInfo.deviceAddress) && repository.occupyStates[deviceInfo.deviceAddress] == false
                                    if (showCapsule) {
                                        repository.occupyStates[deviceInfo.deviceAddress] = true
                                    }
                                }
                                // The capsule media come from DeviceResourceCache, keyed by
                                // address, product key and color.
                                if (showCapsule) {
                                    val boxUri =
                                        DeviceResourceCache.getBoxImageUri(
                                            deviceInfo.deviceAddress,
                                            productKey,
                                            deviceInfo.colorId
                                        )
                                    // Permission is granted only for a non-empty URI. An empty box
                                    // or video URI is still passed to the capsule as is.
                                    if (!TextUtils.isEmpty(boxUri)) {
                                        DeviceResourceCache.grantUriPermissionToMyDevice(
                                            boxUri
                                        )
                                    }
                                    val capsuleVideoUri =
                                        DeviceResourceCache.getCapsuleVideoUri(
                                            deviceInfo.deviceAddress,
                                            productKey,
                                            deviceInfo.colorId
                                        )
                                    if (!TextUtils.isEmpty(capsuleVideoUri)) {
                                        DeviceResourceCache.grantUriPermissionToMyDevice(
                                            capsuleVideoUri
                                        )
                                    }
                                    // The subtitle is a localized string with "10%" filled in,
                                    // matching the threshold of 10 used above.
                                    val capsuleInfo = CapsuleInfo2(
                                        deviceInfo.deviceAddress,
                                        CapsuleKind.LOW_BATTERY,
                                        boxUri,
                                        capsuleVideoUri,
                                        displayName,
                                        AppContext.context.getString(
                                            R.string.melody_common_battery_low_than,
                                            "10%"
                                        )
                                    )
                                    Logger2.debug(
                                        "TriangleHeadsetRepository",
                                        "onBatteryDataChange showCapsule LOW_BATTERY"
                                    )
                                    // The capsule is handed to TriangleMyDeviceRepository. Both
                                    // paths then return, since nothing follows for this event.
                                    TriangleMyDeviceRepository.getInstance()
                                        .syncShowCapsule(capsuleInfo)
                                    return
                                }
                                return
                            }

                            // Connection-state event. An empty address is ignored.
                            1048592 -> {
                                if (TextUtils.isEmpty(deviceInfo.deviceAddress)) {
                                    return
                                }
                                val connectState = deviceInfo.deviceConnectState
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_CONNECTION_STATE: connectState:$connectState"
                                )
                                // States 2 and 3 both drop the address from occupyStates, so the
                                // next low-battery gating starts with no entry. Every other state
                                // leaves it as it is.
                                if (connectState == 2) {
                                    repository.occupyStates.remove(deviceInfo.deviceAddress)
                                    return
                                } else if (connectState == 3) {
                                    repository.occupyStates.remove(deviceInfo.deviceAddress)
                                } else {
                                    return
                                }
                            }

                            1048601 -> {
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_EAR_SWITCH_FEATURE supportTriangle:" + deviceInfo.supportTriangle + " address:" + Logger2.maskAddress(
                                        deviceInfo.deviceAddress
                                    )
                                )
                                // Ear-switch feature event. The device info is synced only when
                                // supportTriangle is true, and otherwise nothing happens.
                                if (deviceInfo.supportTriangle) {
                                    repository.syncDeviceInfo(deviceInfo)
                                    return
                                }
                            }

                            1048640 -> {
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_GET_SUPPORT_RELATED receive support related info"
                                )
                                // When related-device support is reported, a TaskRunnable is
                                // posted to the triangle handler 200 ms later with the
                                // repository's current controller and the address.
                                if (RelatedDeviceUtils.isRelatedSupported(deviceInfo)) {
                                    val triangleController =
                                        repository.triangleController
                                    val address: String = deviceInfo.deviceAddress
                                    TriangleHandler.Holder.INSTANCE.handler.postDelayed(
                                        app.task.TaskRunnable(
                                            triangleController,
                                            address,
                                            13
                                        ), 200L
                                    )
                                    return
                                }
                            }

                            // Triangle-info event. The locals below start at defaults (false, -1
                            // or 0) so that the log line still prints when triangleInfo is null.
                            1048660 -> {
                                val triangleInfo = deviceInfo.triangleInfo
                                var isEarphoneStatusReply = false
                                var isEarphoneHfpIdleState = -1
                                var isEarphoneA2dpIdleState = -1
                                var isAnotherDeviceDorveLinOpenState = -1
                                var isSetPhoneNoActiveCommandState = -1
                                var isAnotherDeviceConnected = false
                                var version = 0
                                if (triangleInfo != null) {
                                    isEarphoneStatusReply =
                                        triangleInfo.isEarphoneStatusReply
                                    isEarphoneHfpIdleState =
                                        triangleInfo.isEarphoneHfpIdleState()
                                    isEarphoneA2dpIdleState =
                                        triangleInfo.isEarphoneA2dpIdleState()
                                    isAnotherDeviceDorveLinOpenState =
                                        triangleInfo.isAnotherDeviceDorveLinOpenState()
                                    isSetPhoneNoActiveCommandState =
                                        triangleInfo.isSetPhoneNoActiveCommandState()
                                    val multiConnectionInfo =
                                        deviceInfo.multiConnectionInfo
                                    // isAnotherDeviceConnected becomes true at the first non-null
                                    // entry with flag 0 and connectionState 2. The loop stops
                                    // there.
                                    if (!CollectionUtils.isEmpty(multiConnectionInfo)) {
                                        for (element in multiConnectionInfo) {
                                            if (element != null && element.flag == 0 && element.connectionState == 2) {
                                                isAnotherDeviceConnected = true
                                                break
                                            }
                                        }
                                    }
                                    version = triangleInfo.version
                                    triangleInfo.relativeDeviceName
                                }
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_GET_TRIANGLE_INFO isEarphoneHfpIdle:" + isEarphoneHfpIdleState + ", isEarphoneA2dpIdle = " + isEarphoneA2dpIdleState + ", isEarphoneStatusReply = " + isEarphoneStatusReply + ", isDorveLinOpenState = " + isAnotherDeviceDorveLinOpenState + ", isAnotherDeviceConnected = " + isAnotherDeviceConnected + ", isSetPhoneNoActiveCommandState = " + isSetPhoneNoActiveCommandState + ", supportTriangle:" + deviceInfo.supportTriangle + ", version:" + version + ", address:" + Logger2.maskAddress(
                                        deviceInfo.deviceAddress
                                    )
                                )
                                // Devices without triangle support stop here, after logging.
                                if (!deviceInfo.supportTriangle) {
                                    return
                                }
                                // The repository is the lock, so that triangle-info handling for
                                // this repository does not overlap with other code holding the
                                // same lock.
                                synchronized(repository) {
                                    val deviceAddress = deviceInfo.deviceAddress
                                    if (TextUtils.isEmpty(deviceAddress)) {
                                        return
                                    }
                                    if (triangleInfo == null) {
                                        return
                                    }
                                    // Status is synced only when the info is an earphone status
                                    // reply. Other triangle info is just logged.
                                    if (triangleInfo.isEarphoneStatusReply) {
                                        TriangleMyDeviceRepository.getInstance()
                                            .syncEarphoneStatus(deviceAddress, triangleInfo, isAnotherDeviceConnected)
                                        // When the set-phone-no-active state is 1, the un-active
                                        // sync runs first. Then a DeferredPayloadAction is queued
                                        // on the serial executor, so it runs later and off this
                                        // thread.
                                        if (triangleInfo.isSetPhoneNoActiveCommandState() == 1) {
                                            TriangleMyDeviceRepository.getInstance()
                                                .syncSetUnActive(deviceAddress, triangleInfo, isAnotherDeviceConnected)
                                            ThreadPools.MainAndSerialExecutors.serialExecutor
                                                .execute(androidx.window.layout.DeferredPayloadAction(deviceInfo, deviceAddress, 12))
                                        }
                                    }
                                }
                            }

                            1048663 -> {
                                // Screen-off broadcast delay result. A reported delay of 10 ends
                                // handling, as does an empty address.
                                val screenOffBroadcastDelayTime = deviceInfo.screenOffBroadcastDelayTime
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_SCREEN_OFF_BROADCAST_DELAY_TIME_RESULT delayTime:$screenOffBroadcastDelayTime address:" + Logger2.maskAddress(
                                        deviceInfo.deviceAddress
                                    )
                                )
                                if (screenOffBroadcastDelayTime == 10) {
                                    return
                                }
                                val address2 = deviceInfo.deviceAddress
                                if (TextUtils.isEmpty(address2)) {
                                    return
                                }
                                // For any other delay, an ActionRunnable for the address is posted
                                // to the triangle handler.
                                TriangleHandler.Holder.INSTANCE.handler.post(
                                    ActionRunnable(address2, 10, 1)
                                )
                            }

                            1048659 -> {
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_GET_SUPPORT_TRIANGLE supportTriangle:" + deviceInfo.supportTriangle + " address:" + Logger2.maskAddress(
                                        deviceInfo.deviceAddress
                                    )
                                )
                                // Triangle-support event. Devices that report no support are only
                                // logged.
                                if (deviceInfo.supportTriangle) {
                                    // The screen state is sent only when its live data already
                                    // holds a value. Before the first screen event that step is
                                    // skipped.
                                    val screenOnState = ScreenStateRepository.screenStateLiveData
                                    if (screenOnState.value != null) {
                                        val address3: String = deviceInfo.deviceAddress
                                        val booleanValue: Boolean = screenOnState.value!!
                                        if (!TextUtils.isEmpty(address3)) {
                                            TriangleHandler.Holder.INSTANCE.handler.post(
                                                ScreenOnSyncRunnable(
                                                    booleanValue,
                                                    address3
                                                )
                                            )
                                        }
                                    }
                                    // The posts below go to the same handler in this order: screen
                                    // state, then EarphoneTask, then the sign-in runnable. A
                                    // Handler runs plain posts in the order they were posted. The
                                    // device-info sync itself runs right here, before any of them.
                                    repository.syncDeviceInfo(deviceInfo)
                                    val address4: String = deviceInfo.deviceAddress
                                    if (!TextUtils.isEmpty(address4)) {
                                        TriangleHandler.Holder.INSTANCE.handler
                                            .post(EarphoneTask(address4, 1))
                                    }
                                    TriangleHandler.Holder.INSTANCE.handler.post(
                                        DiscoveryTaskRunnable.ACCOUNT_SIGN_IN
                                    )
                                    return
                                }
                            }

                            1048598 -> {
                                var switchOpened = false
                                if (TextUtils.isEmpty(deviceInfo.deviceAddress)) {
                                    return
                                }
                                val productInfo2 =
                                    WhiteListRepository.getInstance()
                                        .getByProductIdAndName(deviceInfo.productId, deviceInfo.deviceName)
                                // Ear-status event. It goes on only if the white-list product
                                // declares wear detection and the device reports feature switch
                                // type 4 with status 1. A missing product, function or switch
                                // leaves switchOpened false.
                                if (productInfo2 != null && productInfo2.function != null && FeatureSupportUtils.isSupported(
                                        productInfo2.function.wearDetection
                                    )
                                ) {
                                    var switchInfo: FeatureSwitchInfo? = null
                                    for (info in CollectionUtils.nonNull(deviceInfo.featureSwitchInfo)) {
                                        if (info != null && info.featureType == 4) {
                                            switchInfo = info
                                            break
                                        }
                                    }
                                    if (switchInfo != null) {
                                        switchOpened = switchInfo.status == 1
                                        Logger2.info(
                                            "TriangleHeadsetRepository",
                                            "wear check switch opened $switchOpened"
                                        )
                                    }
                                } else {
                                    Logger2.info(
                                        "TriangleHeadsetRepository",
                                        "isSupportBelnoLor: dev not support wear check"
                                    )
                                }
                                if (switchOpened.not()) {
                                    Logger2.debug(
                                        "TriangleHeadsetRepository",
                                        "EVENT_ID_BT_EAR_STATUS isSupportBelnoLor is false, adr = " + Logger2.maskAddress(
                                            deviceInfo.deviceAddress
                                        )
                                    )
                                    return
                                }
                                // A per-address preference flag must also be set. Otherwise the
                                // wear change is dropped without touching hostSwitchStates.
                                val readFlagForAddress =
                                    PreferencesUtils.readFlagForAddress(deviceInfo.deviceAddress)
                                if (!readFlagForAddress) {
                                    Logger2.debug(
                                        "TriangleHeadsetRepository",
                                        "EVENT_ID_BT_EAR_STATUS isSwitchOpened is false, adr = " + Logger2.maskAddress(
                                            deviceInfo.deviceAddress
                                        )
                                    )
                                    return
                                }
                                val statusInfo =
                                    deviceInfo.statusInfo
                                // The previous state is read before it is overwritten. An address
                                // seen for the first time counts as not previously in ear.
                                val lastInEar = repository.hostSwitchStates[deviceInfo.deviceAddress]
                                val wasInEar = lastInEar != null && lastInEar
                                // The headset counts as in ear when any status entry reports in
                                // ear. A null list counts as not in ear.
                                val inEar =
                                    if (statusInfo != null) statusInfo.stream()
                                        .anyMatch { status ->
                                            status.isInEar
                                        } else false
                                repository.hostSwitchStates[deviceInfo.deviceAddress] =
                                    inEar
                                Logger2.debug(
                                    "TriangleHeadsetRepository",
                                    "EVENT_ID_BT_EAR_STATUS lastInEar:" + wasInEar + " currInEar:" + inEar + " address:" + Logger2.maskAddress(
                                        deviceInfo.deviceAddress
                                    )
                                )
                                // Both the previous and the current state are sent, so the
                                // receiver can tell a change from a repeated report. For example,
                                // a first report with one ear in sends wasInEar false and inEar
                                // true.
                                TriangleMyDeviceRepository.getInstance().syncHeadsetWear(
                                    deviceInfo.deviceAddress,
                                    wasInEar,
                                    inEar
                                )
                            }

                            1048662 -> {
                                Logger2.debug("TriangleHeadsetRepository", "EVENT_ID_BT_ACCOUNT_KEY_EVENT")
                                // Account-key events are handed to the serial executor as a
                                // TaskRunnable with code 21 and are not processed here.
                                ThreadPools.MainAndSerialExecutors.serialExecutor
                                    .execute(TaskRunnable(repository, deviceInfo, 21))
                            }
                        }
                    }
                }
            }

            10 -> {
                // Type 10 updates a control-guide fragment from the first control item of a
                // ZaldaRioVO. A null VO or an empty control list does nothing.
                val zaldaRioFragment = this.target as ZaldaRioFragment
                val zaldaRioVO = value as ZaldaRioVO?
                if (zaldaRioVO != null) {
                    val control = zaldaRioVO.control
                    if (control != null && control.size > 0) {
                        val item = control[0]
                        val resourceRootConfig = zaldaRioFragment.resourceStore
                        // Resources are bound only while lastTab is -1 and a resource store
                        // exists. The left and right resources are both looked up by the first
                        // item's action under the store's root path.
                        if (resourceRootConfig != null && zaldaRioFragment.lastTab == -1 && zaldaRioFragment.bindResources(
                                zaldaRioFragment.findResource(
                                    zaldaRioFragment.leftResources,
                                    resourceRootConfig.rootPath,
                                    item.action
                                ),
                                zaldaRioFragment.findResource(
                                    zaldaRioFragment.rightResources,
                                    zaldaRioFragment.resourceStore.rootPath,
                                    item.action
                                )
                            )
                        ) {
                            // Visibility 8 is View.GONE. The placeholder images are hidden only
                            // when bindResources reports success.
                            zaldaRioFragment.leftImage.visibility = 8
                            zaldaRioFragment.rightImage.visibility = 8
                        }
                        // lastTab is set to the item's action even when binding was skipped or
                        // failed. Unless that action is -1, later changes no longer try to bind.
                        zaldaRioFragment.lastTab = item.action
                    }
                }
            }

            11 -> {
                // Type 11 casts value to a non-null Int action and looks up the matching resource
                // for a neckband control fragment.
                val neckZaldaRioFragment = this.target as NeckZaldaRioFragment
                val action = value as Int
                val controlSourceInfo = neckZaldaRioFragment.controlSourceInfo
                if (controlSourceInfo != null && neckZaldaRioFragment.showResource(
                        neckZaldaRioFragment.findResource(
                            neckZaldaRioFragment.resourceList,
                            controlSourceInfo.rootPath,
                            action
                        )
                    )
                ) {
                    // The fallback image is hidden (View.GONE) only when a control source exists
                    // and showResource returns true.
                    neckZaldaRioFragment.controlImageView.visibility = 8
                }
            }

            12 -> {
                // Types 12 and 13 forward a nullable Int unchanged to a callback and a connection
                // listener.
                val controlCallback = this.target as ControlCallback
                controlCallback.onResult(value as Int?)
            }

            13 -> {
                val detailConnectionListener =
                    this.target as DetailConnectionListener
                detailConnectionListener.onConnectionChange(value as Int?)
            }

            14 -> {
                // Type 14 refreshes the detail screen from a nullable EarphoneDTO. A null DTO
                // changes nothing.
                val detailMainFragment = this.target as DetailMainFragment
                val earphoneDTO = value as EarphoneDTO?
                earphoneDTO?.let {
                    // The alias is refreshed only when the name actually differs. The stored name
                    // is updated first, so updateAliasName sees the new value.
                    if (!TextUtils.equals(detailMainFragment.mDeviceName, it.name)) {
                        detailMainFragment.mDeviceName = it.name
                        detailMainFragment.updateAliasName()
                    }
                    // The options menu is rebuilt whenever the DTO's accountKey differs from
                    // mRenameText. mRenameText is not updated here, so each later change runs this
                    // check against the same stored text.
                    if (!TextUtils.equals(
                            detailMainFragment.mRenameText,
                            it.accountKey
                        )
                    ) {
                        detailMainFragment.updateOptionsMenu()
                    }
                }
            }

            15 -> {
                // Types 15, 16, 18, 20, 21, 24 and 25 each cast the value to one nullable type and
                // pass it to a single method of the target.
                val actionPanelHolder = this.target as ActionPanelHolder
                actionPanelHolder.onEarphoneDataChanged(value as OtaEarphoneInfo?)
            }

            16 -> ExpandableCardController.updateConnectionInfo(
                this.target as ExpandableCardController,
                value as EarphoneConnectionInfo?
            )

            17 -> {
                val headSetShootFragment =
                    this.target as HeadSetShootFragment
                @Suppress("UNCHECKED_CAST")
                val capabilities = value as List<Int>?
                if (capabilities == null) {
                    Logger2.debug("HeadSetShootFragment", "capability is null")
                } else {
                    val stringBuilder = StringBuilder()
                    stringBuilder.append("capability is ")
                    // The TaskDispatcher consumer is handed the builder and applied to each
                    // capability. Its output goes only into the debug message.
                    capabilities.forEach(TaskDispatcher(stringBuilder, 5))
                    Logger2.debug(
                        "HeadSetShootFragment",
                        "capability change." + stringBuilder.toString()
                    )
                    // featureList must be set before refreshFeatureToggles, because the refresh
                    // reads the new list.
                    headSetShootFragment.featureList = capabilities

                    headSetShootFragment.refreshFeatureToggles()
                }
            }

            18 -> HeadsetShootController.onDeviceChanged(
                this.target as HeadsetShootController,
                value as Int?
            )

            19 -> {
                // Type 19 passes the custom-EQ list, possibly null, to DeviceSyncHelper to rebuild
                // its summary.
                val deviceSyncHelper = this.target as DeviceSyncHelper
                val customEqToneInfos = value as List<*>?
                deviceSyncHelper.updateSummaryByCustomEq(customEqToneInfos)
            }

            20 -> VolumeController.onVolumeChanged(
                this.target as VolumeController,
                value as Int?
            )

            21 -> ActionController.updateEarphoneInfo(
                this.target as ActionController,
                value as OtaEarphoneInfo?
            )

            22 -> {
                // Type 22 applies a noise-reduction VO to the seek-bar view. The VO must be
                // non-null, since the `!!` throws otherwise.
                val noiseReductionButtonSeekBarView =
                    this.target as NoiseReductionButtonSeekBarView
                val opsReductionVO = value as OpsReductionVO?
                Logger2.error(
                    "NoiseReductionButtonSeekBarView",
                    "onEarphoneDataChanged opsReductionVO = $opsReductionVO",
                    null
                )
                val currentNoiseReductionModeIndex =
                    opsReductionVO!!.currentNoiseReductionModeIndex
                noiseReductionButtonSeekBarView.switchNoiseReductionInfo =
                    opsReductionVO.switchNoiseReductionInfo
                // A negative mode index keeps the view's existing settings. An index of 0 or above
                // replaces them with new settings of type 1 set to that index.
                if (currentNoiseReductionModeIndex >= 0) {
                    val settings = NoiseReductionSettings()
                    settings.setType(1)
                    settings.setCurrentNoiseReductionModeValue(
                        opsReductionVO.currentNoiseReductionModeIndex, true
                    )
                    noiseReductionButtonSeekBarView.noiseReductionSettings = settings
                }
                // The control is disabled for every connection state except 2. updateView runs
                // last so it draws the new info, settings and enabled state together.
                noiseReductionButtonSeekBarView.setDisabled(opsReductionVO.connectionState != 2)
                noiseReductionButtonSeekBarView.updateView()
            }

            23 -> {
                val noiseFailedDialogFragment =
                    this.target as NoiseFailedDialogFragment
                // Type 23 casts value to a non-null Int. Any state other than 2 dismisses the
                // failure dialog if it exists.
                val state = value as Int
                if (state != 2) {
                    val failedDialog = noiseFailedDialogFragment.failedDialog
                    failedDialog?.dismiss()
                }
            }

            24 -> ZendeDexSwitchController.updateEarphoneInfo(
                this.target as ZendeDexSwitchController,
                value as OtaEarphoneInfo?
            )

            25 -> ZendeDexController.updateSnapshot(
                this.target as ZendeDexController,
                value as EarphoneSnapshot?
            )

            26 -> {
                // Types 26 and 27 copy bothInEar from a non-null EarStatusDTO. A null DTO leaves
                // the earlier value in place. In type 26 the result goes into isDeviceConnected.
                val zenModeFragment = this.target as ZenModeFragment
                val earStatusDTO = value as EarStatusDTO?
                if (earStatusDTO != null) {
                    zenModeFragment.isDeviceConnected = earStatusDTO.bothInEar()
                }
            }

            27 -> {
                val zenSceneFragment = this.target as ZenSceneFragment
                val earStatusDTO = value as EarStatusDTO?
                if (earStatusDTO != null) {
                    zenSceneFragment.sceneState.bothInEar = earStatusDTO.bothInEar()
                    Logger2.info(
                        "ZenModeSceneFragment",
                        "onEarStatusChanged, bothInEar: " + zenSceneFragment.sceneState.bothInEar
                    )
                } else {
                    Logger2.info(
                        "ZenModeSceneFragment",
                        "onEarStatusChanged, earStatusDTO is null"
                    )
                }
            }

            28 -> {
                // Type 28 needs a non-null info, since the `!!` in the log throws otherwise. The
                // lost-remind switch is updated only when the preference already exists.
                val findDeviceFragment = this.target as FindDeviceFragment
                val safeRemindInfo = value as SafeRemindInfo?
                Logger2.info(
                    "FindDeviceFragment",
                    "safe remind changed " + safeRemindInfo!!.mSafeRemindEnable
                )
                val twoStatePreference = findDeviceFragment.mLostRemindPreference
                if (twoStatePreference != null) {
                    twoStatePreference.setChecked(safeRemindInfo.mSafeRemindEnable)
                }
            }

            else -> {
                // Every other dispatchType handles ear-capability lists for a
                // PlayToneStateMachine.
                val playToneStateMachine =
                    this.target as PlayToneStateMachine
                val earCapabilityInfoList = value as List<*>?
                if (!playToneStateMachine.earCapabilityReady && playToneStateMachine.connectState == 2) {
                    // A non-empty list marks capability ready. An empty or null list keeps it
                    // false, so the next non-empty list is still accepted.
                    if (CollectionUtils.isEmpty(earCapabilityInfoList).not()) {
                        playToneStateMachine.earCapabilityReady = true
                        // supportEarStatus is recomputed from the list only when the white list
                        // allows ear status. Otherwise it keeps its current value.
                        if (playToneStateMachine.isWhiteListSupportEarStatus) {
                            playToneStateMachine.supportEarStatus =
                                EarphoneHelper.supportsEarStatus(earCapabilityInfoList)
                        }
                        Logger2.debug(
                            "PlayToneStateMachine",
                            "onEarCapabilityChanged mSupportEarStatus = " + playToneStateMachine.supportEarStatus
                        )
                    } else {
                        playToneStateMachine.earCapabilityReady =
                            false
                        Logger2.warn(
                            "PlayToneStateMachine",
                            "onEarCapabilityChanged CapabilityList is Empty!"
                        )
                    }
                    // Listeners are notified only when the machine is not idle. Each gets the
                    // current ready flag, true or false, while the listener collection stays
                    // locked, and null entries are skipped.
                    if (!playToneStateMachine.isIdle()) {
                        synchronized(playToneStateMachine.earCapabilityListeners) {
                            Logger2.debug(
                                "PlayToneStateMachine",
                                "onEarCapabilityChanged  mIsCapabilityReady = " + playToneStateMachine.earCapabilityReady + ", listeners num = " + playToneStateMachine.earCapabilityListeners.size
                            )
                            for (listener in playToneStateMachine.earCapabilityListeners) {
                                if (listener != null) {
                                    listener.onEarCapabilityChange(
                                        playToneStateMachine.earCapabilityReady
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
