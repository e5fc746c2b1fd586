/*
 * Wraps the platform A2DP profile proxy: the constructor requests it, and
 * ServiceConnectionListener stores it in proxy once the service connects and copies already
 * connected devices into deviceCache. Until then connect, disconnect and isReady return false and
 * getConnectionStatus returns 0. connect keeps a cap on devices in use and uses
 * CachedDeviceComparator to pick which one to drop, while disconnect first lowers the device's
 * connection policy. Every platform call goes through proxy, so each operation depends on that
 * callback having run.
 */
package app.bluetooth.state;

import format.IntLogFormatter;

import app.common2.BundleFactory;
import app.common2.LogHelper;
import app.common2.StringUtils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import btprofile.A2dpUtils;

import app.utils.Logger2;


import java.util.ArrayList;
import java.util.List;

public class A2dpProfile implements LocalBluetoothProfile {
    /**
     * Shared device cache: connect reads exclusion and ordering data from it, and the listener
     * adds devices it has not seen before.
     */
    public final CachedBlueDeviceManager deviceCache;
    /**
     * Null until onServiceConnected runs, and set back to null by finalize; each public method
     * checks it before use.
     */
    public BluetoothA2dp proxy;
    public final LocalBluetoothAdapter profileManager;
    public final RemoteDeviceInfo sessionConfig;
    public static final ParcelUuid[] uuids = {RenmeZoUuids.A2DP_SINK, RenmeZoUuids.ADV_AUDIO_DIST};

    public A2dpProfile(Context context, LocalBluetoothAdapter localBluetoothAdapter, CachedBlueDeviceManager cachedBlueDeviceManager, RemoteDeviceInfo remoteDeviceInfo) {
        this.profileManager = localBluetoothAdapter;
        this.deviceCache = cachedBlueDeviceManager;
        this.sessionConfig = remoteDeviceInfo;
        // Profile id 2 is BluetoothProfile.A2DP; the proxy is not returned here but arrives later
        // through the listener.
        localBluetoothAdapter.getProfileProxy(context.getApplicationContext(), new ServiceConnectionListener(null), 2);
        if ("com.heytap.headset".equals(context.getPackageName())) {
        }
    }

    @Override
    public boolean connect(BluetoothDevice bluetoothDevice) {
        // Without a proxy nothing can be queried or changed, so the call fails at once.
        if (this.proxy == null) {
            return false;
        }
        // A null device skips the status check and goes straight to the capacity logic.
        if (bluetoothDevice != null) {
            int connectionStatus = getConnectionStatus(bluetoothDevice);
            StringBuilder statusMessage = LogHelper.newBuilderIntStr("A2DP profile connect connectionStatus : ", connectionStatus, ", device : ");
            statusMessage.append(Logger2.maskAddress(bluetoothDevice.getAddress()));
            Logger2.info("A2dpProfile", statusMessage.toString());
            // States 1 and 2 are STATE_CONNECTING and STATE_CONNECTED; the request counts as
            // already satisfied and no other device is touched.
            if (connectionStatus == 2 || connectionStatus == 1) {
                return true;
            }
        }
        BluetoothA2dp bluetoothA2dp = this.proxy;
        // Counts devices that are connected (2), connecting (1) or disconnecting (3), so a link
        // still being torn down still takes a slot.
        List<BluetoothDevice> list = bluetoothA2dp == null ? new ArrayList(0) : bluetoothA2dp.getDevicesMatchingConnectionStates(new int[]{2, 1, 3});
        // With this many devices already in use, one of them is disconnected before connecting.
        int limit = BluetoothFeatureConfig.multiDeviceEnabled ? 5 : 2;
        // Example: with multiDeviceEnabled false the limit is 2, so two devices already in use
        // make this connect drop one of them first.
        if (list != null && list.size() >= limit) {
            BluetoothDevice disconnectTarget = null;
            if (list.size() != 0) {
                if (list.size() == 1) {
                    disconnectTarget = list.get(0);
                } else {
                    // Only devices known to the cache and not marked excluded can be chosen for
                    // disconnection.
                    ArrayList cachedDevices = new ArrayList(list.size());
                    for (BluetoothDevice connectedDevice : list) {
                        CachedBluetoothDevice cachedDevice = this.deviceCache.findCachedDevice(connectedDevice);
                        if (cachedDevice != null && !cachedDevice.excluded) {
                            cachedDevices.add(cachedDevice);
                        }
                    }
                    if (cachedDevices.size() < 1) {
                        Logger2.warn("A2dpProfile", "CachedBluetoothDevice's list is empty");
                    } else {
                        // Sorts by ascending rank, with ties broken by descending sortKey, and the
                        // first entry is disconnected; for example, ranks 1 and 3 pick the rank-1
                        // device.
                        cachedDevices.sort(new CachedDeviceComparator(this));
                        disconnectTarget = ((CachedBluetoothDevice) cachedDevices.get(0)).device;
                    }
                }
            }
            // Runs even when no target was found and disconnectTarget is null; the connect that
            // follows does not depend on this result.
            boolean disconnected = A2dpUtils.disconnect(this.proxy, disconnectTarget);
            boolean connected = A2dpUtils.connect(this.proxy, bluetoothDevice);
            if (bluetoothDevice != null) {
                StringBuilder connectMessage = BundleFactory.concat("A2DP isConnect : ", connected, " device name : ");
                connectMessage.append(Logger2.maskName(bluetoothDevice.getName()));
                Logger2.info("A2dpProfile", connectMessage.toString());
            }
            if (disconnectTarget != null) {
                StringBuilder disconnectMessage = BundleFactory.concat("A2DP profile isDisconnect : ", disconnected, " device name : ");
                disconnectMessage.append(Logger2.maskName(disconnectTarget.getName()));
                Logger2.info("A2dpProfile", disconnectMessage.toString());
            }
            // The return value reflects only the connect attempt, not the disconnect.
            return connected;
        }
        // Below the limit the device is connected directly and nothing is disconnected.
        boolean connected = A2dpUtils.connect(this.proxy, bluetoothDevice);
        if (bluetoothDevice != null) {
            StringBuilder connectMessage = BundleFactory.concat("A2DP profile isConnect : ", connected, " device name : ");
            connectMessage.append(Logger2.maskName(bluetoothDevice.getName()));
            Logger2.info("A2dpProfile", connectMessage.toString());
        }
        return connected;
    }

