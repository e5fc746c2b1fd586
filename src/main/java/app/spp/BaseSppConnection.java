package app.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.bluetooth2.DataListener;
import app.bluetooth2.Frame;
import app.callback.OperationCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

import transport.Channel;

/**
 * One RFCOMM link to an earphone, run by three threads: connectHandler opens the socket (message 1
 * with the BluetoothDevice), readHandler reads the socket and hands each chunk to the data
 * listeners, writeHandler writes the queued frames (message 1 starts each loop). State: 1
 * connecting, 2 connected, 3 disconnected, 4 closing.
 */
public abstract class BaseSppConnection implements Channel {
    /**
     * Told when the link connects or drops; BaseSppDevice.DeviceListener is the one in use.
     */
    public interface ConnectionListener {
    }

    /** Header of a data frame. Headers stay on this side: only the payload is written. */
    public static final byte[] DATA_COMMAND = {1};
    /** Header and payload of the close marker that ends the write loop. */
    public static final byte[] OVER_FLAG_HEADER = {2};
    public static final byte[] OVER_FLAG_PAYLOAD = {0};

    public final Object connectionLock = new Object();
    public String tag = "SppConnection";
    public int state = 3;
    /** Set by the device: 2 while it wants the link, 1 while it closes it. */
    public int connectMode;
    /** 1 for a client link that this side opened. */
    public int connectionType = 1;
    public boolean isCommandConnection;
    public UUID uuid;
    public volatile BluetoothSocket socket;
    public OutputStream outputStream;
    public boolean writeLoopExited = true;
    public ConnectionListener connectionListener;
    public final LinkedBlockingQueue<Frame> sendQueue = new LinkedBlockingQueue<>();
    public final List<Frame> pendingFrames = new ArrayList<>();
    public final Map<Long, OperationCallback<Void>> operationCallbacks = new ConcurrentHashMap<>();
    public final Set<DataListener> dataListeners = new CopyOnWriteArraySet<>();
    public HandlerThread connectThread;
    public HandlerThread readThread;
    public HandlerThread writeThread;
    public Handler connectHandler;
    public Handler readHandler;
    public Handler writeHandler;

    public BaseSppConnection() {
        this.connectThread = new HandlerThread("SppConnection_connect");
        this.connectThread.start();
        this.connectHandler = new Handler(this.connectThread.getLooper(), message -> {
            openSocket((BluetoothDevice) message.obj);
            return true;
        });
        this.readThread = new HandlerThread("SppConnection_read");
        this.readThread.start();
        this.readHandler = new Handler(this.readThread.getLooper(), message -> {
            readLoop();
            return true;
        });
        this.writeThread = new HandlerThread("SppConnection_write");
        this.writeThread.start();
        this.writeHandler = new Handler(this.writeThread.getLooper(), message -> {
            startWriteLoop2();
            return true;
        });
    }

    /**
     * Connects the socket that openSocket made, then starts reading and writing.
     */
    public abstract void startSocketConnect();

    /**
     * Writes the queued frames until the close marker comes.
     */
    public abstract void startWriteLoop2();

    final void openSocket(BluetoothDevice device) {
        try {
            this.socket = device.createRfcommSocketToServiceRecord(this.uuid);
        } catch (IOException e) {
            Log.w(this.tag, "openSocket: " + e.getMessage());
            this.socket = null;
        }
        startSocketConnect();
    }

    /**
     * Reads until the socket fails or is closed; a failure of a connected link is reported as
     * lost with reason 3002. A loop whose socket was replaced meanwhile closes only its own.
     */
    final void readLoop() {
        byte[] buffer = new byte[1024];
        BluetoothSocket own = this.socket;
        try {
            InputStream input = own.getInputStream();
            int count;
            while ((count = input.read(buffer)) >= 0) {
                byte[] data = Arrays.copyOf(buffer, count);
                for (DataListener listener : this.dataListeners) {
                    listener.onDataReceived(this, data);
                }
            }
        } catch (IOException | NullPointerException e) {
            Log.i(this.tag, "readLoop ends: " + e.getMessage());
        }
        boolean wasConnected;
        synchronized (this.connectionLock) {
            if (own != this.socket) {
                close(own);
                return;
            }
            wasConnected = this.state == 2;
            this.state = 3;
        }
        closeSocket();
        if (wasConnected) {
            notifyConnectionLost(3002, this);
        }
    }

    /**
     * Queues a frame; timestamp keys the callback of the write, -1 for none.
     */
    public void sendCommand(byte[] header, byte[] payload, long timestamp) {
        Frame frame = new Frame();
        frame.header = header;
        frame.payload = payload;
        frame.timestamp = timestamp;
        frame.type = payload != null ? payload.length : 0;
        this.sendQueue.offer(frame);
    }

    public synchronized void closeSocket() {
        close(this.socket);
    }

    private void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(this.tag, "closeSocket: " + e.getMessage());
            }
        }
    }

    /**
     * Closes at once and reports the link as gone.
     */
    public void closeConnection() {
        closeSocket();
        synchronized (this.connectionLock) {
            this.state = 3;
        }
        notifyConnectionLost(0, this);
    }

    /**
     * A failed write closes the socket; the read loop then reports the loss.
     */
    public void handleWriteFailure() {
        closeSocket();
    }

    public void notifyWriteLoopExited(BaseSppConnection connection) {
        synchronized (this.connectionLock) {
            this.state = 3;
        }
        notifyConnectionLost(0, connection);
    }

    public void notifyRequestFailed(long timestamp, int reason) {
        OperationCallback<Void> callback = this.operationCallbacks.remove(timestamp);
        if (callback != null) {
            Log.w(this.tag, "request " + timestamp + " failed: " + reason);
            callback.onFailure(new IOException("request " + timestamp + " failed"), reason);
        }
    }

    public void notifyConnectionLost(int reason, BaseSppConnection connection) {
        ConnectionListener listener = this.connectionListener;
        if (listener instanceof BaseSppDevice.DeviceListener) {
            ((BaseSppDevice.DeviceListener) listener).outer.onConnectionLost(connection, reason);
        }
    }
}
