/*
 * Sets up a single shared manager that, given a Context, wires Bluetooth connection watching,
 * alive/event notification and device state observation together. The init method registers a
 * receiver for A2DP and headset connection-state broadcasts, then cross-links the connection
 * manager, alive notifier and state observer singletons through their fields. It then registers
 * the notifier's receiver for two custom actions behind a permission, starts the notifier and
 * begins observing device data.
 */
package com.oplus.melody.mydevices.triangle;

import android.content.Context;
import android.content.IntentFilter;

import base.app.common.data.repository.DeviceRepository;
import base.app.common.mydevices.triangle.BluetoothConnectionWatcher;
import base.app.common.mydevices.triangle.StateChangeCallback;
import base.app.common.mydevices.triangle.TriangleAliveNotifier;
import base.app.common.mydevices.triangle.TriangleConnectionManager;
import base.app.common.mydevices.triangle.TriangleStateObserver;
import base.app.util.context.ContextHolder;

public class TriangleManager {

    /**
     * The instance is built when this holder class is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static class Holder {
        public static final TriangleManager instance = new TriangleManager();
    }

    public static TriangleManager getInstance() {
        return Holder.instance;
    }

    /**
     * Each call registers both receivers anew, as nothing here records whether init already ran.
     */
    public void init(Context context) {
        ContextHolder.init(context);
        BluetoothConnectionWatcher bluetoothConnectionWatcher = BluetoothConnectionWatcher.Holder.instance;
        // The context is set before the receiver is registered, so it is in place before any
        // broadcast arrives.
        bluetoothConnectionWatcher.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        context.registerReceiver(bluetoothConnectionWatcher.receiver, intentFilter);
        TriangleConnectionManager triangleConnectionManager = TriangleConnectionManager.Holder.instance;
        TriangleAliveNotifier triangleAliveNotifier = TriangleAliveNotifier.Holder.instance;
        TriangleStateObserver triangleStateObserver = TriangleStateObserver.Holder.instance;
        // Link the connection manager with the alive notifier and the state observer.
        triangleConnectionManager.context = context;
        triangleConnectionManager.aliveNotifier = triangleAliveNotifier;
        triangleConnectionManager.stateObserver = triangleStateObserver;
        triangleAliveNotifier.connectionManager = triangleConnectionManager;
        triangleStateObserver.connectionManager = triangleConnectionManager;
        triangleAliveNotifier.context = context;
        triangleAliveNotifier.packageName = context.getPackageName();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("action.intent.oplus.mydevices.NOTIFY_APP_ALIVE");
        intentFilter2.addAction("action.intent.oplus.mydevices.NOTIFY_EVENT");
        // Only senders holding the named permission can deliver these broadcasts, and the null
        // handler runs callbacks on the main thread.
        context.registerReceiver(triangleAliveNotifier.receiver, intentFilter2, "oplus.permission.OPLUS_COMPONENT_SAFE", null);
        // Starts only after the notifier's context, package name, links and receiver are set.
        triangleAliveNotifier.start();
        triangleStateObserver.observeOnActive(DeviceRepository.getInstance().getDeviceData(), new StateChangeCallback(triangleStateObserver));
    }

    /**
     * Private, so the holder creates the only instance.
     */
    private TriangleManager() {
    }
}
