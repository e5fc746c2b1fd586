/*
 * Shows a bottom-anchored dialog that takes a detected earphone from discovery through pairing,
 * connecting, a guide and a battery view, with the screen state kept in ConnectViewModel. The
 * companion object filters scan results (Element) and either launches the activity, hands the
 * element to an open dialog through a static lifecycle observer, or, while the keyguard is locked,
 * parks it until the user unlocks. Inside the activity, each go* method sets viewModel.state and
 * then shows or hides the same set of views, while the do* methods start a bond and GATT
 * connection or load the battery list. Callbacks from DeviceConnectionManager and DeviceManager,
 * plus guide-progress LiveData, move the state forward. finish() cancels every coroutine job the
 * view model holds, so no delayed step acts once the dialog is closing.
 */
package com.brilanex.onepluspods.newconnect

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ImageDecoder
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import compat.app.launch.util.IntentLauncher
import tracking.sdk.core.Analytics
import com.brilanex.onepluspods.OnePlusPodsApp
import com.brilanex.onepluspods.battery.BatteryInfo
import com.brilanex.onepluspods.config.ConfigManager
import com.brilanex.onepluspods.device.DeviceInfoListener
import com.brilanex.onepluspods.device.DeviceManager
import com.brilanex.onepluspods.newconnect.ConnectViewModel.ConnectState.*
import com.brilanex.onepluspods.protocol.commands.CommandResult
import com.brilanex.onepluspods.scan.Element
import com.brilanex.onepluspods.settings.DeviceConnectionManager
import com.brilanex.onepluspods.settings.functionlist.introduction.GuideActivity
import com.brilanex.onepluspods.settings.functionlist.introduction.GuideObject
import com.brilanex.onepluspods.settings.functionlist.zenmode.ZenModeManager
import com.brilanex.onepluspods.utils.AppPrefs
import com.brilanex.onepluspods.utils.ListUtils
import com.brilanex.onepluspods.utils.Logger
import com.brilanex.onepluspods.utils.NameUtil
import com.ixlalor.twspods.R
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen state, address, product id and the coroutine jobs live in ConnectViewModel rather than in
 * activity fields, so a recreated activity can redraw the same screen by dispatching on
 * viewModel.state in onCreate.
 */
class ConnectActivity : AppCompatActivity() {

    companion object {

        const val TAG = "ConnectActivity"

        const val IS_RECONNECT = "IS_RECONNECT"
        /**
         * If the state is still CONNECTING 20 s after doConnecting starts, the dialog switches to
         * the failure view.
         */
        private const val CONNECT_TIMEOUT = 20000L
        /**
         * After the user dismisses the dialog before a connection exists, startActivity refuses to
         * reopen it for the same address for 3 minutes (180000 ms).
         */
        private const val MANUALLY_FINISH_TIMEOUT = 180000L
        /**
         * The battery-time view closes the dialog this long after it is first shown.
         */
        private const val AUTO_FINISH_TIMEOUT = 5000L
        /**
         * For a neck headset in READY_PAIRING, a mode-1 element starts connecting only after this
         * delay, and each newer element cancels the pending start.
         */
        private const val WAIT_CONNECT_TIMEOUT = 5000L

        /**
         * Maps an address to the time in ms of its last manual dismissal in a pre-connection
         * state. manuallyFinish writes it, and a closed-box element clears it. It lives in the
         * companion, so it outlasts each activity instance but not the process.
         */
        val manuallyFinishAddressTime = HashMap<String, Long>()

        /**
         * Set once the ACTION_USER_PRESENT receiver is registered on the application context, so
         * that at most one such receiver is added.
         */
        private var hasUserPresentReceiverRegistered = false
        /**
         * Holds the single element waiting for unlock. The receiver takes it, clears it and passes
         * it back through startActivity.
         */
        private var elementForKeyguradLocked: Element? = null

        /**
         * Gives the per-product folder of guide resources, named by the product id in lower-case
         * hex. For example, pid 4660 gives .../files/modelId/1234.
         */
        fun getResourceDir(pid: Int): String {
            return "${OnePlusPodsApp.getAppContext().filesDir.absolutePath}/modelId/${
                Integer.toHexString(pid)}"
        }

        /**
         * Entry point for a Bundle carrying product_id, device and state. It drops unsupported
         * product ids and bundles without a device, then builds an Element from the three values
         * and runs it through the checks of the overload below.
         */
        fun startActivity(data: Bundle) {
            val productId = data.getInt("product_id")
            if (!NameUtil.isSupportedTws(productId) && !NameUtil.isSupportedWireless(productId)) return
            val bluetoothDevice = data.getParcelable<BluetoothDevice>("device") ?: return
            val state = data.getShort("state")
            startActivity(Element(bluetoothDevice, productId, state))
        }

