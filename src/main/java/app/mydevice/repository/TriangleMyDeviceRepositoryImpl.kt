/*
 * Connects the triangle-connection module with the system "my devices" app. It reads headset
 * records from that app's paired-device content provider and publishes them as observable lists
 * and per-address streams, and it forwards earphone events to the agent. updateAccountBondDevice
 * is the refresh path: it queries and parses each row, splits the headsets by bound status,
 * publishes the lists, runs the triangle sync calls and then refreshes the per-address streams.
 * The account-match checks and checkShowConnectCapsule read whatever lists the last refresh
 * published, so they return false or do nothing until a refresh has filled them. handleMessage
 * gives another process the same operations by message code.
 */
package app.mydevice.repository

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.account.AccountRepository
import app.dorvelin.AccountBondDevice
import app.common.ToastUtils
import app.dispatch2.ObserverDispatcher
import app.executor.MessengerServerHelper
import app.executor.ThreadPools
import app.network2.ControlPresenter
import app.task.RunnableTask
import app.task.TaskRunnable2
import app.triangle.sync.TriangleDeviceManager
import app.utils.AppContext
import app.utils.FeatureSupportUtils
import app.utils.JsonUtils
import app.utils.Logger
import app.utils2.BleSupportChecker
import app.utils2.BloomFilterUtils
import app.utils2.DeviceResourceCache
import ble.rssi.ScanDevice
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.triangle.repository.TriangleHeadsetRepository
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.mydevices.sdk.device.DeviceType
import com.oplus.mydevices.sdk.linkage.PairedDevice
import melody.whitelist.RelatedHeadsetSupplier
import melody.whitelist.WhiteListRepository
import mydevice.agent.CapsuleInfo2
import mydevice.CapsuleKind
import seize.SeizeConnectManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * melody-triangle与mydevices之间的通信实现类
 */
class TriangleMyDeviceRepositoryImpl : TriangleMyDeviceRepository() {

    companion object {
        private const val TAG = "TriangleMyDeviceRepository"

        /** Read by the dispatchers that run this repository's work; the value is not used. */
        const val REQUEST_CODE = 0
    }

    /**
     * Peer for the calls forwarded below, handed in by TriangleManager at start; while it is null
     * (the triangle module not started) those calls do nothing, and
     * bindOrUnbindAccount completes with 1.
     */
    var agent: TriangleDeviceManager? = null
    /**
     * When set, checkShowConnectCapsule drops the capsule while the screen is not interactive;
     * while null, that check is skipped and the capsule can still be shown.
     */
    var powerManager: PowerManager? = null

    // 已配对的设备信息
    private val pairedDeviceUri =
        Uri.parse("content://com.oplus.mydevices.DeviceCenterProvider").buildUpon()
            .appendPath("paired_device").build()

    // mydevices 事件的数据更新的Uri
    private val myDeviceEventUri =
        Uri.parse("content://com.oplus.mydevices.DeviceCenterProvider").buildUpon()
            .appendPath("my_device_event").build()


    // 通过账号关联的账号绑定设备列表
    internal val accountBondDeviceList = ControlPresenter<List<AccountBondDevice>>(emptyList())

    //变更的盒子资源
    private val boxUriChangedAccountBondDevice = ControlPresenter<AccountBondDevice>()

    //通过账号关联的账号绑定设备地址列表
    internal val accountBondDeviceAdrList = ControlPresenter<List<String>>(emptyList())

    //通过账号关联的账号失效设备列表
    internal val invalidAccountDeviceList = ControlPresenter<List<AccountBondDevice>>(emptyList())

    //删除的无效设备列表
    internal val deleteDeviceIdList = ControlPresenter<List<String>>(emptyList())

    /**
     * One observable per headset address, created on first request by
     * getOrCreateAccountBondDeviceLiveData and refreshed by notifyAccountBondDeviceList; entries
     * are only added in this class, and an address that leaves the bound list stays in the map
     * with a null value.
     */
    internal val liveDataAccountBondDeviceMap: ConcurrentHashMap<String, ControlPresenter<AccountBondDevice>> =
        ConcurrentHashMap()

    /**
     * Device ids of invalid (status 2) headsets first seen during a refresh; ids are only appended
     * here, and exposed to other classes as a plain field.
     */
    @JvmField
    internal val invalidDeviceIdList = ArrayList<String>()

    // myDevice设备的连接切换能力版本信息
    override var linkageVersion = -1
        set(version) {
            // It starts at -1, so isSupportBindAccount answers false until exactly 2 is stored;
            // every assignment is logged before it is stored.
            Logger.debug(TAG, "setLinkageVersion version = $version")
            field = version
        }

    // myDevice是否隐私同意
    internal var privacyStatementAccepted = -1

    /**
     * Last non-connected pairing state seen per address; checkShowConnectCapsule needs an entry
     * here before a connected state may raise a capsule.
     */
    private val pairingStateMap = PairingStateMap()

    /**
     * Elapsed-realtime stamp of the last connect capsule per address, used to keep capsules for
     * one address at least 3000 ms apart.
     */
    private val connectCapsuleTimeMap = ConnectCapsuleTimeMap()

    @JvmField
    internal val booleanLiveData = ObserverDispatcher(this, 6)

