/*
 * Routes Bluetooth device traffic. Raw bytes reaching interactionListener go to a per-address
 * DataSender that getOrCreateDevice builds lazily. Each sender it builds passes its output to
 * btCallback, which hands it to every listener in messageListeners. Connection-state changes take
 * a separate path: deviceCallback forwards each one to all stateListeners. deviceInteraction must
 * be set before data arrives, or no sender is built and the packets are only logged.
 */
package device.connection;

import app.protocol.DataSender;
import app.message.MessageWrapper;

import app.protocol.wrapper.CommonPacketWrapper;
import app.protocol.wrapper.OpoV1PacketWrapper;

import app.transceiver.MessageTransceiver;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import logging.BtLogger;

import spp.callback.DataListener;
import spp.callback.DeviceCallback;
import device.DeviceInteraction;

public class DeviceConnectionImpl implements DeviceConnection {
    public static volatile DeviceConnectionImpl instance;
    /**
     * Keyed by DeviceInfo.getDeviceAddress(). Only getOrCreateDevice adds entries and nothing in
     * this class removes them, so a device's later packets reuse the sender built for its first.
     */
    public final Map<String, DataSender> deviceMap = new HashMap<>();
    /**
     * Copy-on-write sets let a listener register or unregister while a dispatch loop is running,
     * because each loop walks a snapshot; adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<DeviceCallback> stateListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<DataListener> messageListeners = new CopyOnWriteArraySet<>();
    /**
     * Read on every getOrCreateDevice call; while it is null, no sender is created.
     */
    public DeviceInteraction deviceInteraction;

    public final DeviceCallback deviceCallback = new DeviceCallback() {
        @Override // spp.callback.DeviceCallback
        public void onStateChanged(DeviceInfo info, int state, int err, boolean isSppOverGatt) {
            BtLogger.logWithAddress("DeviceConnectionImpl", "m_spp_le.onConnectionStateChange, state = " + state + ", error = " + err + ", isSppOverGatt = " + isSppOverGatt, info != null ? info.getDeviceAddress() : null);
            for (DeviceCallback listener : DeviceConnectionImpl.this.stateListeners) {
                listener.onStateChanged(info, state, err, isSppOverGatt);
            }
        }
    };

    public final DataListener btCallback = new DataListener() {
        @Override // spp.callback.DataListener
        public void onDataReceived(DeviceInfo info, byte[] data) {
            // Null data is logged as length 0. Payloads of 512 bytes or more are logged as "too
            // long" instead of being hex-dumped, so 600 bytes gives no hex text.
            int length = data != null ? data.length : 0;
            BtLogger.logInfo("DeviceConnectionImpl", "mBtCallback.onMessageReceived, length=" + length + ", dataContent=" + (length >= 512 ? "too long" : ToastUtils.toHexString(data)));
            for (DataListener listener : DeviceConnectionImpl.this.messageListeners) {
                listener.onDataReceived(info, data);
            }
        }
    };

    public final DataListener interactionListener = new DataListener() {
        @Override // spp.callback.DataListener
        public void onDataReceived(DeviceInfo info, byte[] data) {
            int length = data != null ? data.length : 0;
            BtLogger.logInfo("DeviceConnectionImpl", "mReceivedCallback.onMessageReceived, length=" + length + ", dataContent=" + (length >= 512 ? "too long" : ToastUtils.toHexString(data)));
            // Unsupported product types yield null here, so their data is only logged.
            DataSender device = getOrCreateDevice(info);
            if (device != null) {
                device.receiveData(info, data);
            }
        }
    };

    /**
     * Returns the cached sender for the device address, or builds one on first use. Returns null
     * when info or deviceInteraction is null, or the product type has no transceiver.
     */
    public final DataSender getOrCreateDevice(DeviceInfo info) {
        MessageWrapper wrapper;
        if (info == null || this.deviceInteraction == null) {
            return null;
        }
        DataSender device = this.deviceMap.get(info.getDeviceAddress());
        if (device == null) {
            // A product type of -1 builds no wrapper, and the method returns null.
            if (-1 != info.getProductType()) {
                if (info.getProductType() != -1) {
                    // Only product types 101 and 102 get an OpoV1PacketWrapper; any other value
                    // leaves wrapper null and ends the method with null.
                    if (info.getProductType() != 101 && info.getProductType() != 102) {
                        wrapper = null;
                    } else {
                        OpoV1PacketWrapper opoWrapper = new OpoV1PacketWrapper();
                        // A negative MTU means it is unknown, so 512 is used for both limits
                        int mtu = info.getMTU();
                        // For example, getMTU() of 247 sets both the frame size and the send limit
                        // to 247, while -1 sets both to 512.
                        if (mtu < 0) {
                            opoWrapper.mDeviceMaxFrameSize = 512;
                            opoWrapper.mSendLimit = 512;
                        } else {
                            opoWrapper.mDeviceMaxFrameSize = mtu;
                            opoWrapper.mSendLimit = mtu;
                        }
                        opoWrapper.mReceiveLimit = 0;
                        wrapper = opoWrapper;
                    }
                } else {
                    wrapper = new CommonPacketWrapper();
                }
            } else {
                wrapper = null;
            }
            if (wrapper == null) {
                return null;
            }
            DeviceInteraction sppClient = this.deviceInteraction;
            MessageTransceiver transceiver = null;
            if (info.getProductType() == 101 || info.getProductType() == 102) {
                transceiver = new MessageTransceiver(info, sppClient, wrapper);
            }
            if (transceiver != null) {
                this.deviceMap.put(info.getDeviceAddress(), transceiver);
                // This assignment is what carries the sender's output into the messageListeners
                // fan-out.
                transceiver.listener = this.btCallback;
            }
            device = transceiver;
        }
        return device;
    }
}
