/*
 * Fans device events out to the registered DeviceCallback listeners on the Android main thread.
 * Subclasses post a Message to handler with a what code and a BaseDevice in obj, and for some
 * codes a value in arg1. handleMessage turns each known code into one onStateChanged call per
 * listener. Each call passes the device's DeviceInfo, a fixed state number, the arg1 value or 0,
 * and the device's flag. Unknown codes are dropped.
 */
package app.device3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import spp.device.BaseDevice;
import device.DeviceInteraction;
import spp.callback.DeviceCallback;

public abstract class BaseDeviceEventDispatcher implements DeviceInteraction {
    /**
     * CopyOnWriteArraySet lets callbacks be added or removed while a dispatch loop runs, because
     * each loop walks a snapshot. Adding a callback that is already present has no effect.
     */
    public final Set<DeviceCallback> listeners = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper, so every handleMessage call, and with it every listener callback,
     * runs on the main thread whatever thread sent the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 101: {
                    BaseDevice baseDevice = (BaseDevice) message.obj;
                    for (DeviceCallback deviceCallback : BaseDeviceEventDispatcher.this.listeners) {
                        deviceCallback.onStateChanged(BaseDeviceEventDispatcher.this.toDeviceInfo(baseDevice), 3, 0, baseDevice.flag);
                    }
                    return;
                }
                case 102: {
                    BaseDevice baseDevice = (BaseDevice) message.obj;
                    for (DeviceCallback deviceCallback : BaseDeviceEventDispatcher.this.listeners) {
                        deviceCallback.onStateChanged(BaseDeviceEventDispatcher.this.toDeviceInfo(baseDevice), 1, 0, baseDevice.flag);
                    }
                    return;
                }
                case 103: {
                    BaseDevice baseDevice = (BaseDevice) message.obj;
                    // Codes 103 and 104 forward message.arg1 as the third onStateChanged argument,
                    // while 101, 102 and 105 always pass 0.
                    int arg1 = message.arg1;
                    for (DeviceCallback deviceCallback : BaseDeviceEventDispatcher.this.listeners) {
                        deviceCallback.onStateChanged(BaseDeviceEventDispatcher.this.toDeviceInfo(baseDevice), 3, arg1, baseDevice.flag);
                    }
                    return;
                }
                case 104: {
                    BaseDevice baseDevice = (BaseDevice) message.obj;
                    int arg1 = message.arg1;
                    for (DeviceCallback deviceCallback : BaseDeviceEventDispatcher.this.listeners) {
                        deviceCallback.onStateChanged(BaseDeviceEventDispatcher.this.toDeviceInfo(baseDevice), 5, arg1, baseDevice.flag);
                    }
                    return;
                }
                case 105: {
                    BaseDevice baseDevice = (BaseDevice) message.obj;
                    for (DeviceCallback deviceCallback : BaseDeviceEventDispatcher.this.listeners) {
                        deviceCallback.onStateChanged(BaseDeviceEventDispatcher.this.toDeviceInfo(baseDevice), 2, 0, baseDevice.flag);
                    }
                    return;
                }
                default:
                    return;
            }
        }
    };

    /**
     * Null-tolerant wrapper: a null device gives null instead of throwing.
     */
    public final DeviceInfo toDeviceInfo(BaseDevice baseDevice) {
        if (baseDevice == null) {
            return null;
        }
        return baseDevice.getDeviceInfo();
    }
}
