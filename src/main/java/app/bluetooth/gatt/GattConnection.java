/*
 * Keeps one Bluetooth LE GATT link to a device, with its state (0 idle, 1 connecting, 2 connected,
 * 3 failed) read and written through synchronized accessors. connect() arms a 30-second timeout
 * and opens the link. The system's callbacks are re-posted as tasks onto a main-thread handler.
 * Writes go into a FIFO queue and run one at a time, each under a 5-second timeout. disconnect()
 * closes the link, clears the queue and tells the listener. write and enableNotification find
 * nothing until a gatt with its services exists.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.callback.OperationCallback;

import java.util.LinkedList;
import java.util.UUID;

import transport.Channel;

/**
 * One GATT link to an earphone. Writes are queued as GattCommands and run one at a time; the
 * system's GATT callbacks are handled on the main thread by the gatt tasks. getState: 0 idle, 1
 * connecting, 2 connected (services found), 3 failed. connectState follows the connect attempt
 * (see ConnectStates).
 */
public class GattConnection implements Channel {
    public final Context context;
    public final BluetoothDevice device;
    public final GattConnectionListener deviceCallback;
    /**
     * The callbacks and both timeouts are posted here, so their handling runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Callback callback = new Callback();
    /**
     * write appends at the tail and processNextCommand polls the head, so commands run in the
     * order they were written.
     */
    public final LinkedList<GattCommand> commands = new LinkedList<>();
    public final Runnable commandTimeoutTask = new GattTimeoutTask(this, 0);
    /** A connect that gets no answer in 30 seconds is closed. */
    public final Runnable connectTimeoutTask = () -> disconnect(2007);
    /**
     * Null before connectGatt and again after resetConnection; find then returns null.
     */
    public BluetoothGatt gatt;
    /**
     * Null means no command is in flight, which is the only case in which write starts the queue
     * itself.
     */
    public GattCommand executingCommand;
    public int connectState;
    public int retryCount;
    public boolean connecting;
    public boolean debugEnabled;
    private int state;

    /**
     * The system's callbacks, passed on to the main thread; outer is the connection.
     */
    public class Callback extends BluetoothGattCallback {
        public final GattConnection outer = GattConnection.this;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(new GattStateTask(this, newState, status, 1));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler.post(new GattStateTask(this, mtu, status, 0));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(new CallbackTask(this, gatt, status, 0));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(new GattCallbackTask(this, characteristic, status, 0));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            handler.post(new GattCallbackTask(this, status, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Notifications go straight to the listener on the main thread and do not touch the
            // command queue.
            handler.post(() -> deviceCallback.onDataReceived(value));
        }
    }

    public GattConnection(Context context, BluetoothDevice device, GattConnectionListener deviceCallback) {
        this.context = context;
        this.device = device;
        this.deviceCallback = deviceCallback;
    }

    public synchronized int getState() {
        return this.state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public boolean isConnected() {
        // Only state 2 counts; isActive also accepts 1, and both treat 0 and 3 as inactive.
        return getState() == 2;
    }

    public boolean isActive() {
        int current = getState();
        return current == 1 || current == 2;
    }

    /** Set when the link is ready for use (DeferredIntAction kind 1); connectStartTime times the connect. */
    public boolean connected;
    public long connectStartTime;

    /** The link is up: state 2 (connected, services found). */
    public void onConnected() {
        setState(2);
    }

    /** The connect failed: state 3. */
    public void onConnectFailed() {
        setState(3);
    }

    public void connect() {
        this.connectStartTime = System.currentTimeMillis();
        setState(1);
        this.connecting = true;
        this.connectState = 3;
        // Removing first keeps a single pending timeout, so calling connect again 10 s in restarts
        // the full 30 s window.
        this.handler.removeCallbacks(this.connectTimeoutTask);
        this.handler.postDelayed(this.connectTimeoutTask, 30000L);
        connectGatt();
    }

    public void connectGatt() {
        // autoConnect is false and the transport is forced to LE; every event for this link
        // arrives on callback.
        this.gatt = this.device.connectGatt(this.context, false, this.callback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect(int reason) {
        // Cancelled first because the timeout itself calls disconnect(2007), and it must not fire
        // after teardown.
        this.handler.removeCallbacks(this.connectTimeoutTask);
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
        // Close runs before resetConnection, because resetConnection nulls the gatt reference that
        // closeGatt needs.
        closeGatt();
        resetConnection();
        // The listener is told last, after the state is already 0.
        this.deviceCallback.onDisconnected(reason);
    }

    public void closeGatt() {
        if (this.gatt != null) {
            this.gatt.close();
        }
    }

    /**
     * Back to idle: the gatt is dropped and queued commands are forgotten.
     */
    public void resetConnection() {
        this.gatt = null;
        this.connecting = false;
        this.executingCommand = null;
        // Queued commands are dropped without any call to their callbacks.
        this.commands.clear();
        this.handler.removeCallbacks(this.commandTimeoutTask);
        setState(0);
    }

    public void write(UUID service, UUID characteristicId, byte[] data, OperationCallback<Void> callback, String name) {
        // The characteristic is null when there is no gatt, no such service or no such
        // characteristic, and all three end in failure 2004.
        BluetoothGattCharacteristic characteristic = find(service, characteristicId);
        if (characteristic == null) {
            if (callback != null) {
                callback.onFailure(new IllegalStateException("Characteristic not found: " + characteristicId), 2004);
            }
            return;
        }
        this.commands.add(new GattWriteCommand(characteristic, data, callback, name));
        // Only an idle queue starts at once. For example, three writes in a row run the first now,
        // and the other two wait in order.
        if (this.executingCommand == null) {
            processNextCommand();
        }
    }

    public void enableNotification(UUID service, UUID characteristicId, boolean enable) {
        BluetoothGattCharacteristic characteristic = find(service, characteristicId);
        // The short-circuit guarantees that gatt is non-null here, and the task is posted only if
        // the local notification switch succeeded.
        if (characteristic != null && this.gatt.setCharacteristicNotification(characteristic, enable)) {
            this.handler.post(new NotificationTask(this, characteristic, enable));
        }
    }

    /**
     * Runs the next queued command; each has five seconds before it times out.
     */
    public void processNextCommand() {
        // The previous command's timeout is cancelled before polling. An empty queue leaves
        // executingCommand null and arms no timeout, so the next write starts at once.
        this.handler.removeCallbacks(this.commandTimeoutTask);
        this.executingCommand = this.commands.poll();
        if (this.executingCommand != null) {
            this.handler.postDelayed(this.commandTimeoutTask, 5000L);
            this.executingCommand.onSuccess(this.gatt);
        }
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristicId) {
        BluetoothGattService gattService = this.gatt != null ? this.gatt.getService(service) : null;
        return gattService != null ? gattService.getCharacteristic(characteristicId) : null;
    }

    @Override
    public String toString() {
        return "GattConnection{state=" + getState() + ", connectState=" + this.connectState + '}';
    }
}