        /**
         * Decides whether a scanned element opens the dialog, is handed to the open dialog, or is
         * dropped. Product id and color are saved per address before any check, so they are stored
         * even when nothing is shown. The checks run in order: portrait only, Bluetooth on, known
         * product id, the needsO2 gate, neck headsets only in a non-zero pairing mode, and a
         * locked keyguard parking the element.
         */
        fun startActivity(element: Element) {
            AppPrefs.saveProductId(element.bluetoothDevice.address, element.productId)
            AppPrefs.saveColor(element.bluetoothDevice.address, element.color)
            if (OnePlusPodsApp.getAppContext().resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                Logger.info(TAG, "startActivity not portrait return")
                return
            }
            val adapter = DeviceConnectionManager.getInstance()
            if (!adapter.isBluetoothOn()) {
                Logger.info(TAG, "startActivity adapter off return")
                return
            }
            if (element.productId == 0) {
                Logger.error(TAG, "startActivity product id unknown")
                return
            }
            if (NameUtil.needsO2(element.productId) && !AppPrefs.isO2()) {
                Logger.info(TAG, "startActivity ${element.productId} not O2")
                return
            }
            if (NameUtil.isNeckHeadset(element.productId) && element.pairingMode == 0) {
                Logger.info(TAG, "startActivity neckheadset not in pairing mode")
                return
            }
            if (AppPrefs.isKeyguardLocked(OnePlusPodsApp.getAppContext())) {
                Logger.info(TAG, "startActivity keyguard locked")
                processElementForKeyguardLocked(element)
                return
            }
            // A closed-box element never opens a dialog. It clears the dismissal time so the next
            // open is not held back, and lets an open dialog close itself through onNewElement.
            if (element.isBoxClosed) {
                manuallyFinishAddressTime.remove(element.bluetoothDevice.address)
                activityObserver.listener?.onNewElement(element)
                return
            }
            // Mode 4 launches only when no dialog is alive (observer not at ON_CREATE). Modes
            // other than 0, 1 and 4 go straight to launching.
            if (element.pairingMode == 4) {
                if (activityObserver.state == Lifecycle.Event.ON_CREATE) return
            } else if (element.pairingMode == 0 || element.pairingMode == 1) {
                // Modes 0 and 1 are ignored while the device is connected. With a dialog alive
                // they are forwarded to it; otherwise they are held back for 3 minutes after a
                // manual dismissal. Example: dismissed at t=1,000,000 ms, a scan at t=1,100,000
                // gives 100,000 < 180,000 and returns. An address never dismissed uses 0, so the
                // difference is the whole current time and the launch goes ahead.
                if (adapter.getDeviceState(element.bluetoothDevice.address, null).isConnected()) return
                if (activityObserver.state == Lifecycle.Event.ON_CREATE) {
                    activityObserver.listener?.onNewElement(element)
                    return
                }
                if (System.currentTimeMillis() - (manuallyFinishAddressTime[element.bluetoothDevice.address] ?: 0L)
                    < MANUALLY_FINISH_TIMEOUT) {
                    Logger.info(TAG, "startActivity manually finish, wait max 3min")
                    return
                }
            }
            // Address, product id, name, color and pairing mode travel as extras. onCreate hands
            // this intent to viewModel.parseIntent and closes the dialog if that returns false.
            val intent = Intent(OnePlusPodsApp.getAppContext(), ConnectActivity::class.java)
                .putExtra("address", element.bluetoothDevice.address)
                .putExtra("productId", element.productId)
                .putExtra("address_name", element.bluetoothDevice.name)
                .putExtra("color", element.color)
                .putExtra("state", element.pairingMode)
            Logger.info(TAG, "startActivity element = $element")
            startActivity(intent)
        }

