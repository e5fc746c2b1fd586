package bluetooth.bridge

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext

/**
 * A Base class to handle the bluetooth state.
 *
 * @see [BluetoothCommandBridge]
 * @see [BluetoothMessageHandler]
 */
abstract class DeviceManagerProvider : LifecycleObserverBase() {

    abstract val receiveLiveData: LiveData<BluetoothReceiveDto<out Parcelable>>
    abstract val stateLiveData: LiveData<Boolean>

    /**
     * Returns true if the [connection state][getDeviceSetting] of the
     * [HEADSET][BluetoothProfile.HEADSET] profile is
     * [STATE_CONNECTED][BluetoothProfile.STATE_CONNECTED] and false otherwise.
     *
     * @param device the remote device to check
     * @return true if profile state is [STATE_CONNECTED][BluetoothProfile.STATE_CONNECTED]
     */
    fun isConnected(device: BluetoothDevice?): Boolean {
        // Only the HEADSET profile is consulted. A device connected on other profiles alone counts
        // as not connected.
        return getDeviceSetting(device, BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * Returns the state of the profile connection to the specific
     * remote device.
     *
     *  @param device remote bluetooth device.
     *  @param profile profile to be checked
     */
    abstract fun getDeviceSetting(device: BluetoothDevice?, profile: Int): Int

    /** True when every profile that is up for the device reports connected. */
    abstract fun isDeviceConnected(device: BluetoothDevice?): Boolean

    /** True when the device is connected on some profile. */
    abstract fun isDeviceEnabled(device: BluetoothDevice?): Boolean

    /** True when the device is connected on the given profile. */
    abstract fun isSettingEnabled(profile: Int, device: BluetoothDevice?): Boolean

    abstract fun setBluetoothEnabled(enabled: Boolean)

    companion object {
        // The process named after the package gets the handler, every other process the bridge.
        private val lazyInstance = lazy<DeviceManagerProvider> {
            // TextUtils.equals also tolerates a null process name, which never matches the package
            // name and so selects the bridge.
            val context = AppContext.context
            val activityThreadName = ProcessUtils.getProcessName(context)
            if (TextUtils.equals(context.packageName, activityThreadName)) {
                BluetoothMessageHandler()
            } else {
                BluetoothCommandBridge()
            }
        }

        /**
         * The default lazy is synchronized, so one implementation is chosen on the first call.
         * Every later call in that process returns it, and it never switches.
         */
        @JvmStatic
        fun getInstance(): DeviceManagerProvider {
            return lazyInstance.value
        }
    }
}
