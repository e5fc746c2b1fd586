/*
 * Runs one small job chosen by the integer type against the target object, which the chosen branch
 * casts to the one class it expects. The jobs are unrelated: some adjust the UI (animations,
 * layout, dialogs, the soft keyboard), some handle Bluetooth state and permissions, some write to
 * databases or complete futures, and one reconciles the device list held by DeviceInfoManager2
 * against bonded and account-bound earphones. The task keeps no state between runs. Everything a
 * branch reads or changes lives on the target or on shared singletons. The type and target are
 * paired only by convention, so a mismatched pair fails at the cast with ClassCastException.
 */
package app.task

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import android.view.animation.PathInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.alertdialog.AdaptiveAlertDialogBuilder
import app.detail3.DetailDataBinder
import app.dorvelin.AccountBondDevice
import app.dorvelin.BindAccountManager
import app.bluetooth.gatt.GattConnection
import app.bluetooth.state.CachedBluetoothDevice
import app.bluetooth.state.TaskConsumer
import app.zaldario.CommonDismissListener
import app.zaldario.ControlBaseFragment
import app.zaldario.FragmentDialogClickListener
import app.executor.BluetoothHelper
import app.mydevice.repository.TriangleMyDeviceRepositoryImpl
import app.noise.NoiseReductionUtils
import app.triangle.sync.TriangleDeviceManager
import app.bluetooth3.BluetoothDeviceUtils
import bluetooth.bridge.DeviceManagerProvider
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.stepper.COUIStepperView
import com.ixlalor.twspods.R
import com.oplus.iotui.IotSwitchView
import com.oplus.melody.alive.MelodyAliveService
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.component.discovery.DiscoveryDialogActivity
import com.oplus.melody.component.discovery.DiscoveryJumpActivity
import com.oplus.melody.component.discovery.EarphoneVO
import com.oplus.melody.component.discovery.GuideEntranceRunnable
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao
import com.oplus.melody.model.db.ConnectedDeviceEntity
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.melody.model.db.EarphoneDeviceEntity
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl
import com.oplus.melody.mydevices.devicecard.EarDeviceCardViewModel
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.mydevices.sdk.DeviceInfoManager2
import com.oplus.mydevices.sdk.device.ConnectState
import com.oplus.mydevices.sdk.device.Connection
import com.oplus.mydevices.sdk.device.DeviceInfo as MyDeviceInfo
import app.utils.AppContext
import app.utils.Logger2
import devicelink.RlmLinkUtils
import concurrent.TimedFuture
import config.AppConfig2
import wellevel.WelleVelFinishFragment
import com.oplus.melody.ui.component.control.guide.WelleVelFragment
import app.migrate.EquipmentInsertTask
import obtatix.ObtaTixDetailFragment
import obtatix.ObtaTixHostFragment
import app.firmware.HolderFactory
import ui.navigation.MelodyUiManager
import android.bluetooth.BluetoothAdapter
import wrappers.CallbackObserver
import zenmode.ZenModeTransferManager
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeoutException

/**
 * Runs one of several small tasks, selected by [type], against [target].
 */
class RunnableTask(val target: Any, val type: Int) : Runnable {

