/*
 * Carries one of several screen and service tasks as a Runnable chosen by kind; run casts target
 * to the type that kind needs and throws IllegalStateException for any other kind. The tasks fan
 * an RPC message out to listeners, drain the my-device agent's queued calls, add a bonded device
 * to the settings cache, push related devices to triangle headsets and close an activity.
 */
package androidx.emoji2.text;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.heytap.health.rpc.RpcMsg;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.state.BluetoothSettingLibManager;
import app.rpc.RpcDispatcher;
import app.triangle.sync.TriangleDeviceManager;
import bluetooth.bridge.CallbackDispatcher;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import rpcbase.RpcListener;

/**
 * Deferred actions posted by several screens; kind selects the action and target is the object it
 * acts on.
 */
public final class PostedAction implements Runnable {
    public final Object target;
    public final int kind;

    public PostedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                // A received RPC message goes to every registered listener; the list is copied
                // under its lock so a listener may unregister while being called.
                List<RpcListener> listeners;
                // The lock is held only while copying, so listeners never run under it.
                synchronized (RpcDispatcher.listeners) {
                    listeners = new ArrayList<>(RpcDispatcher.listeners);
                }
                // Because delivery uses the copy, a listener added or removed during delivery
                // affects only the next message.
                for (RpcListener listener : listeners) {
                    listener.onMsgReceived((RpcMsg) target);
                }
                return;
            }
            case 20: {
                // The "my devices" service is connected: the calls queued while it was unbound go now.
                java.util.Queue<Runnable> queue = ((mydevice.agent.MyDeviceInterfaceAgent) target).taskQueue;
                // poll returns null on an empty queue, which ends the loop; a task queued while
                // draining runs in the same pass.
                for (Runnable task = queue.poll(); task != null; task = queue.poll()) {
                    task.run();
                }
                return;
            }
            case 10: {
                // A bonded device joins the settings-lib cache of devices, as connect() adds one
                // on demand.
                BluetoothSettingLibManager manager = BluetoothSettingLibManager.INSTANCE;
                BluetoothDevice device = (BluetoothDevice) target;
                // The cache is left alone when the device is already known or there is no event
                // manager to add it.
                if (manager.findDevice(device) == null && manager.headSetEventManager != null) {
                    manager.headSetEventManager.addCachedDevice(device, -1);
                }
                return;
            }
            case 21: {
                // The account's related devices go to every headset that supports the triangle
                // link (CallbackDispatcher kind 1), as the host's version does (DeferredAction kind 22).
                TriangleDeviceManager manager = (TriangleDeviceManager) target;
                TriangleMyDeviceRepository.getInstance().getSupportTriangleHeadset().thenAccept(new CallbackDispatcher(manager, 1));
                return;
            }
            case 14:
                // The statement screen closes itself when left unanswered for its timeout.
                ((Activity) target).finish();
                return;
            // Unknown kinds throw rather than being ignored.
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