    @Override
    public boolean disconnect(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.proxy;
        if (bluetoothA2dp == null) {
            return false;
        }
        // Lowers the connection policy to 100 before disconnecting.
        if (A2dpUtils.getConnectionPolicy(bluetoothA2dp, bluetoothDevice) > 100) {
            // Only a policy above 100 is rewritten; if the reflective call fails, the warning is
            // logged and the disconnect below still runs.
            try {
                BluetoothA2dp bluetoothA2dp2 = this.proxy;
                // The method is looked up by name with a (BluetoothDevice, int) signature through
                // Logger2.invokeMethod, and its result is cast to Boolean only for the log line.
                Boolean result = (Boolean) Logger2.invokeMethod(bluetoothA2dp2, "setConnectionPolicy", new Class[]{BluetoothDevice.class, int.class}, new Object[]{bluetoothDevice, 100});
                Logger2.info("BluetoothA2dpNative", "setPriority " + result + " 100");
            } catch (Exception e) {
                Logger2.warn("BluetoothA2dpNative", e.toString());
            }
        }
        Logger2.info("A2dpProfile", "disconnect: start disconnect A2DP profile");
        return A2dpUtils.disconnect(this.proxy, bluetoothDevice);
    }

    /**
     * Releases the profile-2 proxy through the default adapter when the object is finalized; any
     * Throwable is logged, so finalization does not throw.
     */
    @Override
    public void finalize() {
        if (this.proxy != null) {
            try {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(2, this.proxy);
                this.proxy = null;
            } catch (Throwable t) {
                Logger2.error("A2dpProfile", "Error cleaning up A2DP proxy", t);
            }
        }
    }

    @Override
    public int getConnectionStatus(BluetoothDevice bluetoothDevice) {
        StringBuilder message = StringUtils.newBuilder("getConnectionStatus: mService == null:");
        message.append(this.proxy == null);
        Logger2.info("A2dpProfile", message.toString());
        // Returns 0 (STATE_DISCONNECTED) instead of failing while the service is unbound, which
        // connect's 1/2 check then treats as not connected.
        if (this.proxy == null) {
            Logger2.info("A2dpProfile", "getConnectionStatus: A2DPProfile mService == null: return BluetoothProfile.STATE_DISCONNECTED");
            return 0;
        }
        Logger2.info("A2dpProfile", "getConnectionStatus: start method mService.getConnectionState(device)...");
        return this.proxy.getConnectionState(bluetoothDevice);
    }

    @Override
    public int getProfileId() {
        // 2 matches BluetoothProfile.A2DP and the id passed to getProfileProxy in the constructor.
        return 2;
    }

    @Override
    public boolean isAutoConnectable() {
        return true;
    }

    @Override
    public boolean isPreferred() {
        return true;
    }

    @Override
    public boolean isReady(BluetoothDevice bluetoothDevice) {
        // Ready means only that the proxy is bound; the device argument is not consulted.
        return this.proxy != null;
    }

    @Override
    public String toString() {
        return "A2DP";
    }

    /**
     * Receives the A2DP proxy and brings the device cache in line with the devices the platform
     * already reports as connected.
     */
    public final class ServiceConnectionListener implements BluetoothProfile.ServiceListener {
        /**
         * The formatter argument is ignored and the listener keeps no state of its own.
         */
        public ServiceConnectionListener(IntLogFormatter formatter) {
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
            A2dpProfile.this.proxy = (BluetoothA2dp) bluetoothProfile;
            List<BluetoothDevice> connectedDevices = A2dpProfile.this.proxy.getConnectedDevices();
            // Drains the returned list by removing its head on each pass, so each device is
            // handled once, in list order.
            while (!connectedDevices.isEmpty()) {
                BluetoothDevice device = connectedDevices.remove(0);
                CachedBluetoothDevice cachedDevice = A2dpProfile.this.deviceCache.findCachedDevice(device);
                // A device unknown to the cache is created with this profile's adapter and session
                // info before its state is updated.
                if (cachedDevice == null) {
                    A2dpProfile a2dpProfile = A2dpProfile.this;
                    cachedDevice = a2dpProfile.deviceCache.addDevice(a2dpProfile.profileManager, a2dpProfile.sessionConfig, device);
                }
                // State 2 is STATE_CONNECTED; refresh runs only after the profile state has been
                // recorded.
                cachedDevice.onProfileStateChanged(A2dpProfile.this, 2);
                cachedDevice.refresh();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }
}
