/*
 * Shows which devices the earbuds at the intent's "address" are connected to, and lets the user
 * toggle function type 17 through a confirm dialog. onCreate attaches the device, registers a
 * DeviceManager listener and a Bluetooth broadcast receiver, then initView fills the list from
 * cached states and sets the switch from cached function states. Incoming state info replaces the
 * list, and a confirmed toggle calls switchObveTo. The toggle's callback flips the switch and sets
 * mIsReconnecting, so the disconnect that follows does not close the screen; Bluetooth turning off
 * or any other disconnect does.
 */
package com.brilanex.onepluspods.settings.functionlist.multidevice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlalor.twspods.R
import com.brilanex.onepluspods.CoreManager
import com.brilanex.onepluspods.Equipment
import com.brilanex.onepluspods.device.DeviceInfoListener
import com.brilanex.onepluspods.device.DeviceManager
import com.brilanex.onepluspods.protocol.commands.ObveToStateInfo
import com.brilanex.onepluspods.support.BaseActivity
import com.brilanex.onepluspods.utils.Analytics
import com.brilanex.onepluspods.utils.Logger
import com.brilanex.onepluspods.utils.OnePlusPodsUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MultiDeviceActivity : BaseActivity() {
    companion object {
        private const val TAG = "MultiDeviceActivity"
    }

    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds only entries whose state is 0x02, after prepareDeviceList. It is replaced as a whole
     * on each update, and the adapter treats null as an empty list.
     */
    private var deviceList: List<ObveToStateInfo>? = null
    private val mAdapter = Adapter()
    private var mSwitchView: Switch? = null
    /**
     * Stays empty when the intent has no "address", because onCreate returns before setting it.
     */
    private var mAddress: String = ""
    private var mSwitchBar: View? = null
    /**
     * True from a successful toggle until the next STATE_CONNECTED broadcast for this address. It
     * is saved in the instance state so a recreated screen keeps ignoring the expected disconnect.
     */
    private var mIsReconnecting = false
    /**
     * Lets onDestroy skip unregisterReceiver when onCreate returned before registering.
     */
    private var mReceiverRegistered = false
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // A missing extra defaults to STATE_TURNING_OFF, so such a broadcast also closes
                // the screen.
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_TURNING_OFF
                )
                when (state) {
                    BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF -> finish()
                    else -> {}
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == action) {
                val address: String = mAddress
                val deviceChanged: BluetoothDevice? =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                // Broadcasts for other devices return here. A missing device also returns, because
                // a non-null string never equals null.
                if (!address.equals(deviceChanged?.address, ignoreCase = true)) return
                // The Int.MIN_VALUE default matches none of the checked states, so a missing extra
                // changes nothing.
                val connectionState: Int = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    Int.MIN_VALUE
                )
                if (connectionState == BluetoothAdapter.STATE_DISCONNECTED || connectionState == BluetoothAdapter.STATE_DISCONNECTING) {
                    // After a successful toggle the earbuds drop and restore the link, so this
                    // disconnect must not close the screen.
                    if (!mIsReconnecting) {
                        finish()
                    }
                } else if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
                    mIsReconnecting = false
                    // Re-enables the bar that was disabled when it was tapped.
                    mSwitchBar?.isEnabled = true
                }
            }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {

        override fun getItemCount(): Int {
            return deviceList?.size ?: 0
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // The "this device" label appears only on row 0, and only when the first entry's
            // address matches the local address ignoring case. For example, with [local, other]
            // row 0 shows it and row 1 hides it; with [other, local] neither row does.
            holder.mThisDevice.visibility =
                if ((deviceList?.get(0)?.address
                        .equals(
                            ConnectViewModel.getLocalAddress(), ignoreCase = true
                        )) && position == 0
                ) View.VISIBLE else View.GONE
            var name = deviceList?.get(position)?.name
            // Falls back to the address when the name is null or empty.
            if (name.isNullOrEmpty()) {
                name = deviceList?.get(position)?.address
            }
            holder.mDeviceName.text = name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(this@MultiDeviceActivity)
                    .inflate(R.layout.multi_device_item, mRecyclerView, false)
            )
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mDeviceName: TextView = itemView.findViewById(R.id.name)
            val mThisDevice: TextView = itemView.findViewById(R.id.thisDevice)
        }
    }

    private inner class DevicePropertyListener : DeviceInfoListener {

        override fun onReceiveObveToStateInfo(
            address: String?,
            devices: List<ObveToStateInfo>?
        ) {
            Logger.log(TAG, devices?.joinToString(separator = ","))
            // Ignores lists for other addresses and null lists, so the current list stays.
            if (mAddress.equals(address, ignoreCase = true) && devices != null) {
                deviceList = ConnectViewModel.prepareDeviceList(filterConnected(devices))
                // Posts the refresh to the main thread, so the adapter is never notified from the
                // caller's thread.
                GlobalScope.launch(Dispatchers.Main) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun onDeviceDisconnected(address: String?) {
            if (mAddress.equals(address, ignoreCase = true)) {
                // Attach the device again after it has disconnected
                CoreManager.getInstance().getDeviceController().attachDevice(mAddress)
            }
        }
    }

    private val mDevicePropertyListener: DevicePropertyListener = DevicePropertyListener()
    private fun initView() {
        // Recyclerview
        mRecyclerView = findViewById(R.id.devicesRecyclerView)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Seeds the list from cached states. If none are cached, prepareDeviceList receives null.
        deviceList = ConnectViewModel.prepareDeviceList(DeviceManager.getInstance().getObveToStates(mAddress)?.let { filterConnected(it) })
        mAdapter.notifyDataSetChanged()

        // Switchbar
        mSwitchView = findViewById(R.id.switchView)
        // Function type 17 is the multi-device connection, state 1 means on
        DeviceManager.getInstance().getFunctionStates(mAddress)?.let { functionStates ->
            mSwitchView?.isChecked = (functionStates.find {
                it.type == 17
            })?.state.let {
                // A missing type 17 entry or a null state leaves the switch unchecked; only state
                // 1 checks it.
                it != null && it == 1
            }
        } ?: kotlin.run {
            // Runs when no function states are cached for this address.
            mSwitchView?.isChecked = false
        }
        mSwitchBar = findViewById<View>(R.id.switchBar)?.apply {
            // A screen recreated mid-reconnect keeps the bar disabled until the connected
            // broadcast arrives.
            isEnabled = !mIsReconnecting
            setOnClickListener {
                // Disabled to block repeat taps. It is re-enabled on dialog cancel, a non-positive
                // button, a failed switch or reconnection.
                mSwitchBar?.isEnabled = false
                ConnectViewModel.showSwitchDialog(
                    this@MultiDeviceActivity,
                    mAddress,
                    mSwitchView?.isChecked ?: false,
                    mDialogListener
                )
            }
        }
    }

    private fun filterConnected(devices: List<ObveToStateInfo>): List<ObveToStateInfo>{
        return ArrayList<ObveToStateInfo>().apply {
            devices.forEach {
                // Keeps only entries with state 0x02, in input order; an empty input gives an
                // empty list.
                if (it.state == 0x02) {
                    this.add(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(this).inflate(
            R.layout.activity_multi_device,
            findViewById<View>(R.id.main_content) as ViewGroup?, true
        )
        setTitle(R.string.earphone_wear_detection_title)
        // Without an address nothing is attached or registered and initView never runs, leaving an
        // empty screen.
        mAddress = intent.getStringExtra("address") ?: return
        CoreManager.getInstance()?.getDeviceController()?.attachDevice(mAddress)
        DeviceManager.getInstance().registerListener(mDevicePropertyListener)
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(
            mBroadcastReceiver,
            intentFilter
        )
        mReceiverRegistered = true
        // Restores the flag saved under the TAG key; a fresh start gets false.
        mIsReconnecting = savedInstanceState?.getBoolean(TAG, false) ?: false
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceManager.getInstance().unregisterListener(mDevicePropertyListener)
        if (mReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver)
            mReceiverRegistered = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(TAG, mIsReconnecting)
    }

    private val mSwitchFeatureCallback: Equipment.SwitchFeatureStateListener =
        Equipment.SwitchFeatureStateListener { functionType, state ->
            if (functionType != 17) {
                return@SwitchFeatureStateListener
            }
            // On success the switch is flipped locally rather than re-read. The bar stays disabled
            // until the device reports connected again.
            if (state) {
                mIsReconnecting = true
                GlobalScope.launch(Dispatchers.Main) {
                    mSwitchView?.isChecked = !(mSwitchView?.isChecked ?: false)
                    Analytics.onEvent(
                        "dualconnection", "status",
                        if (mSwitchView?.isChecked ?: false) "0" else "1"
                    )
                }
            } else {
                Logger.log(TAG, "switch feature failed")
                // On failure the switch keeps its state, and the bar is re-enabled so the user can
                // retry.
                GlobalScope.launch(Dispatchers.Main) {
                    mSwitchBar?.isEnabled = true
                    Toast.makeText(
                        this@MultiDeviceActivity,
                        R.string.hearing_enhancement_usage_error_tips,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    private val mDialogListener: OnePlusPodsUtils.DialogInterfaceListener =
        object : OnePlusPodsUtils.DialogInterfaceListener {
            override fun onCancel(di: DialogInterface?) {
                // Dismissing the dialog re-enables the bar, because no request was sent.
                mSwitchBar?.isEnabled = true
            }

            override fun onClick(di: DialogInterface?, which: Int) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Requests the opposite of the current switch state. The bar stays disabled
                    // until mSwitchFeatureCallback reports back.
                    ConnectViewModel.switchObveTo(
                        mAddress, !(mSwitchView?.isChecked ?: false), mSwitchFeatureCallback
                    )
                } else {
                    mSwitchBar?.isEnabled = true
                }
            }
        }
}
