/*
 * Gates Bluetooth access behind a singleton that checks a privacy feature flag and the Bluetooth
 * permission before it touches the default adapter. getRemoteDevice and isBluetoothEnabled both go
 * through isAdapterEnabled, which answers false when the adapter is missing or the flag is off. In
 * the main process the adapter state is read once and kept in cachedState, while other processes
 * ask the adapter on every call.
 */
package app.executor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import ixsalin.FeatureFlags;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.process.ProcessUtils;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;

public final class BluetoothHelper {
    public static final BluetoothHelper instance = new BluetoothHelper();
    /** The same helper under the name its Java callers read. */
    public static final BluetoothHelper INSTANCE = instance;
    /**
     * Starts at -1, meaning the state has not been read yet. isAdapterEnabled writes it only by
     * compareAndSet from that value, so the main process keeps reporting the first state it saw.
     */
    public final AtomicInteger cachedState = new AtomicInteger(-1);
    public boolean permissionGranted = false;

    public String getDeviceName(BluetoothDevice device) {
        if (device != null && hasBluetoothPermissions()) {
            return device.getName();
        }
        return null;
    }

    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (address != null && isAdapterEnabled(adapter)) ? adapter.getRemoteDevice(address) : null;
    }

    public boolean hasBluetoothPermissions() {
        // The || skips the permission query once it has passed, so a grant is latched while a
        // denial is re-checked on each call.
        permissionGranted = permissionGranted || BluetoothPermissionUtils.hasBluetoothPermission();
        LogHelper.appendAndLog(StringUtils.newBuilder("hasBluetoothPermissions "), permissionGranted, "MelodyBluetoothHelper");
        return permissionGranted;
    }

    public boolean isBluetoothEnabled() {
        return isAdapterEnabled(BluetoothAdapter.getDefaultAdapter());
    }

    @SuppressLint("MissingPermission")
    public boolean isAdapterEnabled(BluetoothAdapter adapter) {
        if (adapter == null || !FeatureFlags.INSTANCE.isBasicFunctionsAccepted()) {
            Logger2.info("MelodyBluetoothHelper", "isEnabled from default false");
            return false;
        }
        int state;
        if (ProcessUtils.isMainProcess(AppContext.context)) {
            state = cachedState.get();
            if (state < 0) {
                int adapterState = adapter.getState();
                cachedState.compareAndSet(state, adapterState);
                state = adapterState;
            }
        } else {
            state = adapter.getState();
        }
        return state == BluetoothAdapter.STATE_ON;
    }

    public void closeSocket(BluetoothSocket socket) throws IOException {
        if (FeatureFlags.INSTANCE.isBasicFunctionsAccepted()) {
            socket.close();
            return;
        }
        // With the flag off, the socket is left open and the caller gets this IOException instead.
        throw new IOException("socketClose disabled by privacy");
    }
}