    /**
     * Executes exactly one branch per call and returns nothing, so every result shows up only as a
     * side effect on the target, a singleton, a database or the UI.
     */
    override fun run() {
        val target = target
        val type = this.type
        // Values 0 through 28 have their own branches. Every other value, negatives included,
        // reaches else and treats the target as a COUIEditText.
        when (type) {
            0 -> {
                val detailDataBinder: DetailDataBinder = target as DetailDataBinder
                // Hands the binder's adapter and data source to its helper in one call, so all
                // three must already be set on the binder when this task runs.
                detailDataBinder.helper.bind(detailDataBinder.adapter, detailDataBinder.dataSource)
            }
            // Passes the indicator's own q and j0 back into its g, with 0.0f between them; nothing
            // else on the indicator is touched here.
            1 -> (target as COUIPageIndicator).g(
                (target as COUIPageIndicator).q,
                0.0f,
                (target as COUIPageIndicator).j0
            )
            2 -> {
                val cOUIStepperView = target as COUIStepperView
                // Haptic feedback is requested with constant 308 and flags 0 before the value
                // changes, so the feedback fires even if the update below throws.
                cOUIStepperView.performHapticFeedback(
                    308,
                    0
                )
                val counter = cOUIStepperView.y
                // Reads counter.a, subtracts the stepper's unit and hands the difference to
                // counter.a(...). With a = 10 and unit = 2 the call receives 8. No lower bound is
                // checked in this branch.
                counter.a(counter.a - cOUIStepperView.unit)
            }
            3 -> {
                val iotSwitchView = target as IotSwitchView
                // Fades the view from opaque to transparent. The start value is fixed at 1.0f, so
                // a view that is already partly faded jumps back to full alpha first.
                ObjectAnimator.ofFloat(
                    iotSwitchView.fadeView,
                    "alpha",
                    1.0f,
                    0.0f
                ).also {
                    // A cubic Bezier from (0,0) to (1,1) with control points (0,0) and (0.2,1):
                    // the fade moves fast at first and slows to a stop.
                    it.interpolator = PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f)
                    // The fade lasts 340 milliseconds.
                    it.duration = 340L
                    // Started at once on the thread running this task; animators can only run on a
                    // Looper thread, normally the main thread.
                    it.start()
                }
            }
            4 -> {
                val service = target as MelodyAliveService
                // Uses the shared state data of the DeviceManagerProvider singleton, so the
                // service observes the same stream as every other user of that provider.
                val data = DeviceManagerProvider.getInstance().stateLiveData
                // observeForever keeps the observer attached until it is removed explicitly,
                // independent of any lifecycle. Running this branch twice adds a second observer
                // and doubles the callbacks.
                data.observeForever(CallbackObserver(MelodyAliveService.StateCallback(service), 0))
            }
            5 -> {
                val transferTask: ZenModeTransferManager.TransferTask = target as ZenModeTransferManager.TransferTask
                // The manager is held only weakly. If it has already been collected, the transfer
                // is skipped silently and nothing is logged.
                val manager: ZenModeTransferManager? = transferTask.managerRef.get()
                if (manager != null) {
                    Logger2.logInfo("ZenModeTransferManager", "start ZenMode transfer")
                    // Target device, data and listener all come from the task object itself, so
                    // the task must be fully filled in before it is posted.
                    manager.startTransfer(transferTask.targetDevice, transferTask.transferData, transferTask.transferListener)
                }
            }
            6 -> {
                val deviceInfo: DeviceInfo = target as DeviceInfo
                // This branch only logs. Name and address go through the mask helpers, while the
                // two LE flags are computed live when the task runs rather than read from the
                // info.
                Logger2.logDebug(
                    "DeviceInfoManager",
                    "m_bt_le.addDeviceInfo, name = " + Logger2.maskName(deviceInfo.deviceName) + ", addr = " + Logger2.maskAddress(
                        deviceInfo.deviceAddress
                    ) + ", isLeDevice = " + BluetoothDeviceUtils.isLeDevice(deviceInfo.device) + ", isLeOpen = " + BluetoothDeviceUtils.isLeOpen(
                        deviceInfo.deviceAddress
                    )
                )
            }
            7 -> {
                val cachedBluetoothDevice: CachedBluetoothDevice = target as CachedBluetoothDevice
                // Throws NullPointerException at once for a null target, instead of failing later
                // inside a preference lookup.
                Objects.requireNonNull(cachedBluetoothDevice)
                // A phonebook access choice may be stored under the device address. The entry is
                // consumed whether or not it ends up being applied.
                val sharedPreferences: SharedPreferences =
                    MelodyAlivePreferencesHelper.getPreferences("bluetooth_phonebook_permission")
                // contains is checked first, so a device with nothing stored skips the permission
                // query entirely.
                if (sharedPreferences.contains(cachedBluetoothDevice.device.address)) {
                    val bluetoothDevice: BluetoothDevice =
                        cachedBluetoothDevice.device
                    var intValue: Int
                    try {
                        // The current permission is read through Logger2.invokeMethod by method
                        // name. A null result or any thrown Exception becomes -1, which never
                        // matches the 0 checked below.
                        val num: Int? = Logger2.invokeMethod(bluetoothDevice, "getPhonebookAccessPermission", arrayOf(), arrayOf()) as Int?
                        intValue = num ?: -1
                    } catch (e: Exception) {
                        Logger2.logError("BluetoothDeviceNative", e.toString())
                        intValue = -1
                    }
                    // The stored choice is applied only while the device reports 0. Any other
                    // current value leaves the device unchanged, but the stored entry is still
                    // removed.
                    if (intValue == 0) {
                        // getInt defaults to 0, and only stored values 1 and 2 are passed on.
                        // Stored 2 with a current 0 calls setPhonebookAccessPermission(2); a
                        // stored 5 calls nothing.
                        val i = sharedPreferences.getInt(cachedBluetoothDevice.device.address, 0)
                        if (i == 1) {
                            cachedBluetoothDevice.device.setPhonebookAccessPermission(1)
                        } else if (i == 2) {
                            cachedBluetoothDevice.device.setPhonebookAccessPermission(2)
                        }
                    }
                    // commit writes synchronously, so the entry is gone before the message block
                    // runs, and a pending choice is applied at most once.
                    sharedPreferences.edit().remove(cachedBluetoothDevice.device.address).commit()
                }
                // Message access gets the same consume-once handling, using its own preference
                // file and the getMessageAccessPermission query.
                val sharedPreferences2: SharedPreferences =
                    MelodyAlivePreferencesHelper.getPreferences("bluetooth_message_permission")
                if (sharedPreferences2.contains(cachedBluetoothDevice.device.address)) {
                    val bluetoothDevice2: BluetoothDevice =
                        cachedBluetoothDevice.device
                    var intValue3: Int
                    try {
                        // Null or an exception again maps to -1, so only a reported 0 lets the
                        // stored value through.
                        val num2: Int? = Logger2.invokeMethod(bluetoothDevice2, "getMessageAccessPermission", arrayOf(), arrayOf()) as Int?
                        intValue3 = num2 ?: -1
                    } catch (e2: Exception) {
                        Logger2.logError("BluetoothDeviceNative", e2.toString())
                        intValue3 = -1
                    }
                    if (intValue3 == 0) {
                        val i2 = sharedPreferences2.getInt(cachedBluetoothDevice.device.address, 0)
                        if (i2 == 1) {
                            cachedBluetoothDevice.device.setMessageAccessPermission(1)
                        } else if (i2 == 2) {
                            cachedBluetoothDevice.device.setMessageAccessPermission(2)
                        }
                    }
                    // Removed whether or not a value was applied, matching the phonebook block
                    // above.
                    sharedPreferences2.edit().remove(cachedBluetoothDevice.device.address).commit()
                }
                // The reject state is copied from a third preference file on every run and never
                // removed there; an absent entry yields 0.
                cachedBluetoothDevice.messageRejectState = MelodyAlivePreferencesHelper.getPreferences("bluetooth_message_reject")
                    .getInt(cachedBluetoothDevice.device.address, 0)
            }
            8 -> {
                val gattConnection: GattConnection = target as GattConnection
                Objects.requireNonNull(gattConnection)
                // The warning is the only record that this timeout path ran.
                Logger2.logWarning(
                    "m_bt_le.GattConnection",
                    "Connection too long, terminate and retry the whole connection if need"
                )
                // State 3 becomes 7 and any other state becomes 11; a connection in state 5, for
                // example, ends in 11. The state is set before disconnect, so whatever disconnect
                // triggers already sees the new value.
                if (gattConnection.state == 3) {
                    gattConnection.state = 7
                } else {
                    gattConnection.state = 11
                }
                // The code 2009 is passed to disconnect as it is.
                gattConnection.disconnect(2009)
            }
            9 -> {
                val activity: Activity = target as Activity
                try {
                    // 128 keeps the screen on
                    activity.window.addFlags(128)
                } catch (e: Exception) {
                    // Any exception while adding the flag is logged and swallowed, so the thread
                    // running this task carries on.
                    Logger2.error("PhoneUtils", "keepScreenOn e = ", e)
                }
            }
            10 -> {
                (target as ViewPager2).requestTransform()
            }
            11 -> {
                val discoveryDialogActivity: DiscoveryDialogActivity =
                    target as DiscoveryDialogActivity
                // The current device may be null; it is passed to the guide runnable unchanged, so
                // that runnable has to cope with null.
                val earphoneVO: EarphoneVO? = discoveryDialogActivity.getCurrentDevice()
                // The work is handed to the activity's static runTask, wrapped with mode 0, rather
                // than run inline.
                DiscoveryDialogActivity.runTask(GuideEntranceRunnable(earphoneVO, 0))
            }
            12 -> {
                val connectedViewState: DiscoveryDialogActivity.ConnectedViewState = target as DiscoveryDialogActivity.ConnectedViewState
                Objects.requireNonNull(connectedViewState)
                // Views to hide are gathered from the footer, then the content, then the header
                // group, and animated together in one call.
                val arrayList =
                    LinkedList<View>()
                arrayList.addAll(connectedViewState.footerGroup.getHideViews())
                arrayList.addAll(connectedViewState.contentGroup.getHideViews())
                arrayList.addAll(connectedViewState.headerGroup.getHideViews())
                // Both animateViews calls pass 1 first. The second argument differs: 8 for the
                // hide set and 0 for the show set. The views are spread as varargs from an array
                // typed by sViews.
                connectedViewState.animateViews(
                    1,
                    8,
                    *arrayList.toArray(DiscoveryDialogActivity.sViews)
                )
                val arrayList2 =
                    LinkedList<View>()
                // The info view leads the show set, so it is animated along with every group's
                // show views.
                arrayList2.add(connectedViewState.infoView)
                arrayList2.addAll(connectedViewState.footerGroup.getShowViews())
                arrayList2.addAll(connectedViewState.contentGroup.getShowViews())
                arrayList2.addAll(connectedViewState.headerGroup.getShowViews())
                // The log marks the point where the delayed foreground animation starts.
                Logger2.debug(
                    "DiscoveryDialogActivity",
                    "animateForegroundViews run mInfoDelayDisplayRunnable"
                )
                connectedViewState.animateViews(
                    1,
                    0,
                    *arrayList2.toArray(DiscoveryDialogActivity.sViews)
                )
            }
            13 -> {
                val discoveryJumpActivity: DiscoveryJumpActivity =
                    target as DiscoveryJumpActivity
                // The activity is read back from a weak reference before finishing, and finish
                // runs only on a non-null result.
                val activity2: Activity? = WeakReference<Activity>(discoveryJumpActivity).get()
                if (activity2 != null) {
                    Logger2.info("DiscoveryJumpActivity", "DiscoveryJumpActivity close")
                    // Closes the jump activity.
                    activity2.finish()
                }
            }
            14 -> {
                val connectedDeviceEntity: ConnectedDeviceEntity = target as ConnectedDeviceEntity
                // Throws NullPointerException before any write if the database helper singleton is
                // missing; only its presence is checked here.
                Objects.requireNonNull(DeviceDbUtil.getInstance())
                // insertOrUpdate writes the entity whether or not a stored row for it already
                // exists.
                ConnectedDeviceEncryptDao.getInstance().insertOrUpdate(connectedDeviceEntity)
            }
            15 -> {
                // Only the entry's value is read, cast to EquipmentInsertTask at each use; the key
                // is ignored.
                val entry: Map.Entry<*, *> =
                    target as Map.Entry<*, *>
                val equipmentEntity: EarphoneDeviceEntity = EarphoneDeviceEntity()
                equipmentEntity.setMacAddress((entry.value as EquipmentInsertTask).macAddress)
                equipmentEntity.setName((entry.value as EquipmentInsertTask).name)
                equipmentEntity.setProductId((entry.value as EquipmentInsertTask).productId)
                // colorId must be a decimal string. Otherwise parseInt throws
                // NumberFormatException and the row is never written.
                equipmentEntity.colorId = Integer.parseInt((entry.value as EquipmentInsertTask).colorId)
                // productId is parsed as hexadecimal, so "60414" gives 394260. A non-hex productId
                // throws here, also before anything is stored.
                val w: Int = Integer.parseInt(
                    (entry.value as EquipmentInsertTask).productId, 16
                )
                // For the four listed product values the color index is shifted up by one. With
                // productId "60414" and colorId "2" the stored colorId is 3, while other products
                // keep the parsed value.
                if (w == 394260 || w == 395284 || w == 427028 || w == 428052) {
                    equipmentEntity.colorId = equipmentEntity.colorId + 1
                }
                // The auto OTA switch is copied unchanged from the migration record.
                equipmentEntity.autoOTASwitch =
                    (entry.value as EquipmentInsertTask).autoOtaSwitch
                Logger2.verbose("TableMigrate", "migrate table: " + equipmentEntity, null)
                Objects.requireNonNull(DeviceDbUtil.getInstance())
                // The equipment is written only after every field is set, so a parse failure above
                // leaves the table untouched.
                MelodyEquipmentEncryptDao.getInstance()
                    .upsertEquipment(equipmentEntity)
            }
            16 -> {
                val timedFuture: TimedFuture<*> = target as TimedFuture<*>
                Objects.requireNonNull(timedFuture)
                // Fails the future with a fresh TimeoutException, so callers waiting on it or
                // chained after it get a timeout instead of a value.
                timedFuture.completeExceptionally(TimeoutException())
            }
            17 -> {
                val backgroundExecutor: EarphoneRepositoryServerImpl =
                    target as EarphoneRepositoryServerImpl
                // The query runs on the thread executing this task. Its result is posted rather
                // than set, so observers receive it later through the list's own delivery.
                backgroundExecutor.earphoneList.postValue(
                    backgroundExecutor.queryEarphones()
                )
            }
            18 -> {
                val earDeviceCardViewModel: EarDeviceCardViewModel =
                    target as EarDeviceCardViewModel
                Objects.requireNonNull(earDeviceCardViewModel)
                // The export path reconciles the stored devices against bonded devices only. The
                // other path also keeps and adds devices bound to the account.
                if (AppConfig2.getInstance().isExport()) {
                    val bluetoothHelper6: BluetoothHelper =
                        BluetoothHelper.instance
                    // With the adapter off, the export path only requests a pair refresh and
                    // leaves the stored device list as it is.
                    if (!bluetoothHelper6.isAdapterEnabled(earDeviceCardViewModel.bluetoothAdapter)) {
                        earDeviceCardViewModel.refreshBluetoothDevicePair()
                        Logger2.info(
                            "EarDeviceCardViewModel",
                            "loadBondHeadSetsExp bluetoothAdapter is null"
                        )
                    } else {
                        val bondedSet: Set<BluetoothDevice>? =
                            BluetoothDeviceUtils.getBondedDevices(earDeviceCardViewModel.bluetoothAdapter)
                        // A null or empty bonded set ends the export path with a log and no change
                        // to stored devices.
                        if (bondedSet != null && bondedSet.size != 0) {
                            val arrayList = ArrayList<BluetoothDevice>()
                            // A bonded device is kept only when three things hold: it has a name,
                            // removeLeOnlyDevice returns false for its address, and the name check
                            // accepts it.
                            for (bluetoothDevice: BluetoothDevice in bondedSet) {
                                val deviceName: String? = BluetoothHelper.instance.getDeviceName(bluetoothDevice)
                                if (deviceName == null) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSetsExp bondedDevice name is null!"
                                    )
                                } else if (earDeviceCardViewModel.removeLeOnlyDevice(
                                        bluetoothDevice.address
                                    )
                                ) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSetsExp It is a LeOnly device, return."
                                    )
                                } else {
                                    val passByDeviceName: Boolean =
                                        earDeviceCardViewModel.isNonRealmeDeviceName(deviceName)
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSetsExp bondedDevice"
                                    )
                                    if (passByDeviceName) {
                                        arrayList.add(bluetoothDevice)
                                    }
                                }
                            }
                            // Takes a snapshot of the stored devices. Entries matched below are
                            // updated and the rest removed; kept bonded devices missing from this
                            // snapshot are then added.
                            val list: List<MyDeviceInfo> = DeviceInfoManager2.getDevices()
                            Logger2.info(
                                "EarDeviceCardViewModel",
                                "loadBondHeadSetsExp dbList size:" + list.size
                            )
                            for (deviceInfo: MyDeviceInfo in list) {
                                Logger2.verbose(
                                    "EarDeviceCardViewModel",
                                    "loadBondHeadSetsExp database deviceInfo name:" + Logger2.maskName(
                                        deviceInfo.getName()
                                    ) + " connection:" + deviceInfo.getConnection() + " useState:" + deviceInfo.getUseState() + " battery:" + deviceInfo.getBatteryInfoList(),
                                    null
                                )
                                val macAddress: String? = deviceInfo.getMacAddress()
                                var found = false
                                // Matching uses exact string equality of MAC addresses, so a
                                // difference in letter case counts as a different device.
                                for (bluetoothDevice2: BluetoothDevice in arrayList) {
                                    if (bluetoothDevice2.address != macAddress) {
                                        continue
                                    }
                                    // Only the connection state comes from the live device; both
                                    // long values are set to 0.
                                    val connection = Connection(
                                        if (app.ui.ToastUtils.isConnected(bluetoothDevice2)) ConnectState.CONNECTED
                                        else ConnectState.DISCONNECTED, 0L, 0L
                                    )
                                    deviceInfo.setConnection(connection)
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSetsExp in bond list, update " + Logger2.maskName(
                                            deviceInfo.getName()
                                        ) + " connected = " + deviceInfo.getConnection()
                                    )
                                    // The matched entry is written back at once, and the search
                                    // stops at the first bonded match.
                                    DeviceInfoManager2.updateDevice(deviceInfo)
                                    found = true
                                    break
                                }
                                // A stored device with no kept bonded match is removed, including
                                // devices that the filters above rejected.
                                if (!found) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSetsExp not passed, need removeDevice" + Logger2.maskName(
                                            deviceInfo.getName()
                                        )
                                    )
                                    DeviceInfoManager2.removeDevice(deviceInfo)
                                }
                            }
                            // Collects the MACs of devices added in the loop below.
                            val arrayList3 = ArrayList<String?>()
                            for (bluetoothDevice3: BluetoothDevice in arrayList) {
                                val address: String = bluetoothDevice3.address
                                var exists = false
                                // The snapshot from before removals is used here. A kept bonded
                                // device either matched a stored entry above or is absent, so a
                                // removed entry never matches.
                                for (dbDevice: MyDeviceInfo in list) {
                                    if (address == dbDevice.getMacAddress()) {
                                        exists = true
                                        break
                                    }
                                }
                                Logger2.verbose(
                                    "EarDeviceCardViewModel",
                                    "loadBondHeadSetsExp: " + bluetoothDevice3.address + " " + exists,
                                    null
                                )
                                if (!exists) {
                                    // Creation may return null; the device is then logged and
                                    // skipped without being added.
                                    val createDeviceInfoFromDevice: MyDeviceInfo? =
                                        earDeviceCardViewModel.createDeviceInfoFromDevice(
                                            bluetoothDevice3
                                        )
                                    if (createDeviceInfoFromDevice == null) {
                                        Logger2.debug(
                                            "EarDeviceCardViewModel",
                                            "loadBondHeadSetsExp need addDevice deviceInfo is null"
                                        )
                                    } else {
                                        Logger2.verbose(
                                            "EarDeviceCardViewModel",
                                            "loadBondHeadSetsExp need addDevice deviceInfo name:" + Logger2.maskName(
                                                createDeviceInfoFromDevice.getName()
                                            ) + " connection:" + createDeviceInfoFromDevice.getConnection() + " useState:" + createDeviceInfoFromDevice.getUseState() + " battery:" + createDeviceInfoFromDevice.getBatteryInfoList() + " mac:" + createDeviceInfoFromDevice.getMacAddress(),
                                            null
                                        )
                                        // Saved noise data is restored for the new entry by its
                                        // name before the entry is added.
                                        NoiseReductionUtils.restoreNoiseData(
                                            earDeviceCardViewModel.appContext,
                                            createDeviceInfoFromDevice,
                                            createDeviceInfoFromDevice.getName()
                                        )
                                        DeviceInfoManager2.addDevice(
                                            createDeviceInfoFromDevice
                                        )
                                        arrayList3.add(createDeviceInfoFromDevice.getMacAddress())
                                    }
                                }
                            }
                        } else {
                            Logger2.info(
                                "EarDeviceCardViewModel",
                                "loadBondHeadSetsExp allBondedDevices is null"
                            )
                        }
                    }
                } else {
                    val bluetoothHelper: BluetoothHelper = BluetoothHelper.instance
                    // With the adapter off, account-bound devices missing from the manager are
                    // added by device id, then a pair refresh is requested; nothing is removed on
                    // this path.
                    if (!bluetoothHelper.isAdapterEnabled(earDeviceCardViewModel.bluetoothAdapter)) {
                        Logger2.info(
                            "EarDeviceCardViewModel",
                            "loadBondHeadSets bluetoothAdapter is null"
                        )
                        val liveDataAccountBondDeviceList: List<AccountBondDevice?>? =
                            TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList()?.value as List<AccountBondDevice?>?
                        if (bluetoothHelper.isAdapterEnabled(earDeviceCardViewModel.bluetoothAdapter)) {
                            Logger2.info(
                                "EarDeviceCardViewModel",
                                "updateAccountBondDeviceIdWhenBTNotOn bluetoothAdapter is on!"
                            )
                        } else if (!Logger2.isListEmpty(liveDataAccountBondDeviceList)) {
                            for (accountBondDevice: AccountBondDevice? in liveDataAccountBondDeviceList!!) {
                                // Null entries and entries without a device id are skipped.
                                if (accountBondDevice != null && accountBondDevice.mDeviceId != null) {
                                    if (earDeviceCardViewModel.removeLeOnlyDevice(
                                            accountBondDevice.mac
                                        )
                                    ) {
                                        Logger2.debug(
                                            "EarDeviceCardViewModel",
                                            "updateAccountBondDeviceIdWhenBTNotOn It is a LeOnly device, continue."
                                        )
                                    } else if (DeviceInfoManager2.getDevice(accountBondDevice.mDeviceId) == null) {
                                        val createDeviceInfoFromAccountDevice: MyDeviceInfo? =
                                            earDeviceCardViewModel.createDeviceInfoFromAccountDevice(
                                                accountBondDevice
                                            )
                                        if (createDeviceInfoFromAccountDevice == null) {
                                            Logger2.debug(
                                                "EarDeviceCardViewModel",
                                                "updateAccountBondDeviceIdWhenBTNotOn need addDevice deviceInfo is null"
                                            )
                                        } else {
                                            Logger2.verbose(
                                                "EarDeviceCardViewModel",
                                                "updateAccountBondDeviceIdWhenBTNotOn need addDevice deviceInfo name:" + Logger2.maskName(
                                                    createDeviceInfoFromAccountDevice.getName()
                                                ) + " connection:" + createDeviceInfoFromAccountDevice.getConnection() + " useState:" + createDeviceInfoFromAccountDevice.getUseState() + " battery:" + createDeviceInfoFromAccountDevice.getBatteryInfoList() + " mac:" + createDeviceInfoFromAccountDevice.getMacAddress(),
                                                null
                                            )
                                            NoiseReductionUtils.restoreNoiseData(
                                                earDeviceCardViewModel.appContext,
                                                createDeviceInfoFromAccountDevice,
                                                createDeviceInfoFromAccountDevice.getName()
                                            )
                                            DeviceInfoManager2.addDevice(
                                                createDeviceInfoFromAccountDevice
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Runs at the end of every adapter-off case, whether or not anything was
                        // added.
                        earDeviceCardViewModel.refreshBluetoothDevicePair()
                    } else {
                        // With the adapter on, bonded devices pass the same three filters as on
                        // the export path and are collected in arrayList4.
                        val bondedSet2: Set<BluetoothDevice>? =
                            BluetoothDeviceUtils.getBondedDevices(earDeviceCardViewModel.bluetoothAdapter)
                        val arrayList4 = ArrayList<BluetoothDevice>()
                        if (bondedSet2 != null && bondedSet2.size > 0) {
                            for (bluetoothDevice4: BluetoothDevice in bondedSet2) {
                                val deviceName2: String? = BluetoothHelper.instance.getDeviceName(bluetoothDevice4)
                                if (deviceName2 == null) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets bondedDevice name is null!"
                                    )
                                } else if (earDeviceCardViewModel.removeLeOnlyDevice(
                                        bluetoothDevice4.address
                                    )
                                ) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets It is a LeOnly device, return."
                                    )
                                } else {
                                    val passByDeviceName2: Boolean =
                                        earDeviceCardViewModel.isNonRealmeDeviceName(
                                            deviceName2
                                        )
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets bondedDevice"
                                    )
                                    if (passByDeviceName2) {
                                        arrayList4.add(bluetoothDevice4)
                                    }
                                }
                            }
                        }
                        val liveDataAccountBondDeviceList2: List<AccountBondDevice>? =
                            TriangleMyDeviceRepository.getInstance().getLiveDataAccountBondDeviceList()?.value as List<AccountBondDevice>?
                        val arrayList5 = ArrayList<AccountBondDevice>()
                        if (!Logger2.isListEmpty(liveDataAccountBondDeviceList2)) {
                            for (accountBondDevice2: AccountBondDevice in liveDataAccountBondDeviceList2!!) {
                                val productId: String? = accountBondDevice2.productId
                                if (TextUtils.isEmpty(productId)) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets accountBondDeviceList productId is empty!"
                                    )
                                } else {
                                    val passByProductId: Boolean =
                                        earDeviceCardViewModel.passByProductId(productId)
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets accountBondDeviceList"
                                    )
                                    if (passByProductId) {
                                        arrayList5.add(accountBondDevice2)
                                    }
                                }
                            }
                        }
                        // Each stored device in this snapshot is kept in one of two ways. If a
                        // kept bonded device has its MAC, connection and linkage are updated;
                        // otherwise, if a kept account device has its MAC, only the linkage is
                        // updated. A device matching neither is removed. Example: with bonded A
                        // and account B, stored A and B are both kept, and a stored E is removed.
                        val list3: List<MyDeviceInfo> = DeviceInfoManager2.getDevices()
                        Logger2.info(
                            "EarDeviceCardViewModel",
                            "loadBondHeadSets dbList size:" + list3.size
                        )
                        for (deviceInfo2: MyDeviceInfo in list3) {
                            Logger2.verbose(
                                "EarDeviceCardViewModel",
                                "loadBondHeadSets database deviceInfo name:" + Logger2.maskName(
                                    deviceInfo2.getName()
                                ) + " connection:" + deviceInfo2.getConnection() + " useState:" + deviceInfo2.getUseState() + " battery:" + deviceInfo2.getBatteryInfoList(),
                                null
                            )
                            val macAddress2: String? =
                                deviceInfo2.getMacAddress()
                            var updated = false
                            for (bluetoothDevice5: BluetoothDevice in arrayList4) {
                                if (bluetoothDevice5.address != macAddress2) {
                                    continue
                                }
                                val connection3 = Connection(
                                    if (app.ui.ToastUtils.isConnected(bluetoothDevice5)) ConnectState.CONNECTED
                                    else ConnectState.DISCONNECTED, 0L, 0L
                                )
                                deviceInfo2.setConnection(connection3)
                                // The linkage version is looked up by the stored MAC for bonded
                                // matches.
                                deviceInfo2.setLinkageVersion(earDeviceCardViewModel.getEarphoneLinkageVersion(macAddress2))
                                Logger2.debug(
                                    "EarDeviceCardViewModel",
                                    "loadBondHeadSets in bondlist update name = " + Logger2.maskName(
                                        deviceInfo2.getName()
                                    ) + ", linkageVersion = " + deviceInfo2.getLinkageVersion() + ", connectstatus = " + deviceInfo2.getConnection()
                                )
                                DeviceInfoManager2.updateDevice(deviceInfo2)
                                updated = true
                                break
                            }
                            if (!updated) {
                                // Not bonded now, but still kept when bound to the account
                                for (accountBondDevice4: AccountBondDevice in arrayList5) {
                                    // Account matches compare the account MAC with the stored MAC.
                                    // The connection state is left as stored, since the device is
                                    // not bonded now.
                                    if (accountBondDevice4.mac != macAddress2) {
                                        continue
                                    }
                                    deviceInfo2.setLinkageVersion(earDeviceCardViewModel.getEarphoneLinkageVersion(macAddress2))
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets in account bond list, update name = " + Logger2.maskName(
                                            deviceInfo2.getName()
                                        ) + ", linkageVersion = " + deviceInfo2.getLinkageVersion()
                                    )
                                    DeviceInfoManager2.updateDevice(deviceInfo2)
                                    updated = true
                                    break
                                }
                            }
                            // Reached only when neither the bonded list nor the account list held
                            // this MAC.
                            if (!updated) {
                                Logger2.debug(
                                    "EarDeviceCardViewModel",
                                    "loadBondHeadSets need removeDevice " + Logger2.maskName(
                                        deviceInfo2.getName()
                                    )
                                )
                                DeviceInfoManager2.removeDevice(deviceInfo2)
                            }
                        }
                        // arrayList7 records the MACs added from bonded devices, so the account
                        // pass below does not add them a second time.
                        val arrayList7 = ArrayList<String?>()
                        for (bluetoothDevice6: BluetoothDevice in arrayList4) {
                            val address6: String = bluetoothDevice6.address
                            var exists = false
                            for (dbDevice: MyDeviceInfo in list3) {
                                if (address6 == dbDevice.getMacAddress()) {
                                    exists = true
                                    break
                                }
                            }
                            Logger2.verbose(
                                "EarDeviceCardViewModel",
                                "loadBondHeadSets: " + bluetoothDevice6.address + " " + exists,
                                null
                            )
                            if (!exists) {
                                val createDeviceInfoFromDevice2: MyDeviceInfo? =
                                    earDeviceCardViewModel.createDeviceInfoFromDevice(
                                        bluetoothDevice6
                                    )
                                if (createDeviceInfoFromDevice2 == null) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets need addDevice deviceInfo is null"
                                    )
                                } else {
                                    Logger2.verbose(
                                        "EarDeviceCardViewModel",
                                        "loadBondHeadSets need addDevice deviceInfo name:" + Logger2.maskName(
                                            createDeviceInfoFromDevice2.getName()
                                        ) + " connection:" + createDeviceInfoFromDevice2.getConnection() + " useState:" + createDeviceInfoFromDevice2.getUseState() + " battery:" + createDeviceInfoFromDevice2.getBatteryInfoList() + " mac:" + createDeviceInfoFromDevice2.getMacAddress(),
                                        null
                                    )
                                    NoiseReductionUtils.restoreNoiseData(
                                        earDeviceCardViewModel.appContext,
                                        createDeviceInfoFromDevice2,
                                        createDeviceInfoFromDevice2.getName()
                                    )
                                    DeviceInfoManager2.addDevice(
                                        createDeviceInfoFromDevice2
                                    )
                                    arrayList7.add(createDeviceInfoFromDevice2.getMacAddress())
                                }
                            }
                        }
                        // Read again after the removals and additions above, so account devices
                        // are compared with the current stored list, including entries just added.
                        val list5: List<MyDeviceInfo> =
                            DeviceInfoManager2.getDevices()
                        for (accountBondDevice3: AccountBondDevice in arrayList5) {
                            val mac: String? = accountBondDevice3.mac
                            if (arrayList7.contains(mac)) {
                                continue
                            }
                            var exists = false
                            // Example: with account devices B and D and a stored list now holding
                            // A, B and C, B is found and skipped, and only D is created from its
                            // account record and added.
                            for (dbDevice: MyDeviceInfo in list5) {
                                if (mac == dbDevice.getMacAddress()) {
                                    exists = true
                                    break
                                }
                            }
                            Logger2.verbose(
                                "EarDeviceCardViewModel",
                                "updateHeadsets: " + accountBondDevice3.mac + " " + exists,
                                null
                            )
                            if (!exists) {
                                val createDeviceInfoFromAccountDevice2: MyDeviceInfo? =
                                    earDeviceCardViewModel.createDeviceInfoFromAccountDevice(
                                        accountBondDevice3
                                    )
                                if (createDeviceInfoFromAccountDevice2 == null) {
                                    Logger2.debug(
                                        "EarDeviceCardViewModel",
                                        "updateHeadsets need addDevice deviceInfo is null"
                                    )
                                } else {
                                    Logger2.verbose(
                                        "EarDeviceCardViewModel",
                                        "updateHeadsets need addDevice deviceInfo name:" + Logger2.maskName(
                                            createDeviceInfoFromAccountDevice2.getName()
                                        ) + " connection:" + createDeviceInfoFromAccountDevice2.getConnection() + " useState:" + createDeviceInfoFromAccountDevice2.getUseState() + " battery:" + createDeviceInfoFromAccountDevice2.getBatteryInfoList() + " linkageVersion:" + createDeviceInfoFromAccountDevice2.getLinkageVersion() + " feature:" + createDeviceInfoFromAccountDevice2.getFeature() + " mac:" + createDeviceInfoFromAccountDevice2.getMacAddress(),
                                        null
                                    )
                                    // As with bonded devices, noise data is restored before the
                                    // account-created entry is added.
                                    NoiseReductionUtils.restoreNoiseData(
                                        earDeviceCardViewModel.appContext,
                                        createDeviceInfoFromAccountDevice2,
                                        createDeviceInfoFromAccountDevice2.getName()
                                    )
                                    DeviceInfoManager2.addDevice(
                                        createDeviceInfoFromAccountDevice2
                                    )
                                }
                            }
                        }
                    }
                }
                return
            }
            19 -> {
                val triangleMyDeviceRepositoryImpl: TriangleMyDeviceRepositoryImpl =
                    target as TriangleMyDeviceRepositoryImpl
                val agent: TriangleDeviceManager? =
                    triangleMyDeviceRepositoryImpl.agent
                // Without an agent, nothing is read or reset.
                if (agent != null) {
                    triangleMyDeviceRepositoryImpl.privacyStatementAccepted =
                        agent.getMyDevicePrivacyStatementAccepted()
                    Logger2.info(
                        "TriangleMyDeviceRepository",
                        "ACTION_PACKAGE_RESTARTED isMyDeviceStatementAccepted is " + triangleMyDeviceRepositoryImpl.privacyStatementAccepted
                    )
                    // The value read from the agent is passed on together with false.
                    BindAccountManager.getInstance()
                        .setAuthResult(triangleMyDeviceRepositoryImpl.privacyStatementAccepted, false)
                    // For 101, the four account-related lists are dispatched empty and the device
                    // map is cleared, so observers see no account devices. Any other value leaves
                    // them as they are.
                    if (triangleMyDeviceRepositoryImpl.privacyStatementAccepted == 101) {
                        triangleMyDeviceRepositoryImpl.accountBondDeviceList.dispatchValue(emptyList())
                        triangleMyDeviceRepositoryImpl.invalidAccountDeviceList.dispatchValue(emptyList())
                        triangleMyDeviceRepositoryImpl.accountBondDeviceAdrList.dispatchValue(emptyList())
                        triangleMyDeviceRepositoryImpl.deleteDeviceIdList.dispatchValue(emptyList())
                        triangleMyDeviceRepositoryImpl.liveDataAccountBondDeviceMap.clear()
                    }
                }
            }
            20 -> {
                val triangleDeviceManager: TriangleDeviceManager =
                    target as TriangleDeviceManager
                // The host device is read when this task runs and captured by the consumer; later
                // changes to the agent's device info are not seen by it.
                val hostDevice: MyDeviceInfo? = triangleDeviceManager.agent.deviceInfo
                Logger2.info("SyncExecutor", "syncHostIsDorveLinOpened")
                // The consumer receives the host device read here; if the future fails,
                // HolderFactory.errorHandler handles it.
                TriangleMyDeviceRepository.getInstance().supportTriangleHeadset
                    ?.thenAccept(TaskConsumer(triangleDeviceManager, hostDevice, 4))
                    ?.exceptionally(HolderFactory.errorHandler as java.util.function.Function<Throwable, Void?>)
            }
            21 -> {
                val controlBaseFragment: ControlBaseFragment =
                    target as ControlBaseFragment
                val w = controlBaseFragment.context
                // The dialog is offered only when neither of the two music packages checked here
                // is installed. If either one is present, nothing happens.
                if (!RlmLinkUtils.isAppInstalled(
                        w,
                        "com.netease.cloudmusic"
                    ) && !RlmLinkUtils.isAppInstalled(w, "com.kugou.android")
                ) {
                    val w2 = controlBaseFragment.context
                    val dialog: Dialog? = controlBaseFragment.musicAppDialog
                    // The dialog is built once and cached on the fragment; later runs show the
                    // same instance again.
                    if (dialog == null) {
                        val androidOuiAlertdialogBuilder: AdaptiveAlertDialogBuilder =
                            AdaptiveAlertDialogBuilder(w2, R.style.COUIAlertDialog_Bottom)
                        androidOuiAlertdialogBuilder.setMessageRes(R.string.melody_ui_earphone_no_support_music_app_title)
                        // Item taps go to a FragmentDialogClickListener that holds the fragment
                        // and the context, with mode 0.
                        androidOuiAlertdialogBuilder.setItemsRes(
                            R.array.melody_ui_music_app_items,
                            FragmentDialogClickListener(controlBaseFragment, w2, 0)
                        )
                        // The positive button carries the cancel label and only dismisses the
                        // dialog.
                        androidOuiAlertdialogBuilder.setPositiveButtonRes(
                            R.string.melody_ui_common_cancel,
                            CommonDismissListener.DISMISS_ONLY
                        )
                        // Cancelable, so the back key also closes the dialog.
                        androidOuiAlertdialogBuilder.params.cancelable = true
                        // show() returns the dialog it displays, and that instance is stored for
                        // reuse.
                        controlBaseFragment.musicAppDialog = androidOuiAlertdialogBuilder.show()
                    } else {
                        dialog.show()
                    }
                }
            }
            22 -> {
                val welleVelFinishFragment: WelleVelFinishFragment =
                    target as WelleVelFinishFragment
                // Navigation happens only when the guide flag is set and the stored MAC is valid.
                // checkBluetoothAddress accepts only six colon-separated pairs of upper-case hex
                // digits.
                if (welleVelFinishFragment.showGuideEntrance && BluetoothAdapter.checkBluetoothAddress(welleVelFinishFragment.deviceMacInfo)) {
                    Logger2.info(
                        welleVelFinishFragment.routeFrom,
                        "checkShowTurnAutoSwitchOnDialog router GUIDE_ENTRANCE"
                    )
                    // The route is resolved by path, and its parameters are attached one by one
                    // before navigating.
                    val routeBuilder = MelodyUiManager.getInstance().resolveRoute("/home/guide_entrance")
                    routeBuilder.withParam(
                        "device_mac_info",
                        welleVelFinishFragment.deviceMacInfo
                    )
                    routeBuilder.withParam("product_id", welleVelFinishFragment.productId)
                    routeBuilder.withParam("device_name", welleVelFinishFragment.deviceName)
                    routeBuilder.withParam(
                        "product_color",
                        welleVelFinishFragment.productColor
                    )
                    routeBuilder.withParam("route_value", "INTRO_OPEN_MULTI_CONNECT")
                    // Navigates from the application context, with null and -1 as the remaining
                    // arguments.
                    routeBuilder.navigate(
                        AppContext.context,
                        null,
                        -1
                    )
                }
            }
            23 -> {
                val welleVelFragment: WelleVelFragment = target as WelleVelFragment
                val localeChangeListener =
                    welleVelFragment.localeChangeListener
                // When no listener is set, the locale change is not forwarded anywhere.
                if (localeChangeListener != null) {
                    localeChangeListener.onLocaleChanged()
                }
            }
            24 -> {
                val function0: Function0<*> = target as Function0<*>
                // The return value is discarded, and any exception thrown propagates to whatever
                // runs this task.
                function0.invoke()
            }
            25 -> {
                val fragment: ObtaTixDetailFragment = target as ObtaTixDetailFragment
                val applyFuture: CompletableFuture<*>? = fragment.mViewModel.applyFuture
                // The apply UI switches to its in-progress look only while an apply future exists
                // and has not completed. A finished or absent future leaves the views untouched.
                if (applyFuture != null && !applyFuture.isDone) {
                    // 0 is View.VISIBLE and 8 is View.GONE: the progress indicator appears, and
                    // both buttons leave the layout.
                    fragment.mApplyProgress.setVisibility(0)
                    fragment.mApplyBtn.setVisibility(8)
                    fragment.mInUseBtn.setVisibility(8)
                }
            }
            26 -> {
                val refreshTask: ObtaTixDetailFragment.RefreshTask = target as ObtaTixDetailFragment.RefreshTask
                // The fragment is held weakly; if it has been collected, no refresh happens.
                val fragment: ObtaTixDetailFragment? = refreshTask.fragmentRef.get()
                if (fragment != null) {
                    // Redraws the dress state from the data the fragment already holds.
                    fragment.updateDressState(fragment.obtaTixData)
                }
            }
            27 -> {
                val fragment2: ObtaTixHostFragment = target as ObtaTixHostFragment
                // The current height is read before the new one is set, so the top margin can take
                // up the difference.
                val i3: Int = fragment2.mBannerIv.getHeight()
                val layoutParams: FrameLayout.LayoutParams = fragment2.mBannerIv.getLayoutParams() as FrameLayout.LayoutParams
                // The new height is the width divided by bannerRatio, truncated toward zero. A
                // width of 1080 with a ratio of 2 gives 540.
                val height: Int = (fragment2.mBannerIv.getWidth() / fragment2.bannerRatio).toInt()
                layoutParams.height = height
                fragment2.bannerHeight = height
                // With an old height of 600 and a new height of 540, the top margin becomes 60. A
                // banner that grows taller gets a negative margin.
                layoutParams.topMargin = i3 - height
                // Setting the params back requests a new layout that uses them.
                fragment2.mBannerIv.setLayoutParams(layoutParams)
            }
            28 -> {
                // Only the cast is performed; a target of another type throws ClassCastException.
                target as CustomDressActivity
            }
            else -> {
                val editText: EditText = target as COUIEditText
                // Focus is requested first, because the keyboard request below acts on the focused
                // view.
                editText.requestFocus()
                val inputMethodManager: InputMethodManager =
                    editText.getContext().getSystemService("input_method") as InputMethodManager
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may choose not
                // to honour.
                inputMethodManager.showSoftInput(editText, 1)
            }
        }
    }

}