    // 监听mydevices重启的广播
    private val myDeviceListener: BroadcastReceiver = object : BroadcastReceiver() {
        // onReceive for a receiver registered without a handler runs on the main thread, so the
        // follow-up work is handed to the IO executor.
        override fun onReceive(context: Context, intent: Intent?) {
            Logger.info(TAG, "onReceive intent = $intent", null)
            if (intent == null) return
            if (intent.action == Intent.ACTION_PACKAGE_RESTARTED) {
                // For a package intent the data is a "package:<name>" URI, so the scheme-specific
                // part is the package name; intents with no data are ignored.
                val uri: Uri = intent.data ?: return
                val packageName = uri.getSchemeSpecificPart()
                // Only a restart of that one package triggers the reload task; restarts of any
                // other package pass through with nothing done.
                if ("com.heytap.mydevices" == packageName) {
                    ThreadPools.IoExecutorHolder.executor
                        .execute(RunnableTask(this@TriangleMyDeviceRepositoryImpl, 19))
                }
            }
        }
    }


    /**
     * Construction registers the restart listener at once, while the first task waits until
     * BleSupportChecker reports the basic functions as accepted.
     */
    init {
        Logger.debug(TAG, "init...")
        BleSupportChecker.postWhenBasicFunctionsAccepted(FragmentTask(this, 0))
        val intentFilter = IntentFilter()
        // The same action as Intent.ACTION_PACKAGE_RESTARTED, which onReceive checks; the
        // "package" data scheme is needed, or package broadcasts carrying package: URIs would not
        // match the filter.
        intentFilter.addAction("android.intent.action.PACKAGE_RESTARTED")
        intentFilter.addDataScheme("package")
        AppContext.context.registerReceiver(myDeviceListener, intentFilter)
    }

    /**
     * Each of these four getters returns the same ControlPresenter the refresh updates, cast to
     * the LiveData type the interface declares; nothing is copied, so observers see each update.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getLiveDataAccountBondDeviceList(): LiveData<List<AccountBondDevice?>?>? {
        return accountBondDeviceList as LiveData<List<AccountBondDevice?>?>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getLiveDataAccountBondDeviceAdrList(): LiveData<List<String?>?>? {
        return accountBondDeviceAdrList as LiveData<List<String?>?>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getLiveDataInvalidAccountDeviceList(): LiveData<List<AccountBondDevice?>?>? {
        return invalidAccountDeviceList as LiveData<List<AccountBondDevice?>?>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getLiveDataDeleteDeviceIdList(): LiveData<List<String?>?>? {
        return deleteDeviceIdList as LiveData<List<String?>?>
    }

    /**
     * 获取支持关联的耳机
     */
    @Suppress("UNCHECKED_CAST")
    override val supportRelatedHeadset: CompletableFuture<List<String?>?>
        get() = CompletableFuture.supplyAsync(
            RelatedHeadsetSupplier.RELATED_SOURCE
        ) as CompletableFuture<List<String?>?>

    /**
     * 获取支持三角连接的耳机
     */
    @Suppress("UNCHECKED_CAST")
    override val supportTriangleHeadset: CompletableFuture<List<String?>?>
        get() = CompletableFuture.supplyAsync(
            RelatedHeadsetSupplier.TRIANGLE_SOURCE
        ) as CompletableFuture<List<String?>?>

    /**
     * True only for a stored version of exactly 2; version 1, 3 or the initial -1 all give false.
     */
    override fun isSupportBindAccount(): Boolean {
        Logger.debug(TAG, "isSupportBindAccount myDeviceSupportedLinkageVersion: $linkageVersion")
        return linkageVersion == 2
    }

