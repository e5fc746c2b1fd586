/*
 * Wraps one BluetoothDevice with values read from it: name, class and a sort key, which refresh
 * fills at construction and again whenever it is called. The connected flag does not come from the
 * device. It reflects only the last state passed to onProfileStateChanged. connect only starts
 * bonding when the device has no bond.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * A remote device as the settings screens keep it: its name, class and sort keys, and whether a
 * profile has it connected.
 */
public class CachedBluetoothDevice {
    public final Context context;
    public final LocalBluetoothAdapter localAdapter;
    public final RemoteDeviceInfo remoteDeviceInfo;
    public final BluetoothDevice device;
    public String name;
    public BluetoothClass bluetoothClass;
    /** Left out when a profile picks a device to drop. */
    public boolean excluded;
    /** Lower ranks sort first; sortKey and sortOrder break ties. */
    public int rank;
    public String sortKey = "";
    public int sortOrder;
    public int profileState;
    /** Message-access reject state stored for this address; 0 when none was stored. */
    public int messageRejectState;

    public CachedBluetoothDevice(Context context, LocalBluetoothAdapter localAdapter, RemoteDeviceInfo remoteDeviceInfo, BluetoothDevice device) {
        this.context = context;
        this.localAdapter = localAdapter;
        this.remoteDeviceInfo = remoteDeviceInfo;
        this.device = device;
        // Calling refresh in the constructor means name, class and sortKey are already set before
        // any caller sees the object.
        refresh();
    }

    public String getAddress() {
        return this.device.getAddress();
    }

    public boolean isConnected() {
        // 2 is the platform's connected profile state; connecting (1) and disconnecting (3) both
        // count as not connected here.
        return this.profileState == 2;
    }

    /**
     * Bonds the device when it is not bonded; a bonded device's audio profiles connect through
     * the system.
     */
    public void connect(boolean connectAllProfiles) {
        // A bonded or bonding device is left alone, so a second call while bonding is in progress
        // does not start another bond.
        if (this.device.getBondState() == BluetoothDevice.BOND_NONE) {
            this.device.createBond();
        }
    }

    public void onProfileStateChanged(LocalBluetoothProfile profile, int state) {
        // The state is stored whichever profile reports it, and the profile argument itself is not
        // kept; isConnected reads this value.
        this.profileState = state;
    }

    /**
     * Reads the name and class again.
     */
    public void refresh() {
        this.name = this.device.getName();
        this.bluetoothClass = this.device.getBluetoothClass();
        // A device whose getName returns null sorts by its address string instead, so after
        // refresh sortKey is never null.
        this.sortKey = this.name != null ? this.name : getAddress();
    }
}