        /**
         * Keeps at most one element for replay after unlock, and registers the unlock receiver
         * lazily behind a double check of the flag. An element is stored only when none is
         * waiting, its box is open and its address is not bonded; its guide resources are then
         * preloaded. An element for the already stored address replaces it, or clears it if its
         * box is closed. Elements for other addresses are ignored.
         */
        private fun processElementForKeyguardLocked(element: Element) {
            if (!hasUserPresentReceiverRegistered) {
                synchronized(hasUserPresentReceiverRegistered) {
                    if (!hasUserPresentReceiverRegistered) {
                        hasUserPresentReceiverRegistered = true
                        OnePlusPodsApp.getAppContext().registerReceiver(object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {
                                // Each unlock consumes the stored element at most once. The
                                // receiver stays registered and serves later locks.
                                val lockedElement = elementForKeyguradLocked ?: return
                                elementForKeyguradLocked = null
                                startActivity(lockedElement)
                            }
                        }, IntentFilter().apply { addAction(Intent.ACTION_USER_PRESENT) })
                    }
                }
            }
            if (elementForKeyguradLocked == null) {
                if (!element.isBoxClosed && !isBonded(element.bluetoothDevice.address)) {
                    ZenModeManager.getInstance().preload(element.productId)
                    elementForKeyguradLocked = element
                }
            } else if (elementForKeyguradLocked != null
                    && elementForKeyguradLocked!!.bluetoothDevice.address == element.bluetoothDevice.address) {
                elementForKeyguradLocked = if (element.isBoxClosed) null else element
            }
        }

        /**
         * Last gate before launch. A bonded address opens the dialog only while it is connected,
         * and the intent is then marked IS_RECONNECT. An unbonded address opens the pairing flow.
         * FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the application context,
         * not an activity.
         */
        private fun startActivity(intent: Intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val address = intent.getStringExtra("address") ?: return
            if (isBonded(address)) {
                val adapter = DeviceConnectionManager.getInstance()
                if (!adapter.getDeviceState(address, null).isConnected()) {
                    Logger.debug(TAG, "bonded but not connected, return")
                    return
                }
                intent.putExtra(IS_RECONNECT, true)
            }
            // The launch goes through IntentLauncher when the preference asks for it, otherwise
            // directly through the application context.
            if (AppPrefs.useIntentLauncher()) {
                IntentLauncher.start(intent)
            } else {
                OnePlusPodsApp.getAppContext().startActivity(intent)
            }
        }

        /**
         * Without fileName, resources count as ready when the product folder exists and holds more
         * than two entries. With fileName, they count as ready when that file exists as a regular
         * file. Example: a folder with exactly two entries gives false, so the go* methods show
         * the default image instead of the video.
         */
        private fun isResourcePrepared(pid: Int, fileName: String? = null): Boolean {
            val resourceDir = getResourceDir(pid)
            if (fileName == null) {
                val dir = File(resourceDir)
                if (dir.exists() && dir.isDirectory && (dir.list()?.size ?: 0) > 2) return true
            } else {
                val file = File(resourceDir, fileName)
                if (file.exists() && file.isFile) return true
            }
            return false
        }

        /**
         * Matches the address against the adapter's bonded devices, upper-casing each bonded
         * address with Locale.ENGLISH before comparing. A null bonded set yields false.
         */
        private fun isBonded(address: String): Boolean {
            BluetoothAdapter.getDefaultAdapter().bondedDevices?.forEach {
                if (it.address.toUpperCase(Locale.ENGLISH) == address) return true
            }
            return false
        }

        /**
         * Static observer shared by all instances. state tells startActivity whether a dialog is
         * alive (ON_CREATE), and listener routes new elements to it. Only ON_CREATE and ON_DESTROY
         * are tracked, so a stopped but not yet destroyed dialog still counts as alive.
         */
        private val activityObserver = object : LifecycleObserver {

            var state = Lifecycle.Event.ON_DESTROY
            var listener: NewElement? = null

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                Logger.info(TAG, "activityObserver onCreate")
                state = Lifecycle.Event.ON_CREATE
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                Logger.info(TAG, "activityObserver onDestroy")
                state = Lifecycle.Event.ON_DESTROY
                // Dropping the listener on destroy stops startActivity from calling into a
                // destroyed activity.
                listener = null
            }
        }
    }

    /**
     * Lazy, so the ViewModel is fetched only after the activity is attached. As an AndroidX
     * ViewModel it survives configuration changes and keeps the state and jobs.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ConnectViewModel::class.java)
    }
    /**
     * Built on first read from video and viewModel, so video must be bound before any read;
     * onCreate calls findViewById first. onDestroy sets the field to null, after which a later
     * read would build a new player.
     */
    private var connectVideoPlayer: ConnectVideoPlayer? = null
        get() {
            if (field == null) {
                field = ConnectVideoPlayer(video!!, viewModel)
            }
            return field
        }

    private var name: TextView? = null
    private var mainButton: Button? = null
    private var video: TextureView? = null
    private var imageDefault: ImageView? = null
    private var summary: TextView? = null
    private var batteryFrameLayout: FrameLayout? = null
    private var connectFrameLayout: FrameLayout? = null
    private var leftConnectItemContainer: ConnectItemContainer? = null
    private var rightConnectItemContainer: ConnectItemContainer? = null
    private var boxConnectItemContainer: ConnectItemContainer? = null
    /**
     * Handles swipe gestures on the dialog. It is set to null in onDestroy, after which
     * onTouchEvent consumes every event.
     */
    private var flingManager: FlingManager? = FlingManager(this)
    /**
     * GATT handle from the last doConnecting. It is disconnected and closed before each new
     * attempt and in onDestroy.
     */
    private var connectGatt: BluetoothGatt? = null

    /**
     * Guide steps for this product, keeping only those whose isConnect is true. The list is built
     * on first use, so viewModel.productId must already be set.
     */
    private val guideList: List<GuideObject> by lazy {
        GuideObject.initGuideList(this, null, viewModel.productId) {
            it.isConnect
        }
    }

    /**
     * Bluetooth turning off closes the dialog. A connection of the shown address goes to battery
     * time when there is no usable guide (resources not ready, or the product is marked without
     * guide). Otherwise it goes to CONNECTED, where guide progress picks the next step. Disconnect
     * events are ignored.
     */
    private val bluetoothCallback = object : DeviceConnectionManager.BluetoothCallback {
        override fun onBluetoothStateChanged(state: Int) {
            if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                finish()
            }
        }
        override fun onConnectionStateChanged(address: String, isConnected: Boolean) {
            if (address != viewModel.address) return
            if (isConnected) {
                if (!isResourcePrepared(viewModel.productId)
                    || NameUtil.isWithoutGuide(viewModel.productId)) {
                    doGetBattery()
                    goBatteryTime()
                } else {
                    goConnected()
                }
            }
        }
    }
    private val buttonClickListener = View.OnClickListener {
        onButtonClick(it)
    }
    private val devicePropertyListener = object : DeviceInfoListener {

        // Status updates for the shown address close the dialog when command 3 in the list holds
        // true, which the log treats as the box cover closing. A missing command or a false value
        // leaves the dialog open.
        override fun onStatusChanged(address: String?, list: List<CommandResult>?) {
            if (viewModel.address != address) return
            if (ListUtils.findCommand(list, 3)?.booleanValue() == true) {
                Logger.info(TAG, "box cover close, finish")
                finish()
            }
        }

        // Battery updates for the shown address are always stored but redrawn only in
        // BATTERY_TIME. The redraw is posted to the main thread so the view changes run there,
        // whatever thread delivers the callback.
        override fun onBatteryChanged(address: String?, list: List<BatteryInfo>?) {
            Logger.debug(TAG, "onBatteryChanged batteryInfoList = $list")
            if (viewModel.address == address && list != null) {
                viewModel.batteryList = list
                if (viewModel.state == BATTERY_TIME) {
                    GlobalScope.launch(Dispatchers.Main) {
                        processItemContainer()
                    }
                }
            }
        }
    }
    /**
     * Added in onCreate with the activity as lifecycle owner, so it stops observing with the
     * activity.
     */
    private val guideProgressObserver = Observer<Int> {
        onGuideProgressChanged(it)
    }
    /**
     * Receives elements forwarded by startActivity while this dialog is alive, ignoring other
     * addresses. A closed box flings the dialog out and clears the dismissal time. For neck
     * headsets, a mode-1 element in READY_PAIRING schedules connecting after WAIT_CONNECT_TIMEOUT,
     * replacing any earlier schedule, and any other element cancels it. Then only mode 1 in
     * READY_NOT_PAIRING or PAIRING_FROM_NOT_PAIRING moves on: the first to READY_PAIRING, the
     * second straight into connecting.
     */
    private val newElement = object : NewElement {
        override fun onNewElement(element: Element) {
            if (viewModel.address != element.bluetoothDevice.address) {
                Logger.info(TAG, "${Logger.mask(viewModel.address)} is showing, ${Logger.mask(element.bluetoothDevice.address)} return")
                return
            }
            if (element.isBoxClosed) {
                flingManager?.flingOut(true, false)
                manuallyFinishAddressTime.remove(viewModel.address)
                return
            }
            if (NameUtil.isNeckHeadset(viewModel.productId)) {
                if (viewModel.state == READY_PAIRING && element.pairingMode == 1) {
                    viewModel.socKeyActionJob?.cancel()
                    // The delayed job runs on GlobalScope's default dispatcher, so the state
                    // change and the connect call are relaunched on Dispatchers.Main.
                    viewModel.socKeyActionJob = GlobalScope.launch {
                        delay(WAIT_CONNECT_TIMEOUT)
                        GlobalScope.launch(Dispatchers.Main) {
                            goConnecting()
                            doConnecting()
                        }
                    }
                } else {
                    viewModel.socKeyActionJob?.cancel()
                }
            }
            if ((viewModel.state != READY_NOT_PAIRING && viewModel.state != PAIRING_FROM_NOT_PAIRING)
                || element.pairingMode != 1) {
                return
            }
            viewModel.pairingMode = element.pairingMode
            if (viewModel.state == READY_NOT_PAIRING) {
                goReadyPairing()
            } else {
                goConnecting()
                doConnecting()
            }
        }
    }

    /**
     * Each go* method sets viewModel.state first, then sets the visibility of the same views
     * (button, summary, both frame layouts, image and video), so the screen depends only on the
     * latest call. Failure shows the static image and the fail text with no button.
     */
    private fun goConnectFail() {
        Logger.info(TAG, "goConnectFail")
        viewModel.state = CONNECT_FAIL
        mainButton?.visibility = View.GONE
        summary?.visibility = View.VISIBLE
        summary?.setText(R.string.oneplus_connect_fail)
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE
        imageDefault?.visibility = View.VISIBLE
        video?.visibility = View.GONE
    }

    /**
     * CONNECTED always shows the video. The next step comes from guide progress in
     * onGuideProgressChanged.
     */
    private fun goConnected() {
        Logger.info(TAG, "goConnected")
        viewModel.state = CONNECTED
        mainButton?.visibility = View.GONE
        summary?.visibility = View.VISIBLE
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE
        imageDefault?.visibility = View.GONE
        video?.visibility = View.VISIBLE
        summary?.setText(R.string.oneplus_complete)
    }

    private fun goConnecting() {
        Logger.info(TAG, "goConnecting")
        viewModel.state = CONNECTING
        mainButton?.visibility = View.GONE
        summary?.visibility = View.VISIBLE
        summary?.setText(R.string.oneplus_connecting)
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE

        // The video replaces the default image only when the product's resources are on disk and
        // the product has a guide. The ready and pairing states use the same rule.
        if (!isResourcePrepared(viewModel.productId) || NameUtil.isWithoutGuide(viewModel.productId)) {
            imageDefault?.visibility = View.VISIBLE
            video?.visibility = View.GONE
        } else {
            imageDefault?.visibility = View.GONE
            video?.visibility = View.VISIBLE
        }
    }

    /**
     * In a reconnect the button is hidden. Otherwise it opens the guide, or, for products without
     * a guide in ConfigManager, shows the completion text. The auto-close job starts only while
     * none is held, so a second call, such as after recreation, does not restart the 5 s
     * countdown.
     */
    private fun goBatteryTime() {
        Logger.info(TAG, "goBatteryTime")
        viewModel.state = BATTERY_TIME
        name?.text = viewModel.deviceName
        if (viewModel.isReconnect) {
            mainButton?.visibility = View.GONE
        } else if (ConfigManager.getInstance().hasGuide(viewModel.productId)) {
            mainButton?.visibility = View.VISIBLE
            mainButton?.setText(R.string.oneplus_guide_title)
        } else {
            mainButton?.visibility = View.VISIBLE
            mainButton?.setText(R.string.earphone_usage_guide_complete)
        }
        summary?.visibility = View.GONE
        batteryFrameLayout?.visibility = View.GONE
        connectFrameLayout?.visibility = View.VISIBLE
        processItemContainer()
        if (viewModel.autoFinishJob == null) {
            viewModel.autoFinishJob = GlobalScope.launch {
                Logger.info(TAG, "auto close dialog after displaying connected view for 5s")
                delay(AUTO_FINISH_TIMEOUT)
                finish()
            }
        }
    }

    /**
     * Shows the guide step indexed by guideProgress and clears the title and summary past the end
     * of guideList. Example: with 3 steps, progress 2 shows the last step and progress 3 clears
     * the text.
     */
    private fun goGuiding() {
        Logger.info(TAG, "goGuiding")
        viewModel.state = GUIDING
        mainButton?.visibility = View.GONE
        summary?.visibility = View.VISIBLE
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE
        imageDefault?.visibility = View.GONE
        video?.visibility = View.VISIBLE

        if (guideList.size > viewModel.guideProgress.value!!) {
            GuideObject.setTitleAndSummary(this,name,summary, guideList[viewModel.guideProgress.value!!], viewModel.address)
        } else {
            name?.text = null
            summary?.text = null
        }
    }

    /**
     * Neck headsets never enter this state. The call returns without changing the screen, so for
     * them a button press in READY_NOT_PAIRING changes nothing.
     */
    private fun goPairingFromNotPairing() {
        if (NameUtil.isNeckHeadset(viewModel.productId)) return
        Logger.info(TAG, "goPairingFromNotPairing")
        viewModel.state = PAIRING_FROM_NOT_PAIRING
        mainButton?.visibility = View.GONE
        summary?.visibility = View.VISIBLE
        summary?.setText(R.string.earphone_pair_mode_tip4)
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE

        if (!isResourcePrepared(viewModel.productId) || NameUtil.isWithoutGuide(viewModel.productId)) {
            imageDefault?.visibility = View.VISIBLE
            video?.visibility = View.GONE
        } else {
            imageDefault?.visibility = View.GONE
            video?.visibility = View.VISIBLE
        }
    }

    private fun goReadyNotPairing() {
        Logger.info(TAG, "goReadyNotPairing")
        viewModel.state = READY_NOT_PAIRING
        mainButton?.visibility = View.VISIBLE
        mainButton?.setText(R.string.oneplus_to_connect)
        summary?.visibility = View.GONE
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE

        if (!isResourcePrepared(viewModel.productId) || NameUtil.isWithoutGuide(viewModel.productId)) {
            imageDefault?.visibility = View.VISIBLE
            video?.visibility = View.GONE
        } else {
            imageDefault?.visibility = View.GONE
            video?.visibility = View.VISIBLE
        }
    }

    private fun goReadyPairing() {
        Logger.info(TAG, "goReadyPairing")
        viewModel.state = READY_PAIRING
        mainButton?.visibility = View.VISIBLE
        mainButton?.setText(R.string.oneplus_to_connect)
        summary?.visibility = View.GONE
        batteryFrameLayout?.visibility = View.VISIBLE
        connectFrameLayout?.visibility = View.GONE

        if (!isResourcePrepared(viewModel.productId) || NameUtil.isWithoutGuide(viewModel.productId)) {
            imageDefault?.visibility = View.VISIBLE
            video?.visibility = View.GONE
        } else {
            imageDefault?.visibility = View.GONE
            video?.visibility = View.VISIBLE
        }
    }

    /**
     * Reacts only in GUIDING or CONNECTED. A progress other than -1 keeps guiding unless the
     * player's guide object has contain_guide explicitly false; the null-safe comparison treats a
     * missing guide object as having a guide. Progress -1, or no guide, loads the battery list and
     * switches to battery time. UI changes are posted to the main thread.
     */
    private fun onGuideProgressChanged(guideProgress: Int?) {
        Logger.info(TAG, "guide progress change " + viewModel.state + " " + guideProgress)
        if (viewModel.state == GUIDING || viewModel.state == CONNECTED) {
            if (guideProgress != -1 && connectVideoPlayer?.guideObject?.contain_guide != false) {
                GlobalScope.launch(Dispatchers.Main) {
                    goGuiding()
                }
            } else {
                doGetBattery()
                GlobalScope.launch(Dispatchers.Main) {
                    goBatteryTime()
                }
            }
        }
    }

    /**
     * Pushes the current battery list into the left, right and box containers. Then, when
     * resources are ready, it loads their device images from the product folder, with only the
     * left image for neck headsets. A decode error, or a null file name hitting !!, is caught and
     * logged, and any images set before the failure stay in place.
     */
    private fun processItemContainer() {
        leftConnectItemContainer?.updateBattery(viewModel.batteryList)
        rightConnectItemContainer?.updateBattery(viewModel.batteryList)
        boxConnectItemContainer?.updateBattery(viewModel.batteryList)
        if (isResourcePrepared(viewModel.productId)) {
            try {
                if (NameUtil.isNeckHeadset(viewModel.productId)) {
                    val leftDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                        File(getResourceDir(viewModel.productId), connectVideoPlayer?.guideObject?.left_device_files!!)))
                    leftConnectItemContainer?.setDeviceImage(leftDrawable)
                } else {
                    val leftDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                        File(getResourceDir(viewModel.productId), connectVideoPlayer?.guideObject?.left_device_files!!)))
                    leftConnectItemContainer?.setDeviceImage(leftDrawable)
                    val rightDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                        File(getResourceDir(viewModel.productId), connectVideoPlayer?.guideObject?.right_device_files!!)))
                    rightConnectItemContainer?.setDeviceImage(rightDrawable)
                    val boxDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                        File(getResourceDir(viewModel.productId), connectVideoPlayer?.guideObject?.box_files!!)))
                    boxConnectItemContainer?.setDeviceImage(boxDrawable)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "set item image $e")
            }
        }
    }

    /**
     * The single button's action depends on the state. In READY_NOT_PAIRING it asks for pairing
     * mode, in READY_PAIRING it starts connecting, and in BATTERY_TIME it closes the dialog for
     * products without a guide or opens GuideActivity for this address. All other states ignore
     * clicks.
     */
    private fun onButtonClick(v: View) {
        when (viewModel.state) {
            READY_NOT_PAIRING -> {
                goPairingFromNotPairing()
            }
            READY_PAIRING -> {
                goConnecting()
                doConnecting()
            }
            BATTERY_TIME -> {
                if (NameUtil.isWithoutGuide(viewModel.productId)) {
                    finish()
                } else {
                    startActivity(Intent(this, GuideActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
                        "address", viewModel.address))
                }
            }
            else -> {
            }
        }
    }

    /**
     * An invalid address is logged and returns before any state change or watchdog. The 20 s
     * watchdog replaces any earlier one. Success reaches the dialog through bluetoothCallback,
     * since the GATT callback here is empty. The previous GATT is released before a new
     * autoConnect GATT is opened, and unbonded devices are asked to bond first.
     */
    private fun doConnecting() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val device: BluetoothDevice = try {
            bluetoothAdapter.getRemoteDevice(viewModel.address)
        } catch (e: Exception) {
            Logger.error(TAG, "get remote device " + e.message)
            return
        }
        viewModel.ioJob?.cancel()
        viewModel.ioJob = GlobalScope.launch {
            delay(CONNECT_TIMEOUT)
            if (viewModel.state == CONNECTING) {
                GlobalScope.launch(Dispatchers.Main) {
                    goConnectFail()
                }
            }
        }
        connectGatt?.disconnect()
        connectGatt?.close()
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            connectGatt = device.connectGatt(this, true, object : BluetoothGattCallback() {})
        } else {
            device.createBond()
            connectGatt = device.connectGatt(this, true, object : BluetoothGattCallback() {})
        }
    }

    /**
     * Takes a snapshot from DeviceManager. Later changes arrive through
     * devicePropertyListener.onBatteryChanged.
     */
    private fun doGetBattery() {
        viewModel.batteryList = DeviceManager.getInstance().getBatteryList(viewModel.address)
        Logger.debug(TAG, "doGetBattery viewModel.batteryList = ${viewModel.batteryList}")
    }

    /**
     * Dismissal by the user. In the four states before a connection, the time is recorded so
     * startActivity keeps the dialog from reopening for 3 minutes. Dismissals after connecting are
     * not recorded.
     */
    fun manuallyFinish() {
        finish()
        if (viewModel.state == READY_NOT_PAIRING || viewModel.state == READY_PAIRING
            || viewModel.state == PAIRING_FROM_NOT_PAIRING || viewModel.state == CONNECTING) {
            manuallyFinishAddressTime[viewModel.address] = System.currentTimeMillis()
        }
    }

    /**
     * Cancels and clears all four jobs held by the view model: delayed connect, connect watchdog,
     * auto-close and background watcher. Because the view model can outlive this instance, leaving
     * them running would let a delayed step act after the dialog is closing.
     */
    override fun finish() {
        super.finish()
        viewModel.socKeyActionJob?.cancel()
        viewModel.socKeyActionJob = null
        viewModel.ioJob?.cancel()
        viewModel.ioJob = null
        viewModel.autoFinishJob?.cancel()
        viewModel.autoFinishJob = null
        viewModel.connectVideoPlayerJob?.cancel()
        viewModel.connectVideoPlayerJob = null
    }

    /**
     * Order matters here. The intent is parsed before anything uses the address or product id,
     * views are bound before connectVideoPlayer is first read, and the new-element listener is
     * attached before the initial state is drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect)
        if (!viewModel.parseIntent(intent)) {
            finish()
            return
        }
        Logger.info(TAG, viewModel.toString())

        DeviceConnectionManager.getInstance().registerCallback(bluetoothCallback)
        DeviceConnectionManager.getInstance().registerAddress(viewModel.address)
        DeviceManager.getInstance().registerListener(devicePropertyListener)

        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
        // Initial mode 4 is a reconnect. The battery list is loaded and the state is set straight
        // to BATTERY_TIME with the shorter reconnect height. Other modes keep whatever state the
        // view model already holds.
        val height = if (viewModel.initialState == 4) {
            viewModel.isReconnect = true
            doGetBattery()
            viewModel.state = BATTERY_TIME
            resources.getDimension(R.dimen.reconnection_dialog_height).toInt()
        } else {
            resources.getDimension(R.dimen.connection_dialog_height).toInt()
        }
        // Adds the navigation bar height because the flags below lay the content out behind the
        // navigation bar.
        attributes.height = height + AppPrefs.getNavigationBarHeight(this)
        window.attributes = attributes
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // Slides the content up from one window height below its place to 0 over 350 ms.
        ObjectAnimator.ofFloat(findViewById<View>(android.R.id.content), "Y",
            attributes.height.toFloat(), 0f).run {
            duration = 350
            interpolator = PathInterpolator(0.4f, 0.0f, 0.3f, 1.0f)
            start()
        }
        title = null

        name = findViewById(R.id.name)
        name?.text = viewModel.deviceName

        mainButton = findViewById(R.id.mainButton)
        mainButton?.setOnClickListener(buttonClickListener)

        video = findViewById(R.id.video)
        imageDefault = findViewById(R.id.imageDefault)
        // Neck headsets show a panorama image from the product folder when resources are ready.
        // They fall back to the built-in drawable on any error or when resources are missing.
        if (NameUtil.isNeckHeadset(viewModel.productId)) {
            if (isResourcePrepared(viewModel.productId)) {
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        val panorama = ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                            File(getResourceDir(viewModel.productId), connectVideoPlayer?.guideObject?.panorama!!)))
                        imageDefault?.setImageDrawable(panorama)
                    } catch (e: Exception) {
                        Logger.error(TAG, "set panorama image $e")
                        imageDefault?.setImageResource(R.drawable.neck_default)
                    }
                }
            } else {
                imageDefault?.setImageResource(R.drawable.neck_default)
            }
        }
        summary = findViewById(androidx.appcompat.R.id.summary)
        // batteryFrameLayout is bound to R.id.connect and connectFrameLayout to R.id.batteryTime.
        // The battery-time view therefore shows connectFrameLayout, and every other state shows
        // batteryFrameLayout.
        batteryFrameLayout = findViewById(R.id.connect)
        connectFrameLayout = findViewById(R.id.batteryTime)
        leftConnectItemContainer = ConnectItemContainer(
            findViewById(R.id.left_connect_item_container), 1, viewModel.productId)
        rightConnectItemContainer = ConnectItemContainer(
            findViewById(R.id.right_connect_item_container), 2, viewModel.productId)
        boxConnectItemContainer = ConnectItemContainer(
            findViewById(R.id.box_connect_item_container), 3, viewModel.productId)
        viewModel.guideProgress.observe(this, guideProgressObserver)
        // This read of connectVideoPlayer creates the player, now that video is bound, and lets it
        // follow the activity lifecycle.
        lifecycle.addObserver(connectVideoPlayer!!)
        lifecycle.addObserver(activityObserver)
        activityObserver.listener = newElement
        // Redraws whatever state the view model holds, so a recreated activity returns to the same
        // screen.
        when (viewModel.state) {
            READY_NOT_PAIRING -> {
                goReadyNotPairing()
            }
            READY_PAIRING -> {
                goReadyPairing()
            }
            BATTERY_TIME -> {
                goBatteryTime()
            }
            PAIRING_FROM_NOT_PAIRING -> {
                goPairingFromNotPairing()
            }
            CONNECTING -> {
                goConnecting()
            }
            CONNECTED -> {
                goConnected()
            }
            GUIDING -> {
                goGuiding()
            }
            CONNECT_FAIL -> {
                goConnectFail()
            }
        }
        // Analytics tracking runs only once the statement is agreed. With prompts enabled for the
        // product, prompt state 0 shows the prompt and stores the user's choice, and state 1 is
        // reset to 0. Without agreement, the statement dialog is shown. Its positive button resets
        // the prompt state unless prompts are disabled for this product, records agreement and
        // starts tracking.
        if (AppPrefs.isStatementAgreed(this)) {
            Analytics.getInstance().track(Integer.toHexString(viewModel.productId), null)
            if (!NameUtil.isPromptDisabled(viewModel.productId)) {
                when (AppPrefs.getPromptDialogState(this)) {
                    0 -> {
                        AppPrefs.showPromptDialog(this, object : AppPrefs.DialogClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                when (which) {
                                    DialogInterface.BUTTON_NEGATIVE -> {
                                        AppPrefs.setOpenOrCloseNoTipDialog(this@ConnectActivity, false)
                                    }
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        AppPrefs.setOpenOrCloseNoTipDialog(this@ConnectActivity, true)
                                        AppPrefs.setOpenOrClosePromptDialog(this@ConnectActivity, 0)
                                    }
                                }
                            }
                        })
                    }
                    1 -> {
                        AppPrefs.setOpenOrClosePromptDialog(this, 0)
                    }
                }
            }
        } else {
            AppPrefs.showStatementDialog(this, object : AppPrefs.DialogClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (!NameUtil.isPromptDisabled(viewModel.productId)) {
                            AppPrefs.setOpenOrClosePromptDialog(this@ConnectActivity, 0)
                        }
                        AppPrefs.setStatementAgreed()
                        Analytics.getInstance().track(Integer.toHexString(viewModel.productId), null)
                    }
                }
            }, true)
        }
    }

    /**
     * Undoes the registrations made in onCreate and releases the GATT handle. The player and fling
     * manager references are then dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceManager.getInstance().unregisterListener(devicePropertyListener)
        DeviceConnectionManager.getInstance().unregisterCallback(bluetoothCallback)
        DeviceConnectionManager.getInstance().unregisterAddress(viewModel.address)
        connectGatt?.disconnect()
        connectGatt?.close()
        connectGatt = null
        flingManager = null
        connectVideoPlayer = null
    }

    /**
     * Back and Home are consumed and treated as a user dismissal, which may record the dismissal
     * time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Logger.info(TAG, "onKeyDown $keyCode")
            manuallyFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Cancels the background watcher started by onStop once the dialog is visible again.
     */
    override fun onStart() {
        super.onStart()
        viewModel.connectVideoPlayerJob?.cancel()
    }

    /**
     * When the dialog goes to the background without finishing, a watcher checks about every 5.5 s
     * (500 ms plus 5000 ms) whether the app has no started activities, then dismisses the dialog
     * as the user would. cancel() only marks the job, so manuallyFinish still runs before the next
     * delay ends the loop.
     */
    override fun onStop() {
        super.onStop()
        if (!isFinishing) {
            viewModel.connectVideoPlayerJob?.cancel()
            // Close the dialog once no activity of the app is started any more
            viewModel.connectVideoPlayerJob = GlobalScope.launch {
                while (true) {
                    delay(500)
                    Logger.info(TAG, "onStop delay")
                    try {
                        if (OnePlusPodsApp.getActivityStartCount() <= 0) {
                            cancel()
                            manuallyFinish()
                        }
                    } catch (e: Exception) {
                    }
                    delay(5000)
                }
            }
        }
    }

    /**
     * A touch that starts above the window (negative y) closes the dialog like Back. Every other
     * event goes to FlingManager; once onDestroy has cleared it, events are simply consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_DOWN && event.y.toInt() < 0) {
            Logger.info(TAG, "click to close connect dialog")
            manuallyFinish()
            return true
        }
        return flingManager?.onTouchEvent(event) ?: true
    }

    /**
     * Implemented by newElement and stored in activityObserver.listener while a dialog is alive.
     */
    interface NewElement {
        fun onNewElement(element: Element)
    }
}
