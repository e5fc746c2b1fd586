/*
 * Tracks Bluetooth addresses in a seized state and watches connection-state broadcasts.
 * startSeizeBySelf records the time in seizedBySelf and schedules a SeizeTimeoutTask on the
 * TriangleHandler handler. stopSeize, called directly or by that task after 15 seconds, clears the
 * address from both maps and cancels its pending task. The receiver registered in the constructor
 * filters broadcasts and posts each remaining one as a CallbackTask on the same handler, so
 * timeouts and broadcast handling run on that handler's thread.
 */
package seize;

import app.common2.BundleFactory;
import app.common2.StringUtils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.bluetooth.gatt.CallbackTask;
import app.bluetooth3.BluetoothDeviceUtils;
import app.triangle.sync.TriangleHandler;
import app.utils.AppContext;
import app.utils.Logger2;

import com.oplus.melody.leaudio.model.LeAudioRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeizeConnectManager {
    /** Tag for Seize connection Manager */
    public static final String TAG = "SeizeConnectManager";

    /**
     * Milliseconds, passed to postDelayed, so a self seize that is never stopped ends 15 seconds
     * after it started.
     */
    public static final int LINK_BACK_A2DP_TIMEOUT = 15000;


    /**
     * Maps an address to a timestamp; this class only reads and removes entries here.
     */
    public final Map<String, Long> seizedByMyDevice = new ConcurrentHashMap<>();

    /**
     * Maps an address to SystemClock.elapsedRealtime() at the moment startSeizeBySelf ran.
     */
    public final Map<String, Long> seizedBySelf = new ConcurrentHashMap<>();

    /**
     * Lets stopSeize find and cancel the pending timeout for an address.
     */
    public final Map<String, SeizeTimeoutTask> timeoutTasks = new ConcurrentHashMap<>();

    public BroadcastReceiver mReceiver = new ConnectReceiver();

    /**
     * Receives the connection-state broadcasts; CallbackTask handles its disconnects through outer.
     */
    public class ConnectReceiver extends BroadcastReceiver {
        /** Read by CallbackTask only; it carries no state. */
        public static final int INIT_MARKER = 0;
        public final SeizeConnectManager outer = SeizeConnectManager.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that shouldIgnore rejects, broadcasts without a device and broadcasts for
            // LE-only devices are dropped before anything is posted.
            if (BluetoothDeviceUtils.shouldIgnore(intent)) {
                return;
            }
            BluetoothDevice bluetoothDevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (bluetoothDevice == null) {
                Logger2.error(TAG, "mReceiver device is null return");
                return;
            }

            if (LeAudioRepository.getInstance().isLeOnlyDevice(bluetoothDevice.getAddress())) {
                Logger2.error(TAG, "It is a LeOnly device, return.");
                return;
            }

            // Defaults to -1 when the broadcast has no state extra. The state and device are
            // handled on the handler thread rather than inside the receiver.
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
            TriangleHandler.Holder.INSTANCE.handler.post(new CallbackTask(this, state, bluetoothDevice));
        }
    }

    public static class InstanceHolder {
        /**
         * Created on first access to INSTANCE, which registers the receiver, so AppContext.context
         * must be set by then.
         */
        public static final SeizeConnectManager INSTANCE = new SeizeConnectManager(null);
    }

    public SeizeConnectManager(StringUtils stringUtils) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        // The LE audio action is added only on API level 31 and above.
        if (Build.VERSION.SDK_INT >= 31) {
            intentFilter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED");
        }
        // Each constructed instance registers its own receiver with the application context.
        AppContext.context.registerReceiver(this.mReceiver, intentFilter);
    }

    public boolean isSeizeConnectByMyDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger2.error(TAG, "isSeizeConnectByMyDevice address is empty return");
            return false;
        }
        // Empty or null addresses are logged and answered false rather than passed to the map,
        // which would reject a null key.
        return this.seizedByMyDevice.containsKey(address);
    }

    public boolean isSeizeConnectBySelf(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger2.error(TAG, "isSeizeConnectBySelf address is empty return");
            return false;
        }
        return this.seizedBySelf.containsKey(address);
    }

    public void startSeizeBySelf(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger2.error(TAG, "startSeizeBySelf address is empty return");
            return;
        }
        BundleFactory.logWithAddress(address, StringUtils.newBuilder("startSeizeBySelf address:"), TAG);
        // Example: a call at elapsedRealtime 100000 stores 100000 and queues a timeout that runs
        // stopSeize near 115000, unless stopSeize runs first.
        this.seizedBySelf.put(address, SystemClock.elapsedRealtime());
        SeizeTimeoutTask mSeizeTimeoutTask = new SeizeTimeoutTask(address);
        timeoutTasks.put(address, mSeizeTimeoutTask);
        TriangleHandler.Holder.INSTANCE.handler.postDelayed(mSeizeTimeoutTask, LINK_BACK_A2DP_TIMEOUT);
    }


    public void stopSeize(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger2.error(TAG, "stopSeize address is empty return");
            return;
        }
        BundleFactory.logWithAddress(address, StringUtils.newBuilder("stopSeize address:"), TAG);
        // Both maps are cleared even if only one holds the address; removing a missing key has no
        // effect.
        this.seizedByMyDevice.remove(address);
        this.seizedBySelf.remove(address);
        SeizeTimeoutTask SeizeTimeoutTask = timeoutTasks.get(address);
        if (SeizeTimeoutTask != null) {
            // Cancelling the queued task keeps it from calling stopSeize again later for this
            // address.
            TriangleHandler.Holder.INSTANCE.handler.removeCallbacks(SeizeTimeoutTask);
            timeoutTasks.remove(address);
        }
    }

    public class SeizeTimeoutTask implements Runnable {
        public boolean done = false;
        public String address;

        public SeizeTimeoutTask(String address) {
            this.address = address;
        }

        @Override
        public void run() {
            // Runs on the TriangleHandler handler thread when the delay elapses and clears all
            // seize state for the address.
            stopSeize(this.address);
        }

    }

}
