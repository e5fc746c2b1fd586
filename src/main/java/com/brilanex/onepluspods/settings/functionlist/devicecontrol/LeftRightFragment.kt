/*
 * Shows one list setting per entry of a parcelled preference object for one earbud address, and
 * sends the chosen function to the device as a command. onCreate reads the arguments and builds a
 * ListPreference for each entry that has functions. Each preference's key is the outer key plus
 * the entry title, and its summary comes from the command the factory builds from the device's
 * current commands. onPreferenceChange uses that same key to find the entry, rebuilds its command,
 * sets the new param and sends it. A receiver registered in onCreate and unregistered in onDestroy
 * closes the activity on Bluetooth shutdown or disconnection of this address.
 */
package com.brilanex.onepluspods.settings.functionlist.devicecontrol

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ixlalor.twspods.R
import com.brilanex.onepluspods.util.Analytics
import com.brilanex.onepluspods.utils.Logger
import com.brilanex.onepluspods.manager.DeviceManager
import com.brilanex.onepluspods.factory.CommandFactory

class LeftRightFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {

    private var preferenceOutside: PreferenceObject.PreferenceOutside? = null
    /**
     * Passed to every CommandFactory.create call; it stays 0 when the argument is absent.
     */
    private var buttonAction = 0
    private var address = ""
    /**
     * Guards onDestroy so it only unregisters a receiver that onCreate actually registered.
     */
    private var receiverRegistered = false

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        if (preference?.key == null || newValue !is String) {
            return true
        }
        val inside = preferenceOutside?.inside ?: return true
        // This lookup depends on the key format set in onCreate; if the two differ, the change is
        // accepted but no command is sent.
        val preferenceInside =
            inside.firstOrNull { preference.key == preferenceOutside!!.key + it.title } ?: return true

        val commands = DeviceManager.getInstance().getCommands(address)
        // A null type falls back to 0, matching the fallback used when the summaries are built.
        val command = CommandFactory.create(preferenceInside.type
            ?: 0, buttonAction, commands)
        if (command != null) {
            // newValue is the displayed label, because entryValues equal entries, so the param is
            // derived from that label text.
            command.param = FunctionHelper.getFunctionValue(newValue)
            Logger.log(TAG, "${preferenceInside.type} ${command.code} $newValue")
            CommandSender.send(address, List(1) { command })
            // Only code 3 is logged, with "0" when the param is 5 and "1" otherwise; types 1 and 2
            // pick the event name, and other types log nothing.
            if (command.code == 3) {
                when (preferenceInside.type ?: 0) {
                    1 -> Analytics.event("pinchleftearphonethree",
                        "select",
                        if (command.param != 5) "1" else "0")
                    2 -> Analytics.event("pinchrightearphonethree",
                        "select",
                        if (command.param != 5) "1" else "0")
                }
            }
        }
        // The summary changes even when no command was built; returning true lets the
        // ListPreference store the value.
        preference.summary = newValue
        return true
    }

    /**
     * Left empty because the preferences are added in onCreate instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate stops early when the arguments lack the preference object or the address; the
        // receiver is then never registered, so onDestroy skips unregistering it.
        preferenceOutside = arguments?.getParcelable<PreferenceObject.PreferenceOutside>("PreferenceObject") ?: return
        address = arguments?.getString("address") ?: return
        buttonAction = arguments?.getInt("BUTTON_ACTION") ?: 0
        addPreferencesFromResource(R.xml.left_right_control)
        val packageName = context?.packageName
        // The title is looked up as a string resource by the name stored in the object.
        activity?.setTitle(resources.getIdentifier(
            preferenceOutside!!.title, "string", packageName))

        val commands = DeviceManager.getInstance().getCommands(address)
        // Entries with null functions get no preference.
        preferenceOutside!!.inside?.forEach {
            it.functions?.let { functions ->
                val preference = ListPreference(requireActivity())
                preference.key = preferenceOutside!!.key + it.title
                preference.title = resources.getText(resources.getIdentifier(
                    it.title, "string", packageName))
                preference.setDialogTitle(resources.getIdentifier(it.functionsTitle,
                    "string",
                    packageName))
                val alternativeList =
                    functions.mapTo(ArrayList<CharSequence>()) { str ->
                        resources.getText(resources.getIdentifier(str, "string", packageName))
                    }.toTypedArray()
                preference.entries = alternativeList
                // Entries and values are the same labels, so the stored value is the label itself.
                preference.entryValues = alternativeList
                preferenceScreen.addPreference(preference)
                val command = CommandFactory.create(it.type ?: 0, buttonAction, commands)
                // When the factory returns null, param 0 is used for the initial summary and
                // value.
                val functionName = FunctionHelper.getFunctionName(command?.param ?: 0)
                preference.setSummary(functionName)
                preference.value = functionName
                preference.setOnPreferenceChangeListener(this)
            }
        }
        val filter = IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // The receiver is registered only while an activity is attached, and the flag records that
        // it was.
        activity?.let {
            it.registerReceiver(receiver, filter)
            receiverRegistered = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            activity?.unregisterReceiver(receiver)
            receiverRegistered = false
        }
    }

    // Closes the screen when Bluetooth is turning off or this device disconnects.
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // The default is STATE_TURNING_OFF, so an intent missing the extra also
                    // finishes the activity.
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF)
                    if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                        activity?.finish()
                    }
                }

                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    // MIN_VALUE matches neither checked state, so a missing extra is ignored.
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_CONNECTION_STATE, Int.MIN_VALUE)

                    if (state == BluetoothAdapter.STATE_DISCONNECTING
                        || state == BluetoothAdapter.STATE_DISCONNECTED) {
                        // The address comparison ignores case; a missing device gives null, which
                        // never equals the address.
                        if (address.equals(
                                intent.getParcelableExtra<BluetoothDevice>(
                                    BluetoothDevice.EXTRA_DEVICE)?.address, true)) {
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "LeftRightFragment"
    }
}