    /**
     * Computes two bit sets from the whitelist entry and live device state of the earphone and
     * hands them, with the caller's arguments, to the agent. Example: a whitelisted name with
     * noise-reduction modes and a triangle capability of 1 gives deviceFeature 8|4|2 = 14; a
     * triangle version of 3 gives linkageVersion 3. With no agent the future is already complete
     * with 1.
     */
    override fun bindOrUnbindAccount(
        adr: String?,
        name: String?,
        earphoneDTO: EarphoneDTO?,
        bound: Boolean,
        isForce: Boolean
    ): CompletableFuture<Int?> {
        // Stays 0 when there is no earphone or no name, so the agent then receives 0 and 0.
        var deviceFeature = 0
        // A local that hides the linkageVersion property; the stored version used by
        // isSupportBindAccount is neither read nor changed here.
        var linkageVersion = 0
        if (earphoneDTO != null && earphoneDTO.name != null) {
            val product = WhiteListRepository.getInstance().getByName(earphoneDTO.name)
            // Any earphone with a name gets 8 even when the whitelist has no entry for it.
            deviceFeature = 8
            if (product?.function != null) {
                if (product.function.noiseReductionMode?.isNotEmpty() == true) {
                    deviceFeature = deviceFeature or 4
                }
                // Bit 2 needs all four conditions: the product supports multi-device connect,
                // DeviceInfoManager knows the address and reports the support, the earphone switch
                // status is 1, and its triangle info reports capability 1.
                if (FeatureSupportUtils.isSupported(product.function.multiDevicesConnect)) {
                    // 如果盒子本身支持对接能力，则查看此盒子是否开启了此高级功能
                    val deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(earphoneDTO.macAddress)
                    if (deviceInfo != null) {
                        if (deviceInfo.getSupportMultiDeviceConnect()) {
                            if (earphoneDTO.getObveToSwitchStatus() == 1) {
                                val triangleInfo = deviceInfo.getTriangleInfo()
                                if (triangleInfo != null) {
                                    if (triangleInfo.getCapability() == 1) {
                                        deviceFeature =
                                            deviceFeature or 2
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The same chain of checks is repeated to read the triangle version instead of the
        // capability.
        if (earphoneDTO != null && earphoneDTO.name != null) {
            val product = WhiteListRepository.getInstance().getByName(earphoneDTO.name)
            if (product?.function != null) {
                if (FeatureSupportUtils.isSupported(product.function.multiDevicesConnect)) {
                    // 如果盒子本身支持对接能力，则查看此盒子是否开启了此高级功能
                    val deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(earphoneDTO.macAddress)
                    if (deviceInfo != null) {
                        if (deviceInfo.getSupportMultiDeviceConnect()) {
                            if (earphoneDTO.getObveToSwitchStatus() == 1) {
                                val triangleInfo = deviceInfo.getTriangleInfo()
                                if (triangleInfo != null) {
                                    // A version of -1 is skipped; otherwise only bits 1 and 2 are
                                    // copied, so version 7 gives 3 and version 4 gives 0.
                                    if (triangleInfo.getVersion() != -1) {
                                        if ((triangleInfo.getVersion() and 1) != 0) {
                                            linkageVersion = linkageVersion or 1
                                        }
                                        if ((triangleInfo.getVersion() and 2) != 0) {
                                            linkageVersion = linkageVersion or 2
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Logger.debug(TAG, "bindOrUnbindAccount deviceFeature = " + deviceFeature + " , linkageVersion = " + linkageVersion + " adr = " + adr)
        // agent is read twice here, so this relies on it not changing between the null check and
        // the call.
        return if (this.agent != null) {
            agent!!.bindOrUnbindAccount(adr, name, earphoneDTO, bound, isForce, deviceFeature, linkageVersion)
        } else CompletableFuture.completedFuture<Int?>(1)
    }

    /**
     * Builds the repository record from a provider record, adding box image and capsule video URIs
     * from the local resource cache. A colour id that fails to parse becomes -1, both URIs are
     * then null, and the record still keeps the raw colour id string.
     */
    private fun toAccountBondDevice(pairedDevice: PairedDevice): AccountBondDevice {
        val colorId: Int = try {
            Integer.valueOf(pairedDevice.getColorId())
        } catch (e: NumberFormatException) {
            Logger.error(TAG, "updateHeadsets NumberFormatException! getColorId = " + pairedDevice.getColorId())
            -1
        }
        val boxImageUri: String? = if (colorId != -1) DeviceResourceCache.readBoxImageUri(
            pairedDevice.getMac(), pairedDevice.getProductId(), colorId
        ) else null
        val capsuleVideoUri: String? =
            if (colorId != -1) DeviceResourceCache.readCapsuleVideoUri(
                pairedDevice.getMac(), pairedDevice.getProductId(), colorId
            ) else null
        return AccountBondDevice(
            pairedDevice.getSsoid(), pairedDevice.getAccountKey(),
            pairedDevice.getDeviceId(), pairedDevice.getDeviceName(),
            pairedDevice.getMac(), pairedDevice.getProductId(),
            pairedDevice.getColorId(), pairedDevice.getServerDeviceId(),
            boxImageUri, capsuleVideoUri
        )
    }

    /**
     * Synchronized so two refreshes can't interleave their publishes. Any query failure or a null
     * cursor returns before publishing, so the previous lists stay in place; a query with zero
     * rows publishes three empty lists.
     */
    @Synchronized
    @SuppressLint("Recycle")
    override fun updateAccountBondDevice() {
        var cursor: Cursor? = null
        try {
            val contentResolver = AppContext.context.getContentResolver()
            if (contentResolver != null) {
                cursor = contentResolver.query(pairedDeviceUri, null, null, null, null)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "updateAccountBondDevice error: ", e)
        }
        if (cursor == null) {
            Logger.error(TAG, "updateAccountBondDevice cursor is null!")
            return
        }
        val accountBondDevices: MutableList<AccountBondDevice> = ArrayList<AccountBondDevice>()
        val accountBondDeviceAdrList: MutableList<String> = ArrayList<String>()
        val invalidAccountBondDevices: MutableList<AccountBondDevice> = ArrayList<AccountBondDevice>()
        val count = cursor.getCount()
        Logger.debug(TAG, "updateAccountBondDevice count: $count")
        // Rows go in order; each row's "data" column holds one JSON record, and when the column is
        // missing no row is read but empty lists are still published.
        if (count > 0 && cursor.moveToFirst()) {
            val dataIndex: Int = cursor.getColumnIndex("data")
            if (dataIndex >= 0) {
                do {
                    val data: String? = cursor.getString(dataIndex)
                    // In a do-while, continue jumps to moveToNext, so a null or unparsable row is
                    // skipped and the loop goes on.
                    if (data == null) {
                        Logger.warn(TAG, "updateAccountBondDevice data is null!")
                        continue
                    }
                    val pairedDevice: PairedDevice?

                    pairedDevice = JsonUtils.fromJson(data, PairedDevice::class.java)

                    if (pairedDevice == null) {
                        continue
                    }
                    if (pairedDevice.getMac() != null) {
                        // Only headset records count, and the bound status picks the list: 1 means
                        // bound, 2 means invalid, and any other status is left out of both lists.
                        if (pairedDevice.getDeviceType() == DeviceType.HEADSET.typeName) {
                            Logger.debug(TAG, "updateAccountBondDevice pairedDevice.deviceName = " + Logger.maskName(pairedDevice.getDeviceName()) + ", boundStatus = " + pairedDevice.getBoundStatus() + ", adr = " + Logger.mac(pairedDevice.getMac()) + ", accountKey = " + Logger.maskKey(pairedDevice.getAccountKey()))
                            if (pairedDevice.getBoundStatus() == 1) {
                                val accountBondDevice: AccountBondDevice = toAccountBondDevice(pairedDevice)
                                accountBondDevices.add(accountBondDevice)
                                accountBondDeviceAdrList.add(pairedDevice.getMac())
                                var colorId = -1
                                val tempColorId = accountBondDevice.colorId
                                // The colour id is parsed again for EarphoneRepository; an empty
                                // or non-numeric value is sent as -1.
                                if (tempColorId != null && !tempColorId.isEmpty()) {
                                    try {
                                        colorId = tempColorId.toInt()
                                    } catch (e: NumberFormatException) {
                                        Logger.error(TAG, "updateAccountBondDevice e = " + e.message)
                                    }
                                }

                                EarphoneRepository.getInstance().updateEarphoneInfo(
                                    accountBondDevice.mac,
                                    accountBondDevice.deviceName,
                                    accountBondDevice.productId,
                                    colorId
                                )
                                //没有盒子图片的时候 加载一下
                                if (TextUtils.isEmpty(accountBondDevice.boxImageUri)) {
                                    // Records with no cached box image start async downloads that
                                    // later publish on boxUriChangedAccountBondDevice, not through
                                    // this refresh.
                                    loadBoxAndCapsuleUris(accountBondDevice)
                                }
                            } else if (pairedDevice.getBoundStatus() == 2) {
                                // Invalid devices are still converted so the match checks can read
                                // their account keys and ssoid.
                                val accountBondDevice: AccountBondDevice = toAccountBondDevice(pairedDevice)
                                invalidAccountBondDevices.add(accountBondDevice)
                                val mDeviceId = accountBondDevice.mDeviceId
                                if (mDeviceId != null) {
                                    // The comparison is against the list published by the previous
                                    // refresh, since this refresh publishes its own only after the
                                    // loop; a device id already in that list is not added again,
                                    // but one seen twice in the same refresh is.
                                    val oldValue: List<AccountBondDevice>? = invalidAccountDeviceList.getValue()
                                    val isNew = oldValue == null ||
                                        oldValue.none { device: AccountBondDevice -> mDeviceId == device.mDeviceId }

                                    if (isNew) {
                                        Logger.debug(TAG, "updateAccountBondDevice new invalid device, adr = " + Logger.mac(
                                            accountBondDevice.mac
                                        ))
                                        invalidDeviceIdList.add(mDeviceId)
                                    }
                                }
                            }
                        } else {
                            Logger.debug(TAG, "updateAccountBondDevice not headset!, pairedDevice.deviceType = " + pairedDevice.getDeviceType() + ", pairedDevice.deviceName = " + Logger.maskName(pairedDevice.getDeviceName()) + ", adr = " + Logger.mac(pairedDevice.getMac()))
                        }
                    } else {
                        Logger.warn(TAG, "updateAccountBondDevice pairedDevice is null = false")
                    }
                } while (cursor.moveToNext())
            }
        }
        // Publishing happens after the cursor is closed, in this order: bound list, address list,
        // invalid list, then the triangle sync calls, which run after all three lists are set.
        cursor.close()
        accountBondDeviceList.update(accountBondDevices)
        this.accountBondDeviceAdrList.update(accountBondDeviceAdrList)
        invalidAccountDeviceList.update(invalidAccountBondDevices)
        //进行三角连接信息同步
        TriangleHeadsetRepository.getInstance().syncHostTriangleVersionInfoToEarphone()
        TriangleHeadsetRepository.getInstance().syncHostIsDorveLinOpened()
        // Per-address streams are refreshed last, so an observer of one address sees its device
        // after the whole-list observers do.
        notifyAccountBondDeviceList(accountBondDevices)
    }

    /**
     * The name says id, but the check runs against the bound headset addresses; it is false before
     * the first refresh publishes a list.
     */
    override fun isInAccountBondDeviceList(deviceId: String): Boolean {
        val temp = accountBondDeviceAdrList.getValue()
        return temp != null && temp.contains(deviceId)
    }

    /**
     * Two passes: first every tracked address no longer in the new list gets null, then every
     * device with an address gets its current record, and a stream is created for any address not
     * yet tracked. Example: tracked {A, B} with new list [B, C] sends null to A, updates B and
     * creates C.
     */
    fun notifyAccountBondDeviceList(accountBondDevices: List<AccountBondDevice>) {
        for ((key, value) in liveDataAccountBondDeviceMap.entries) {
            var deviceFound = false
            // An empty list clears every tracked stream.
            if (accountBondDevices.isEmpty()) {
                value.update(null)
                continue
            }
            for (device in accountBondDevices) {
                if (key == device.mac) {
                    Logger.debug(TAG, "notifyAccountBondDevice deviceFound!")
                    deviceFound = true
                    break
                }
            }
            Logger.debug(TAG, "notifyAccountBondDevice deviceFound = $deviceFound")
            if (!deviceFound) {
                value.update(null)
            }
        }
        if (!accountBondDevices.isEmpty()) {
            for (device in accountBondDevices) {
                if (device.mac == null) continue
                // Creating the stream here lets a later getAccountBondDeviceLiveData for this
                // address return it already filled.
                getOrCreateAccountBondDeviceLiveData(device.mac!!).update(device)
            }
        }
    }

    /**
     * Fires the box image and capsule video requests in parallel when the colour id parses; a
     * colour id of -1 requests nothing.
     */
    fun loadBoxAndCapsuleUris(accountBondDevice: AccountBondDevice) {
        val colorId = ToastUtils.parseInt(accountBondDevice.colorId, -1)
        if (colorId != -1) {
            val completableFuture: CompletableFuture<String?> = DeviceResourceCache.requestBoxImage(
                accountBondDevice.mac, accountBondDevice.productId, colorId
            )
            // With no executor given, thenAcceptAsync runs on the common ForkJoinPool. An empty or
            // null result is dropped, so observers see a change only when a URI arrived.
            completableFuture.thenAcceptAsync({ uriStr: String? ->
                Logger.debug(TAG, "requestBoxRes uriStr = $uriStr")
                if (!TextUtils.isEmpty(uriStr)) {
                    accountBondDevice.boxImageUri = uriStr
                    // The original record is updated in place and a copy is posted, so the object
                    // already handed to observers isn't changed afterwards by the other request's
                    // callback.
                    boxUriChangedAccountBondDevice.update(
                        accountBondDevice.copy()
                    )
                }
            })
            val completableFuture1: CompletableFuture<String?> =
                DeviceResourceCache.requestCapsuleVideo(
                    accountBondDevice.mac, accountBondDevice.productId, colorId
                )
            // Independent of the box request; each arrival posts its own copy, so observers can
            // receive two updates for one device.
            completableFuture1.thenAcceptAsync({ uriStr: String? ->
                Logger.debug(TAG, "requestBoxRes uriStr = $uriStr")
                if (!TextUtils.isEmpty(uriStr)) {
                    accountBondDevice.capsuleVideoUri = uriStr
                    boxUriChangedAccountBondDevice.update(
                        accountBondDevice.copy()
                    )
                }
            })
        }
    }

    /**
     * Packs the scan result's name, address and status flags into one EarphoneStatus for the
     * agent; a null device or missing agent sends nothing.
     */
    override fun sendBleEarphoneStatus(device: ScanDevice?) {
        if (device == null) return
        if (this.agent != null) {
            agent!!.sendBleEarphoneStatus(
                EarphoneStatus(
                    device.getName(),
                    device.getAddress(),
                    device.isMultiConnectionOpened(),
                    device.isAnotherDeviceDorveLinOn(),
                    device.isInBusy(),
                    device.isInCalling(),
                    device.isScreenOn()
                )
            )
        }
    }

    override fun syncHeadsetWear(adr: String?, inEarOld: Boolean, inEarNow: Boolean) {
        if (this.agent != null) {
            agent!!.syncHeadsetWear(
                adr,
                inEarOld,
                inEarNow
            )
        }
    }

    override fun syncEarphoneStatus(
        adr: String?,
        triangleInfo: TriangleInfo?,
        linkConnectionIsOpen: Boolean
    ) {
        if (this.agent != null) {
            agent!!.syncEarphoneStatus(
                adr,
                triangleInfo,
                linkConnectionIsOpen
            )
        }
    }

    override fun syncShowCapsule(capsuleInfo: CapsuleInfo2?) {
        if (this.agent != null) {
            agent!!.syncShowCapsule(capsuleInfo)
        }
    }

    override fun syncSetUnActive(adr: String?, triangleInfo: TriangleInfo?, isUnActive: Boolean) {
        if (this.agent != null) {
            agent!!.syncSetUnActive(
                adr,
                triangleInfo,
                isUnActive
            )
        }
    }

    /**
     * Handles a change that the "my devices" app reports on its device table: the event type and
     * the ids it names (see TaskRunnable2, kind 9).
     */
    fun handleDeviceInfoChangeEvent(eventType: String?, deviceIds: String?) {
        // run() is called directly, so the work happens on the caller's thread and has finished
        // when this returns.
        TaskRunnable2(this, eventType, deviceIds, 9).run()
    }

    /**
     * Returns -1 until something else stores a value.
     */
    override fun getMyDevicePrivacyStatementAccepted(): Int {
        return privacyStatementAccepted
    }

    override fun manualDisconnect(address: String) {
        if (this.agent != null) {
            agent!!.manualDisconnect(
                address
            )
        }
    }

    /**
     * Serves requests from another process: each known code reads its arguments from the message
     * bundle under "arg1" to "arg5" or "value", then replies or registers a listener, and returns
     * true; any other code returns false.
     */
    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.getData()
        when (msg.what) {
            24001 -> {
                // The bundle needs this class loader to unparcel the EarphoneDTO.
                bundle.classLoader = TriangleMyDeviceRepositoryImpl::class.java.classLoader
                // On API 33 and above the typed getParcelable is used; older releases need the
                // untyped form.
                val earphoneDTO: EarphoneDTO? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("arg3", EarphoneDTO::class.java)
                } else {
                    bundle.getParcelable("arg3")
                }
                // The reply waits for the future from bindOrUnbindAccount, so the caller gets the
                // agent's result, or 1 when there is no agent.
                MessengerServerHelper.replyWithFuture(
                    msg,
                    bindOrUnbindAccount(
                        bundle.getString("arg1"),
                        bundle.getString("arg2"),
                        earphoneDTO,
                        bundle.getBoolean("arg4"),
                        bundle.getBoolean("arg5")
                    )
                )
                return true
            }

            // The reply is sent straight away with null and does not wait for the IO task to
            // finish.
            24005 -> {
                ThreadPools.IoExecutorHolder.executor.execute(FragmentTask(this, 1))
                MessengerServerHelper.reply(msg, null)
                return true
            }

            24006 -> {
                // These three codes subscribe the caller to the whole-list streams that
                // updateAccountBondDevice publishes.
                MessengerServerHelper.startListen(msg, accountBondDeviceList)
                return true
            }

            24007 -> {
                MessengerServerHelper.startListen(msg, invalidAccountDeviceList)
                return true
            }

            24013 -> {
                MessengerServerHelper.startListen(msg, accountBondDeviceAdrList)
                return true
            }

            24014 -> {
                MessengerServerHelper.replyWithFuture(msg, supportRelatedHeadset)
                return true
            }

            24015 -> {
                MessengerServerHelper.replyWithFuture(msg, supportTriangleHeadset)
                return true
            }

            24016 -> {
                // A missing address turns into the empty string, which then gets its own entry in
                // the per-address map.
                val adr = bundle.getString("arg1") ?: ""
                MessengerServerHelper.startListen(msg, getAccountBondDeviceLiveData(adr))
                return true
            }

            24017 -> {
                // This code reads its address under "value" rather than "arg1"; a missing value is
                // passed on as the empty string.
                val adr = bundle.getString("value") ?: ""
                manualDisconnect(adr)
                MessengerServerHelper.reply(msg, null)
                return true
            }
        }
        return false
    }

    /**
     * 扫描到耳机时，检查是否需要提示连接胶囊
     */
    @Synchronized
    override fun checkShowConnectCapsule(device: ScanDevice) {
        // Runs a chain of early returns; only a scan that passes them all raises a CONNECT
        // capsule. Order matters: the pairing map is written for non-connected states before the
        // account checks, and the time stamp is taken only after every check has passed, so a
        // rejected scan does not start the 3000 ms interval.
        if (TextUtils.isEmpty(device.getAccountKeyFilter())) {
            Logger.debug(TAG, "checkShowConnectCapsule accountKeyFilter is empty!")
            return
        }
        if (TextUtils.isEmpty(device.getAddress())) {
            Logger.error(TAG, "checkShowConnectCapsule adr is empty!")
            return
        }
        if (TextUtils.isEmpty(device.getName())) {
            Logger.error(TAG, "checkShowConnectCapsule name is empty!")
            return
        }
        val rssi = device.getRssi()
        // Readings whose magnitude is above 50 are ignored: -62 returns here, -45 goes on.
        if (Math.abs(rssi) > 50) {
            Logger.debug(TAG, "checkShowConnectCapsule rssi is invalid, rssi = $rssi")
            return
        }
        val product = WhiteListRepository.getInstance()
            .getByProductIdAndName(device.getProductId(), device.getName())
        if (product == null) {
            Logger.debug(TAG, "checkShowConnectCapsule device not in whitelist!")
            return
        }
        val name = device.getName() ?: product.name
        // A product id of 0 falls back to the whitelist entry's id; any other id is formatted by
        // ToastUtils. This id keys the cached box and video resources.
        val id = if (device.getProductId() == 0) {
            product.id
        } else {
            ToastUtils.formatProductId(device.getProductId())
        }
        // Example: a capsule raised at elapsed time 10000 ms blocks the same address until 13000
        // ms; the absolute value also covers a stored stamp later than now.
        if (connectCapsuleTimeMap.containsKey(device.getAddress()) &&
            Math.abs(SystemClock.elapsedRealtime() - connectCapsuleTimeMap[device.getAddress()]!!) < 3000L
        ) {
            Logger.debug(TAG, "checkShowConnectCapsule interval too small!")
            return
        }
        Logger.debug(
            TAG,
            "checkShowConnectCapsule pairingState = " + device.getPairingState() + ", adr = " + Logger.mac(
                device.getAddress()
            )
        )
        // Any state other than 4 only records the state and returns, so an earlier non-4 state
        // must be seen before a state of 4 can pass.
        if (device.getPairingState() != 4) {
            pairingStateMap[device.getAddress()] = device.getPairingState()
            Logger.debug(TAG, "checkShowConnectCapsule pairingState not CONNECTED!")
            return
        }
        // 过滤耳机从非已连接的状态转为已连接状态
        if (!pairingStateMap.containsKey(device.getAddress())) {
            // A state of 4 without a recorded earlier state is ignored, so an earphone first seen
            // already connected raises nothing.
            Logger.debug(TAG, "checkShowConnectCapsule pairingStateMap not contains!")
            return
        }
        // The entry is taken out here, so further scans in state 4 stop at the check above until a
        // non-connected state is recorded again.
        pairingStateMap.remove(device.getAddress())
        // When EarphoneRepository reports the address as available, no connect capsule is raised.
        if (EarphoneRepository.getInstance().isAvailable(device.getAddress())) {
            // 窗口显示时，屏蔽掉连接提示
            Logger.debug(TAG, "checkShowConnectCapsule discoveryDialog is showing")
            return
        }
        // Screen off means no capsule, and no time stamp is stored for it.
        if (powerManager != null) {
            val interactive = powerManager!!.isInteractive()
            if (!interactive) {
                return
            }
        }
        val dto: EarphoneDTO? =
            EarphoneRepository.getInstance().getEarphone(device.getAddress())
        // An address with no earphone record in EarphoneRepository raises nothing.
        if (dto == null) return
        //如果耳机已经和melody连接上或正在连接 就不提示
        if (dto.aclConnectionState == 2 || dto.aclConnectionState == 1
            || dto.connectionState == 2 || dto.connectionState == 1
        ) {
            Logger.debug(TAG, "checkShowConnectCapsule aclConnectionState is connected or connecting!")
            return
        }
        //用户未登录
        val ssoid = AccountRepository.getInstance().getSsoid()
        // No ssoid means no signed-in account to match against, so nothing is raised.
        if (TextUtils.isEmpty(ssoid)) {
            Logger.debug(TAG, "checkShowConnectCapsule ssoid is empty")
            return
        }
        // Only an account key filter that matches a key bound to this address and ssoid lets the
        // capsule through.
        if (!isMatchCurrentAccountByFilter(
                device.getAddress(),
                device.getAccountKeyFilter(),
                ssoid!!
            )
        ) {
            Logger.debug(TAG, "checkShowConnectCapsule isMatchCurrentAccountByFilter is false")
            return
        }
        // From here on the capsule will be raised, so the throttle stamp is stored now.
        connectCapsuleTimeMap.put(
            device.getAddress(),
            SystemClock.elapsedRealtime()
        )

        // Either URI may be empty; an empty one is left ungranted and passed on in the capsule as
        // it is.
        var boxUri = DeviceResourceCache.getBoxImageUri(
            device.getAddress(), id, device.getColor()
        )
        if (!TextUtils.isEmpty(boxUri)) {
            DeviceResourceCache.grantUriPermissionToMyDevice(boxUri)
        }
        var videoUri = DeviceResourceCache.getCapsuleVideoUri(
            device.getAddress(), id, device.getColor()
        )
        if (!TextUtils.isEmpty(videoUri)) {
            DeviceResourceCache.grantUriPermissionToMyDevice(videoUri)
        }
        // The same address, the box and video URIs, the scanned name and an empty last field go
        // into the capsule.
        val capsuleInfo = CapsuleInfo2(
            device.getAddress(),
            CapsuleKind.CONNECT,
            boxUri,
            videoUri,
            device.getName(),
            ""
        )
        // The self-seize for the address is started before the capsule is handed to the agent.
        SeizeConnectManager.InstanceHolder.INSTANCE.startSeizeBySelf(device.getAddress())
        Logger.debug(TAG, "checkShowConnectCapsule showCapsule CONNECT")
        // With no agent set this does nothing, yet the time stamp above is already stored.
        syncShowCapsule(capsuleInfo)
    }

    /**
     * Returns the address's stream and seeds it from the current bound list, so a new observer
     * gets the record without waiting for the next refresh; an address not in the list leaves the
     * stream's value unchanged.
     */
    override fun getAccountBondDeviceLiveData(macAddress: String): LiveData<AccountBondDevice?> {
        val liveData = getOrCreateAccountBondDeviceLiveData(macAddress)
        val list = accountBondDeviceList.getValue()
        var dev: AccountBondDevice? = null
        if (list != null) {
            dev = list.firstOrNull { macAddress == it.mac }
        }
        if (dev != null) {
            liveData.update(dev)
        }
        @Suppress("UNCHECKED_CAST")
        return liveData as LiveData<AccountBondDevice?>
    }

    /**
     * computeIfAbsent on the ConcurrentHashMap keeps one stream per address even when callers
     * race.
     */
    private fun getOrCreateAccountBondDeviceLiveData(adr: String): ControlPresenter<AccountBondDevice> {
        return liveDataAccountBondDeviceMap.computeIfAbsent(
            adr
        ) { ControlPresenter<AccountBondDevice>() }
    }

    override fun getBoxUriChangedAccountBondDevice(): LiveData<AccountBondDevice> {
        return boxUriChangedAccountBondDevice
    }

    /**
     * True only when one bound record has the same address, ssoid and account key; any empty
     * argument or an empty list gives false.
     */
    override fun isMatchCurrentAccountBykey(
        address: String,
        accountKey: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) return false
        if (TextUtils.isEmpty(accountKey)) return false
        if (TextUtils.isEmpty(currentSsoid)) return false
        val accountInfoList: List<AccountBondDevice>? = accountBondDeviceList.getValue()
        if (accountInfoList != null && !accountInfoList.isEmpty()) {
            for (info in accountInfoList) {
                if (address == info.mac && currentSsoid == info.ssoid) {
                    if (accountKey == info.accountKey) {
                        return true
                    }
                }
            }
        } else {
            Logger.warn(TAG, "isMatchCurrentAccountBykey accountInfoList is empty!")
        }
        return false
    }

    /**
     * The same exact match as above, run against the invalid (status 2) list.
     */
    override fun isMatchInvalidAccountBykey(
        address: String,
        accountKey: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) return false
        if (TextUtils.isEmpty(accountKey)) return false
        if (TextUtils.isEmpty(currentSsoid)) return false
        val accountInfoList: List<AccountBondDevice>? = invalidAccountDeviceList.getValue()
        if (accountInfoList != null && !accountInfoList.isEmpty()) {
            for (info in accountInfoList) {
                if (address == info.mac && currentSsoid == info.ssoid) {
                    if (accountKey == info.accountKey) {
                        return true
                    }
                }
            }
        } else {
            Logger.warn(TAG, "isMatchCurrentAccountBykey accountInfoList is empty!")
        }
        return false
    }

    /**
     * Matches against a scanned filter instead of a raw key. It gathers the byte form of every
     * bound key for this address and ssoid and asks BloomFilterUtils which of them the filter
     * holds; an index of 0 or more means a match.
     */
    override fun isMatchCurrentAccountByFilter(
        address: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) {
            Logger.warn(TAG, "isMatchCurrentAccountByFilter address is empty")
            return false
        }
        if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger.warn(TAG, "isMatchCurrentAccountByFilter accountKeyFilter is empty")
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            Logger.warn(TAG, "isMatchCurrentAccountByFilter currentSsoid is empty")
            return false
        }
        val accountInfoList: List<AccountBondDevice>? = accountBondDeviceList.getValue()
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            Logger.warn(TAG, "isMatchCurrentAccountByFilter accountInfoList is empty")
            return false
        }
        val accountInfoKeyList: MutableList<ByteArray?> = ArrayList()
        for (info in accountInfoList) {
            if (!TextUtils.isEmpty(info.accountKey) && !TextUtils.isEmpty(info.ssoid) && !TextUtils.isEmpty(
                    info.mac
                )
            ) {
                // Records with an empty key, ssoid or address, or with a different address or
                // ssoid, are skipped; a key that decodes to null or zero bytes is skipped too.
                if (info.mac == address && info.ssoid == currentSsoid) {
                    val accountKeyFuter = ToastUtils.hexToBytes(info.accountKey)
                    if (null != accountKeyFuter && accountKeyFuter.isNotEmpty()) accountInfoKeyList.add(
                        accountKeyFuter
                    )
                }
            }
        }
        // With no candidate key the filter is never checked and the answer is false.
        if (accountInfoKeyList.size == 0) {
            Logger.warn(TAG, "isMatchCurrentAccountByFilter accountKeyBytesList.size is 0")
            return false
        }
        var index = -1
        try {
            // An IllegalArgumentException from the lookup leaves index at -1, so the answer is
            // false.
            index = BloomFilterUtils.findTargetByBloomFilter(
                accountInfoKeyList,
                16,
                ToastUtils.hexToBytes(accountKeyFilter),
                null
            )
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "isMatchCurrentAccountByFilter e = " + e.message)
        }
        Logger.warn(TAG, "isMatchCurrentAccountByFilter index = $index")
        return index >= 0
    }

    /**
     * The same filter match as isMatchCurrentAccountByFilter, run against the invalid (status 2)
     * list.
     */
    override fun isMatchInvalidAccountByFilter(
        address: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) {
            Logger.warn(TAG, "isMatchInvalidAccountByFilter address is empty")
            return false
        }
        if (TextUtils.isEmpty(accountKeyFilter)) {
            Logger.warn(TAG, "isMatchInvalidAccountByFilter accountKeyFilter is empty")
            return false
        }
        if (TextUtils.isEmpty(currentSsoid)) {
            Logger.warn(TAG, "isMatchInvalidAccountByFilter currentSsoid is empty")
            return false
        }
        val accountInfoList: List<AccountBondDevice>? = invalidAccountDeviceList.getValue()
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            Logger.warn(TAG, "isMatchInvalidAccountByFilter accountInfoList is empty")
            return false
        }
        val accountInfoKeyList: MutableList<ByteArray?> = ArrayList()
        for (info in accountInfoList) {
            if (!TextUtils.isEmpty(info.accountKey) && !TextUtils.isEmpty(info.ssoid) && !TextUtils.isEmpty(
                    info.mac
                )
            ) {
                if (info.mac == address && info.ssoid == currentSsoid) {
                    val accountKeyFuter = ToastUtils.hexToBytes(info.accountKey)
                    if (null != accountKeyFuter && accountKeyFuter.isNotEmpty()) accountInfoKeyList.add(
                        accountKeyFuter
                    )
                }
            }
        }
        if (accountInfoKeyList.size == 0) {
            Logger.warn(TAG, "isMatchInvalidAccountByFilter accountKeyBytesList.size is 0")
            return false
        }
        var index = -1
        try {
            index = BloomFilterUtils.findTargetByBloomFilter(
                accountInfoKeyList,
                16,
                ToastUtils.hexToBytes(accountKeyFilter),
                null
            )
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "isMatchInvalidAccountByFilter e = " + e.message)
        }
        Logger.warn(TAG, "isMatchInvalidAccountByFilter index = $index")
        return index >= 0
    }

    /**
     * A LinkedHashMap in insertion order that drops its oldest entry once a sixth is added, so at
     * most five addresses are tracked; putting a key that is already present does not move it.
     */
    private class PairingStateMap : LinkedHashMap<String, Int>() {
        public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Int>): Boolean {
            return size > 5
        }
    }

    /**
     * Holds at most five addresses in the same way, so a sixth address pushes the oldest one out
     * and lets that one raise a capsule again without waiting.
     */
    private class ConnectCapsuleTimeMap : LinkedHashMap<String, Long>() {
        public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>): Boolean {
            return size > 5
        }
    }
}
