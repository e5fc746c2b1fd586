/*
 * Keeps device objects per address and bridges their events to the inherited dispatcher.
 * deviceListener turns ready, connected and disconnected events into handler messages 102, 105 and
 * 103, so listeners hear them on the main thread. Received data goes straight to the DataListener
 * instead. release and disconnectDevice act on devicesByAddress. disconnectImmediately, reached
 * through disconnectHandler, acts on the separate gattDevicesByAddress map.
 */
package app.device3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import spp.device.BaseDevice;
import spp.device.DeviceListener;
import app.bluetooth2.BrClientDevice;
import spp.callback.DataListener;
import app.common2.StringUtils;
import app.dispatch.TaskRunnable;
import app.executor.ThreadPools;
import app.bluetooth.gatt.GattDevice;
import app.utils.Logger2;

public class DeviceInteractionImpl extends BaseDeviceEventDispatcher {
    public final Context appContext;
    public final DataListener callback;
    public BaseDevice lastDevice;
    /**
     * Keyed by DeviceInfo.getDeviceAddress(); release removes the entry, and disconnectDevice only
     * reads it.
     */
    public final Map<String, BaseDevice> devicesByAddress = new HashMap<>();
    public final Map<String, BaseDevice> gattDevicesByAddress = new HashMap<>();
    public final DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onReady(BaseDevice baseDevice) {
            Message message = Message.obtain();
            message.what = 102;
            message.obj = baseDevice;
            // Posting instead of calling listeners here moves delivery onto the main thread.
            DeviceInteractionImpl.this.handler.sendMessage(message);
        }

        @Override
        public void onConnected(BaseDevice baseDevice) {
            Message message = Message.obtain();
            message.what = 105;
            message.obj = baseDevice;
            DeviceInteractionImpl.this.handler.sendMessage(message);
        }

        @Override
        public void onDataReceived(BaseDevice baseDevice, byte[] bArr) {
            // Data bypasses the handler, so the DataListener runs on the caller's thread. With a
            // null DataListener the bytes are dropped.
            if (DeviceInteractionImpl.this.callback != null) {
                DeviceInteractionImpl.this.callback.onDataReceived(baseDevice.getDeviceInfo(), bArr);
            }
        }

        @Override
        public void onDisconnected(BaseDevice baseDevice, int i) {
            Message message = Message.obtain();
            message.what = 103;
            message.obj = baseDevice;
            // The disconnect reason travels in arg1 and reaches listeners as the third
            // onStateChanged argument, with state 3.
            message.arg1 = i;
            DeviceInteractionImpl.this.handler.sendMessage(message);
        }

        @Override
        public void onProgress(BaseDevice baseDevice, int i, int i2) {
        }
    };
    public final Handler disconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only what code 101 is handled, and its obj must be the address String. Null or empty
            // addresses are logged and then ignored.
            if (message.what == 101) {
                String address = (String) message.obj;
                Logger2.i("DeviceInteractionImpl", "m_spp_le.MSG_SPP_RELEASE, addr: " + address);
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                DeviceInteractionImpl.this.disconnectImmediately(address);
                return;
            }
            Logger2.w("DeviceInteractionImpl", StringUtils.newBuilder("m_spp_le.Message not expected: ").append(message.what).toString());
        }
    };

    public DeviceInteractionImpl(Context context, DataListener dataListener) {
        // Keeps the application context rather than the given one, so devices built later do not
        // hold on to an Activity context.
        this.appContext = context.getApplicationContext();
        this.callback = dataListener;
    }

    /**
     * Disconnects first, then drops the map entry, detaches deviceListener so the device's later
     * events are not dispatched, and releases it. The nested synchronized disconnectDevice call
     * works because Java monitors are reentrant. With no stored device, only the disconnect
     * attempt happens, and the DeviceInfo state is left unchanged.
     */
    public synchronized void release(DeviceInfo deviceInfo) {
        disconnectDevice(deviceInfo);
        BaseDevice device = this.devicesByAddress.remove(deviceInfo.getDeviceAddress());
        if (device != null) {
            device.listeners.remove(this.deviceListener);
            device.release();
            deviceInfo.setDeviceConnectState(3);
        }
    }

    /**
     * Picks the class from the product type: 101 gives a BrClientDevice, 102 a GattDevice, and
     * anything else null. The new device is not put in either map, and deviceListener is not
     * attached to it here.
     */
    public final BaseDevice createDevice(DeviceInfo deviceInfo) {
        BaseDevice baseDevice;
        int productType = deviceInfo.getProductType();
        if (productType == 101) {
            baseDevice = new BrClientDevice(this.appContext, deviceInfo, null);
        } else if (productType != 102) {
            baseDevice = null;
        } else {
            baseDevice = new GattDevice(this.appContext, deviceInfo, null);
        }
        Logger2.d("DeviceInteractionImpl", StringUtils.newBuilder("m_bt_le.createDevice, addr: ").append(Logger2.maskAddress(deviceInfo.getDeviceAddress())).append(", name: ").append(Logger2.maskName(deviceInfo.getDeviceName())).append(", infoType: ").append(deviceInfo.getProductType()).append("\n device: ").append(baseDevice).append("\n last: ").append(this.lastDevice).toString());
        return baseDevice;
    }

    public synchronized void disconnectDevice(DeviceInfo deviceInfo) {
        // Only devicesByAddress is consulted, so a device held only in gattDevicesByAddress is not
        // disconnected here.
        BaseDevice baseDevice = this.devicesByAddress.get(deviceInfo.getDeviceAddress());
        Logger2.d("DeviceInteractionImpl", "m_bt_le.disconnectDevice, addr: " + Logger2.maskAddress(deviceInfo.getDeviceAddress()) + ", devType: " + (baseDevice != null ? Integer.valueOf(baseDevice.getDeviceType()) : null) + ", infoType: " + deviceInfo.getProductType() + "\n device: " + baseDevice + "\n last: " + this.lastDevice);
        if (baseDevice != null) {
            baseDevice.disconnect(1002);
        }
    }

    public final void disconnectImmediately(String address) {
        BaseDevice device = this.gattDevicesByAddress.get(address);
        Logger2.d("DeviceInteractionImpl", StringUtils.newBuilder("m_spp_le.disconnectImmediately, addr: ").append(Logger2.maskAddress(address)).append(", overGattDevice: ").append(device).toString());
        if (device != null) {
            // Disconnects, removes the entry, then schedules TaskRunnable on the main handler 1000
            // ms later (TimeUnit.SECONDS.toMillis(1)). Because the entry is removed first, a
            // repeated call for the same address finds nothing and schedules nothing.
            device.disconnect(1002);
            this.gattDevicesByAddress.remove(address);
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new TaskRunnable(this, device, 5), TimeUnit.SECONDS.toMillis(1L));
        }
    }
}
