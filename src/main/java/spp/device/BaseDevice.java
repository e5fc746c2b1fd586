/*
 * Base for a Bluetooth device connection. Subclasses connect and disconnect, while this class
 * keeps the connection state under a lock, schedules reconnect retries with backoff and reports
 * events to registered listeners. The connect and disconnect callbacks update the state, then post
 * messages to a main-looper handler, which calls each listener. As a result, the listener calls
 * made here run on the main thread. Retries go through message 123 to handleJudgeRetry, which
 * posts message 124 to retryConnect either at once or after a growing delay. Equality and hashing
 * follow the device address, and release tears down listeners and pending messages once.
 */
package spp.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.executor.BluetoothHelper;
import app.utils.Logger2;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.utils.LogUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import transport.Channel;
import app.callback.OperationCallback;

public abstract class BaseDevice {
    public final TimeoutCallback callback;
    public final Context context;

    /**
     * Guards connectionState while the connect and disconnect callbacks write it.
     */
    public final Object stateLock = new Object();
    /**
     * A copy-on-write set, so listeners can be added or removed while the handler iterates over a
     * snapshot; adding the same listener twice keeps one.
     */
    public final CopyOnWriteArraySet<DeviceListener> listeners = new CopyOnWriteArraySet<>();
    public DeviceInfo deviceInfo;
    /**
     * 3 is the value set on disconnect and 2 the value set on connect, so a new device starts in
     * the disconnected value.
     */
    public int connectionState = 3;
    /**
     * Counts delayed retries. It resets to 0 on connect, and after the seventh delayed retry no
     * further one is scheduled.
     */
    public int retryCount = 0;
    public BluetoothDevice device;
    public boolean initialized = false;
    /**
     * handleJudgeRetry schedules nothing while this is false.
     */
    public boolean needRetry = true;
    /**
     * The Bluetooth-on receiver requests a retry only while this is false.
     */
    public boolean retryOnBluetoothOn = true;
    /**
     * stopConnectionTimer acts only while this is false, then sets it back to true.
     */
    public boolean needStartConnectionTimer = true;
    /**
     * Printed as isSppOverGatt by toString.
     */
    public boolean flag = false;

    private final BroadcastReceiver mBluetoothReceiver;

    /**
     * Main-looper dispatch: 123 holds a Boolean retry decision, 124 runs retryConnect, 125, 126
     * and 127 notify listeners, and 128 runs checkAlive. Other codes are dropped.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 124:
                    retryConnect();
                    return;
                case 126:
                    Iterator<DeviceListener> it = listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onDisconnected(BaseDevice.this, message.arg1);
                    }
                    return;
                case 127:
                    Iterator<DeviceListener> it2 = listeners.iterator();
                    while (it2.hasNext()) {
                        it2.next().onReady(BaseDevice.this);
                    }
                    return;
                case 128:
                    checkAlive();
                    return;
                case 123:
                    // obj must be the Boolean that sendRetryMsg stored, or this cast fails.
                    handleJudgeRetry(((Boolean) message.obj).booleanValue());
                    return;
                case 125:
                    Iterator<DeviceListener> it3 = listeners.iterator();
                    while (it3.hasNext()) {
                        it3.next().onConnected(BaseDevice.this);
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Calls the timeout callback when one was given. stopConnectionTimer and release remove it
     * while it is still pending.
     */
    public final Runnable connectionTimeoutTask = new Runnable() {
        public void run() {
            LogUtils.debug("Device", "stopConnectionTimeTooLongTimer:Connection time is to long..mShouldReConnect = false");
            TimeoutCallback listener = BaseDevice.this.callback;
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };

    public BaseDevice(Context context2, DeviceInfo deviceInfo2, TimeoutCallback timeoutCallback) {
        this.mBluetoothReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // State 12 is BluetoothAdapter.STATE_ON. A retry with no delay is requested only
                // if the adapter also reports as enabled and retryOnBluetoothOn is false.
                if (TextUtils.equals(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED") && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 12 && !retryOnBluetoothOn && isBluetoothReady(0)) {
                    sendRetryMsg(false);
                }
            }
        };
        // Keeps the application context, so a device that outlives the caller's component does not
        // hold on to it.
        context = context2.getApplicationContext();
        deviceInfo = deviceInfo2;
        // deviceInfo2 must not be null, because its device is read right away.
        device = deviceInfo2.getDevice();
        callback = timeoutCallback;
        // Marks the device live, so release runs its teardown only once.
        this.initialized = true;
    }

    public void onInit() {
    }

    /**
     * Reports whether the adapter is enabled through the shared BluetoothHelper.
     */
    public boolean isBluetoothReady(int i) {
        return BluetoothHelper.instance.isBluetoothEnabled();
    }

    /**
     * Without delay, posts 124 at once, leaves retryCount unchanged and keeps any delayed retry
     * already queued. With delay, the count rises and the retry waits 1000 << count ms. The first
     * delayed retry waits 2000 ms, the sixth and seventh wait 64000 ms, and an eighth request
     * schedules nothing until a connect resets the count.
     */
    public void handleJudgeRetry(boolean needDelay) {
        LogUtils.info("Device", "handleJudgeRetry isNeedDelay " + needDelay + "  isNeedRetry " + needRetry);
        if (needRetry) {
            if (!needDelay) {
                handler.sendEmptyMessage(124);
                return;
            }
            int i = this.retryCount + 1;
            this.retryCount = i;
            if (i <= 7) {
                // Drops any earlier delayed retry, so at most one delayed retry is pending.
                handler.removeMessages(124);
                // back off exponentially, capped at 2^6 seconds
                long delayTime = 1000 << (i > 6 ? 6 : i);
                LogUtils.info("Device", "handleJudgeRetry mRetryCount " + this.retryCount + "  delayTime " + delayTime);
                handler.sendEmptyMessageDelayed(124, delayTime);
            }
        }
    }

