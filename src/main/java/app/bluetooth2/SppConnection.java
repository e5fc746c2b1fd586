/*
 * Manages one Bluetooth SPP socket link. startSocketConnect opens the socket under a 10-second
 * watchdog, sets state to 2, notifies the owning device and starts the read and write handlers.
 * startWriteLoop2 then drains sendQueue to the output stream until it meets the over-flag close
 * marker. socketConState, guarded by socketStateLock, is shared between the connecting thread and
 * SocketTimeoutRunnable, so only the first of them to leave state 0 decides how an attempt ends.
 * The connection state, guarded by connectionLock, becomes 4 on a requested close and 3 on abort
 * or loss. On a connected command link, closeConnect2 queues the close marker so the write loop
 * tears the socket down after the frames queued ahead of it.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.executor.BluetoothHelper;

import app.common2.LogHelper;
import app.common2.BundleFactory;
import app.common2.StringUtils;

import app.spp.BaseSppConnection;
import app.spp.BaseSppDevice;
import app.callback.OperationCallback;

import app.utils.Logger2;

import spp.device.BaseDevice;


import ixsalin.FeatureFlags;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Objects;

public class SppConnection extends BaseSppConnection {

    /**
     * Monitor for every socketConState transition made by the connecting thread and by the timeout
     * thread.
     */
    public final Object socketStateLock;
    /**
     * Separate looper thread, so the watchdog can run while the calling thread is blocked inside
     * socket.connect().
     */
    public HandlerThread timeoutThread;
    public Handler timeoutHandler;
    /**
     * One reusable instance, because removeCallbacks only cancels the exact runnable that
     * postDelayed queued.
     */
    public SocketTimeoutRunnable timeoutRunnable;
    /**
     * Starts false, and startSocketConnect aborts every attempt while it stays false.
     */
    public boolean bonded;
    // 0 = connecting, 1 = connected, 2 = timed out
    public volatile int socketConState;

    public SppConnection() {
        this.socketStateLock = new Object();
        this.bonded = false;
        this.timeoutThread = new HandlerThread("Connection_Timeout_handler");
        // The thread must be started before getLooper() so the Handler on the next line can bind
        // to its looper.
        this.timeoutThread.start();
        this.timeoutHandler = new Handler(this.timeoutThread.getLooper());
        this.timeoutRunnable = new SocketTimeoutRunnable();
    }

    /**
     * Runs 10 s into a connect attempt. It acts only if the attempt is still in state 0: it marks
     * it 2 and closes the socket, so the connecting thread's failure is then reported as a timeout
     * with code 3012.
     */
    public class SocketTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (SppConnection.this.socketStateLock) {
                // State 1 means connect() already succeeded, and 2 means a timeout was already
                // recorded, so nothing is done.
                if (SppConnection.this.socketConState != 0) {
                    Logger2.info(SppConnection.this.tag + "_SocketTimeOutRunable", "mSocketConState is not initialize state, ignore");
                    return;
                }
                SppConnection.this.socketConState = 2;
                Logger2.info(SppConnection.this.tag + "_SocketTimeOutRunable", "socket connect timeout, close socket!");
            }
            // The socket is closed outside the lock, so the connecting thread, which takes the
            // same lock after connect() returns, is not held up by the teardown.
            SppConnection.this.closeSocket();
        }
    }

    /**
     * Body of the writer thread. It blocks on sendQueue.take() and returns only after it handles
     * the close marker, or at once when there is no socket or no output stream.
     */
    @Override
    public void startWriteLoop2() {
        BluetoothSocket socket = this.socket;
        if (socket == null) {
            Logger2.error(this.tag, "handleWriteDataInit, mBluetoothSocket is null");
            return;
        }
        try {
            this.outputStream = socket.getOutputStream();
        } catch (IOException e4) {
            Logger2.error(this.tag, StringUtils.newBuilder("handleWriteDataInit, mBluetoothSocket.getOutputStream() exception : ").append(e4.getMessage()).toString());
            return;
        }
        // Cleared here and set true only on the marker path, under connectionLock, so other code
        // can tell whether the loop is still running.
        this.writeLoopExited = false;
        while (true) {
            Frame frame;
            try {
                frame = this.sendQueue.take();
            } catch (InterruptedException e) {
                Logger2.error(this.tag, StringUtils.newBuilder("getSendPack(), getSendPack fail : ").append(e.getMessage()).toString());
                // An interrupt yields null, and the check below skips it, so the loop keeps
                // waiting rather than exiting.
                frame = null;
            }
            if (frame == null) {
                continue;
            }
            byte[] header = frame.header;
            byte[] payload = frame.payload;
            long timestamp = frame.timestamp;
            BundleFactory.logValue("startWriteLoop(), get the sendData, data length = ", frame.type, this.tag);
            // The marker is recognised by content: header and payload must both equal the
            // OVER_FLAG arrays, as closeConnect2 queues them with timestamp -1.
            if (Arrays.equals(header, BaseSppConnection.OVER_FLAG_HEADER) && Arrays.equals(payload, BaseSppConnection.OVER_FLAG_PAYLOAD)) {
                Logger2.info(this.tag, "startWriteLoop(), this is private command : over flag");
                // Frames queued behind the marker are never sent. Each is moved to pendingFrames
                // and failed with 3006; for example, a marker followed by two frames gives two
                // notifyRequestFailed(ts, 3006) calls.
                if (!this.sendQueue.isEmpty()) {
                    Logger2.info(this.tag, "handlePrivateCommandOverFlag(), mBlockingDeque is not empty");
                    // pendingFrames is emptied first, so frames left over from an earlier close
                    // are not failed a second time.
                    if (!this.pendingFrames.isEmpty()) {
                        this.pendingFrames.clear();
                    }
                    this.sendQueue.drainTo(this.pendingFrames);
                    this.sendQueue.clear();
                    for (Frame pending : this.pendingFrames) {
                        notifyRequestFailed(pending.timestamp, 3006);
                    }
                }
                Logger2.info(this.tag, "handlePrivateCommandOverFlag(), to closeSocketAndOutputStream");
                Logger2.info(this.tag, "closeSocketAndOutputStream(), close outputstream...");
                // The stream is closed under this object's monitor and nulled in finally, so a
                // close that throws still leaves no stale stream behind.
                synchronized (this) {
                    OutputStream stream = this.outputStream;
                    if (stream == null) {
                        Logger2.info(this.tag, "closeOutputStream(), mOutputStream is null, ignore");
                    } else {
                        try {
                            stream.close();
                        } catch (IOException e2) {
                            Logger2.info(this.tag, "closeOutputStream(), IOException : " + e2.getMessage());
                        } finally {
                            this.outputStream = null;
                        }
                    }
                }
                Logger2.info(this.tag, "closeSocketAndOutputStream(), close socket...");
                // The socket closes after the stream; then the exit flag is set before
                // notifyWriteLoopExited, so listeners see the loop as finished.
                closeSocket();
                synchronized (this.connectionLock) {
                    Logger2.info(this.tag, "startWriteLoop() exit, set mIsWriteLoopExit to ture, notifyDisconnect()");
                    this.writeLoopExited = true;
                }
                notifyWriteLoopExited(this);
                return;
            }
            Logger2.info(this.tag, "startWriteLoop(), sendDataToRemoteAndRspResult");
            try {
                // Only the payload is written; in this loop the header serves only to detect the
                // marker.
                this.outputStream.write(payload);
                this.outputStream.flush();
                Logger2.info(this.tag, "sendDataToRemoteAndRspResult, send successfully");
                // The callback registered under the frame's timestamp fires once and is then
                // removed; a frame with no callback is just sent.
                if (this.operationCallbacks.containsKey(timestamp)) {
                    OperationCallback<Void> operationCallback = this.operationCallbacks.get(timestamp);
                    if (operationCallback != null) {
                        operationCallback.onSuccess(null);
                    }
                    this.operationCallbacks.remove(Long.valueOf(timestamp));
                }
            } catch (Exception e3) {
                Logger2.error(this.tag, StringUtils.newBuilder("sendDataToRemoteAndRspResult, send data fail : ").append(e3.getMessage()).toString());
                notifyRequestFailed(timestamp, 3001);
                synchronized (this.connectionLock) {
                    handleWriteFailure();
                }
            }
        }
    }

    /**
     * Closes the socket, sets state 3 and reports the abort to the owning device. It assumes the
     * listener is a BaseSppDevice.DeviceListener whose outer is a BrClientDevice; otherwise the
     * cast throws.
     */
    public final void abortConnection() {
        closeSocket();
        synchronized (this.connectionLock) {
            this.state = 3;
        }
        ConnectionListener listener = this.connectionListener;
        if (listener != null) {
            BaseDevice device = (BrClientDevice) ((BaseSppDevice.DeviceListener) listener).outer;
            // A device already in state 3 gets no second message.
            synchronized (device.stateLock) {
                if (device.connectionState == 3) {
                    return;
                }
            }
            synchronized (device.stateLock) {
                Logger2.info("Device", "onDeviceAbort, mConnectionState: " + device.connectionState);
                device.connectionState = 3;
            }
            // Message 128 carries this connection as obj to the device's handler.
            Message message = Message.obtain();
            message.what = 128;
            message.obj = this;
            device.handler.sendMessage(message);
        }
    }

    /**
     * Returns the current state without acting when it is already 3 or 4. Otherwise the state is
     * set to 4 first. Example: a connected (2) command connection of connectionType 1 queues the
     * marker with timestamp -1 and returns 4, and the write loop closes the socket after the
     * earlier frames. Every other case calls closeConnection directly.
     */
    public int closeConnect2() {
        synchronized (this.connectionLock) {
            if (this.state == 4 || this.state == 3) {
                Logger2.info(this.tag, "closeConnect(), mState = " + this.state + ", ignore");
                return this.state;
            }
            int previousState = this.state;
            this.state = 4;
            if (previousState == 2 && this.isCommandConnection && this.connectionType == 1) {
                Logger2.info(this.tag, "closeConnect(), CommandConnection will send the active close flag to remote device");
                sendCommand(BaseSppConnection.OVER_FLAG_HEADER, BaseSppConnection.OVER_FLAG_PAYLOAD, -1L);
            } else {
                closeConnection();
            }
            return this.state;
        }
    }

    /**
     * i is socketConState when the attempt failed. With 2 the watchdog has already closed the
     * socket, so only state 3 and loss code 3012 remain to be set. Any other value closes the
     * socket here and reports 3008.
     */
    public final void handleSocketConnectException2(int i) {
        if (i == 2) {
            Logger2.info(this.tag, "handleSocketConnectException(), socket connect timeout, dont to reconnect and sendConnectionLost() reason is timeout");
            synchronized (this.connectionLock) {
                this.state = 3;
            }
            notifyConnectionLost(3012, this);
            return;
        }
        Logger2.info(this.tag, "handleSocketConnectException(), mSocketConState " + i);
        closeSocket();
        synchronized (this.connectionLock) {
            this.state = 3;
        }
        notifyConnectionLost(3008, this);
    }

    public final void startSocketConnect() {
        // An already connected link is left as is; the check reads state without connectionLock.
        if (this.state == 2) {
            Logger2.info(this.tag, "m_spp_le.prepareSocketConnect(), state connected, ignore");
            return;
        }
        if (!this.bonded) {
            Logger2.info(this.tag, "m_spp_le.prepareSocketConnect(), device is not bonded, abort to connect");
            abortConnection();
            return;
        }
        // Reset to 0 before posting the watchdog; a 1 or 2 left from an earlier attempt would make
        // the runnable ignore this one.
        synchronized (this.socketStateLock) {
            this.socketConState = 0;
        }
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 10000L);
        try {
            Logger2.info(this.tag, "m_spp_le.startSocketConnect(), mSocket.connect()");
            BluetoothSocket socket = this.socket;
            if (socket == null) {
                Logger2.info(this.tag, "m_spp_le.startSocketConnect(), mSocket == null");
                // The watchdog is cancelled before failure is reported, so it cannot close the
                // socket of a later attempt.
                this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
                handleSocketConnectException2(this.socketConState);
                return;
            }
            Objects.requireNonNull(BluetoothHelper.instance);
            // A refused connect throws into the catch below, which normally reports 3008 because
            // socketConState is still 0.
            if (!FeatureFlags.privacy.isConnectAllowed()) {
                throw new IOException("socketConnect disabled by privacy");
            }
            socket.connect();
            synchronized (this.socketStateLock) {
                // The state moves only from 0 to 1. If the watchdog already set 2, connect()
                // returning counts for nothing and the check after removeCallbacks returns
                // quietly.
                if (this.socketConState == 0) {
                    this.socketConState = 1;
                    Logger2.info(this.tag, "m_spp_le.startSocketConnect(), mSocket.connect() success!");
                }
            }
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            if (this.socketConState != 1) {
                Logger2.info(this.tag, "m_spp_le.startSocketConnect(), mSocketConState is not success");
                return;
            }
        } catch (Exception e) {
            LogHelper.logException("m_spp_le.startSocketConnect(), connect failure : ", e, this.tag);
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            handleSocketConnectException2(this.socketConState);
            return;
        }
        synchronized (this.connectionLock) {
            this.state = 2;
        }
        ConnectionListener listener = this.connectionListener;
        if (listener != null) {
            // onDeviceConnected fires only when the device's commandConnection is also in state 2.
            BluetoothDevice remoteDevice = this.socket.getRemoteDevice();
            BrClientDevice brClientDevice = (BrClientDevice) ((BaseSppDevice.DeviceListener) listener).outer;
            Objects.requireNonNull(brClientDevice);
            Logger2.info("BRClientDevice", "data connection connected");
            if (brClientDevice.commandConnection.state == 2) {
                Logger2.info("BRClientDevice", "device connected");
                brClientDevice.onDeviceConnected(this, remoteDevice);
            }
        }
        Logger2.debug(this.tag, "initReadAndWrite");
        try {
            // The write loop of a lost link runs on (only the close marker ends it): it writes here now.
            this.outputStream = this.socket.getOutputStream();
        } catch (IOException e) {
            Logger2.error(this.tag, "initReadAndWrite: " + e.getMessage());
        }
        // Message 1 starts the read and write handlers once the output stream has been fetched.
        this.readHandler.sendEmptyMessage(1);
        this.writeHandler.sendEmptyMessage(1);
    }
}