    public void retryConnect() {
    }

    /**
     * Removes any pending 123 before posting, so only the latest retry request is decided. The
     * decision itself runs on the main thread.
     */
    public void sendRetryMsg(boolean needDelay) {
        LogUtils.info("Device", "sendRetryMsg isNeedDelay " + needDelay);
        handler.removeMessages(123);
        Message obtain = Message.obtain();
        obtain.what = 123;
        obtain.obj = Boolean.valueOf(needDelay);
        handler.sendMessage(obtain);
    }

    /**
     * Matches equals by hashing the address. With no device, it falls back to identity hashing.
     */
    public int hashCode() {
        BluetoothDevice bluetoothDevice = device;
        if (bluetoothDevice == null) {
            return super.hashCode();
        }
        return bluetoothDevice.getAddress().hashCode();
    }

    /**
     * Two devices are equal when they have the same class and their device addresses match. An
     * other with no device is compared against an empty string.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseDevice baseDevice = (BaseDevice) obj;
        if (!device.getAddress().equals(baseDevice.device == null ? "" : baseDevice.device.getAddress())) {
            return false;
        }
        return true;
    }

    /**
     * The address and name are masked through Logger2. When the device has no name, only the
     * masked address is returned.
     */
    public String toString() {
        BluetoothDevice bluetoothDevice = device;
        if (bluetoothDevice == null) {
            return super.toString();
        }
        if (bluetoothDevice.getName() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append(Logger2.maskAddress(device.getAddress()));
            sb.append(" (");
            sb.append(Logger2.maskName(device.getName()));
            sb.append("), state = ");
            sb.append(connectionState);
            sb.append(", isSppOverGatt = ");
            sb.append(flag);
            return sb.toString();
        }
        return Logger2.maskAddress(device.getAddress());
    }

    public abstract DeviceInfo getDeviceInfo();

    /**
     * Sets needStartConnectionTimer back to true and removes a pending timeout task, so a second
     * call does nothing.
     */
    public void stopConnectionTimer() {
        LogUtils.debug("Device", "stopConnectionTimeTooLongTimer,and time out = 300000, mHandler  " + handler + ", mIsNeedStartDeviceConnectTimer = " + needStartConnectionTimer);
        if (!needStartConnectionTimer) {
            needStartConnectionTimer = true;
            handler.removeCallbacks(connectionTimeoutTask);
        }
    }

    public void onStateChanged(int i) {
    }

    public abstract int getDeviceType();

    public abstract boolean isConnected();

    public abstract void connect();

    public abstract void disconnect(int reason);

    public int sendMessage(byte[] data, OperationCallback<Void> operationCallback) {
        // Returns -10 unless a subclass overrides it.
        return -10;
    }

    /**
     * Sets state 2 under the lock and resets retryCount, so the next delayed retry starts at 2 s.
     * Listeners get onConnected later on the main thread through message 125.
     */
    public void onDeviceConnected(Channel channel, BluetoothDevice device2) {
        LogUtils.info("Device", "onDeviceConnected device " + Logger2.maskAddress(device2.getAddress()));
        synchronized (stateLock) {
            connectionState = 2;
        }
        retryCount = 0;
        Message obtain = Message.obtain();
        obtain.what = 125;
        obtain.obj = channel;
        handler.sendMessage(obtain);
    }

    /**
     * Logs the reason and previous state, then sets state 3 under the lock. Message 126 carries
     * the reason in arg1 so that onDisconnected receives it.
     */
    public void onDeviceDisconnected(Channel bleEao, int i) {
        synchronized (stateLock) {
            StringBuilder sb = new StringBuilder();
            sb.append("handleDeviceDisconnect reason ");
            sb.append(i);
            sb.append(", mConnectionState: ");
            sb.append(connectionState);
            sb.append(", device: ");
            BluetoothDevice bluetoothDevice = null;
            DeviceInfo deviceInfo2 = deviceInfo;
            if (deviceInfo2 != null) {
                bluetoothDevice = deviceInfo2.getDevice();
            }
            sb.append(bluetoothDevice);
            LogUtils.warn("Device", sb.toString());
            connectionState = 3;
        }
        Message obtain = Message.obtain();
        obtain.what = 126;
        obtain.arg1 = i;
        obtain.obj = bleEao;
        handler.sendMessage(obtain);
    }

    /**
     * Runs only once, guarded by initialized. It clears listeners, removes every queued message
     * and callback, including pending retries and the timeout task, and then calls the onRelease
     * hook.
     */
    public void release() {
        LogUtils.verbose("Device", "m_spp_le.release mIsInit " + initialized);
        if (initialized) {
            initialized = false;
            listeners.clear();
            Handler handler2 = handler;
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages((Object) null);
            }
            onRelease();
        }
    }

    public void onRelease() {
    }

    /** A listener left: the main thread then checks whether the device is still wanted (message 128). */
    public void notifyStateChanged() {
        handler.sendEmptyMessage(128);
    }

    private void checkAlive() {
    }

    /**
     * Called by connectionTimeoutTask when it runs.
     */
    public interface TimeoutCallback {
        void onTimeout();
    }
}
