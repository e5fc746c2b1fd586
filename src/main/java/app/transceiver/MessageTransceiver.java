/*
 * Bridges a device link and a TlvDataProcesser. sendData wraps outgoing bytes in a Packet and
 * posts it to the processor's send thread, whose frames come back through dataWriter to the device
 * link. receiveData queues incoming bytes for the processor's receive thread, and reassembled
 * messages return through ReceiveAdapter to the DataListener in listener. A callback registered
 * with the device interaction drops all queued work when this device reports state 3, and writes
 * or deliveries from any processor other than the current one are ignored.
 */
package app.transceiver;

import android.os.Handler;
import android.os.Message;

import app.protocol.DataSender;
import app.message.DataWriter;
import app.message.ListenerAdapter;
import app.message.MessageProcessor;
import app.message.MessageWrapper;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.Objects;

import app.utils.Logger2;

import spp.device.BaseDevice;
import device.DeviceInteraction;

import app.callback.OperationCallback;

import spp.callback.DataListener;
import spp.callback.DeviceCallback;

import app.packet.Packet;
import app.packet.PacketException;

import app.bluetooth.gatt.GattDevice;
import app.device3.BaseDeviceEventDispatcher;
import app.device3.DeviceInteractionImpl;

import app.monitor.SendMonitor;

import protocol.packet.CommandTables;

public class MessageTransceiver implements DataSender {
    public final DeviceInfo deviceInfo;
    public final DeviceInteraction deviceInteraction;
    public final MessageWrapper messageWrapper;
    public MessageProcessor processor;
    public DataListener listener;
    /**
     * Only the processor currently stored in processor may write; any other gets -11, the same
     * value returned when deviceInfo is missing or no device is found.
     */
    public final DataWriter dataWriter = new DataWriter() {
        @Override // app.message.DataWriter
        public int write(MessageProcessor messageProcessor, Packet packet, byte[] bArr, OperationCallback<Void> operationCallback) {
            if (messageProcessor != MessageTransceiver.this.processor) {
                return -11;
            }
            DeviceInteraction deviceInteraction = MessageTransceiver.this.deviceInteraction;
            DeviceInfo deviceInfo = ((TlvDataProcesser) messageProcessor).deviceInfo;
            DeviceInteractionImpl interactionImpl = (DeviceInteractionImpl) deviceInteraction;
            // Route selection and the send both run under the DeviceInteractionImpl monitor, so
            // writers to the same interaction object are serialized.
            synchronized (interactionImpl) {
                if (deviceInfo == null) {
                    Logger2.info("DeviceInteractionImpl", "sendMessage deviceInfo == null ");
                    return -11;
                }
                int i10 = -11;
                BaseDevice device = interactionImpl.devicesByAddress.get(deviceInfo.getDeviceAddress());
                try {
                    BaseDevice gattDevice = interactionImpl.gattDevicesByAddress.get(deviceInfo.getDeviceAddress());
                    // The GATT route is taken only when the address's primary device is a
                    // GattDevice and a connected GATT device is also registered for that address.
                    if ((device instanceof GattDevice) && gattDevice != null && gattDevice.isConnected()) {
                        // Masking with 32767 clears bit 15. For command 0x8305 this gives 0x0305,
                        // and (0x0305 & 0x7f00) equals 0x0300, which is 768.
                        int i12 = packet.command & 32767;
                        int[][] commandTable = CommandTables.commandIds;
                        // Commands of group 0x03 and the listed command ids are sent over the GATT link.
                        if ((i12 & 0x7f00) == 768 || CommandTables.pollCommands.contains(Integer.valueOf(i12))) {
                            Logger2.verbose("DeviceInteractionImpl", "m_spp_le.sendMessage.overGattDevice, mIsConnected: " + gattDevice.isConnected() + ", overGattDevice " + gattDevice + ", dataLen " + (bArr != null ? Integer.valueOf(bArr.length) : null));
                            return gattDevice.sendMessage(bArr, operationCallback);
                        }
                    }
                } catch (Exception e4) {
                    Logger2.error("DeviceInteractionImpl", "sendMessage, error: ", e4);
                }
                // Commands outside the GATT groups go to the primary device; with no device for
                // the address, -11 is returned.
                if (device != null) {
                    Logger2.debug("DeviceInteractionImpl", "m_bt_le.sendMessage, mIsConnected: " + device.isConnected() + ", device " + device);
                    i10 = device.sendMessage(bArr, operationCallback);
                }
                return i10;
            }
        }
    };
    public final ListenerAdapter messageWrapperCallback = new ReceiveAdapter(this);

    public MessageTransceiver(DeviceInfo deviceInfo2, DeviceInteraction deviceInteraction, MessageWrapper messageWrapper) {
        DeviceCallback deviceCallback = new DeviceCallback() {
            @Override // spp.callback.DeviceCallback
            public void onStateChanged(final DeviceInfo deviceInfo2, int i10, int i11, boolean z10) {
                // Only state value 3 for the same address as this transceiver triggers the
                // cleanup; other states and other devices are ignored.
                if (i10 != 3 || deviceInfo2 == null || MessageTransceiver.this.deviceInfo == null) {
                    return;
                }
                String deviceAddress = MessageTransceiver.this.deviceInfo.getDeviceAddress();
                if (deviceAddress != null && deviceAddress.equals(deviceInfo2.getDeviceAddress())) {
                    final MessageTransceiver messageTransceiver = MessageTransceiver.this;
                    Objects.requireNonNull(messageTransceiver);
                    Logger2.info("MessageTransceiver", "cleanMessageQueue");
                    MessageProcessor messageProcessor = messageTransceiver.processor;
                    if (messageProcessor != null) {
                        TlvDataProcesser tlvDataProcesser = (TlvDataProcesser) messageProcessor;
                        Handler handler = tlvDataProcesser.receiveHandler;
                        if (handler != null) {
                            // Drops every pending send and receive message, so queued packets and
                            // raw chunks are not processed after the change.
                            handler.removeCallbacksAndMessages(null);
                        }
                        Handler handler2 = tlvDataProcesser.sendHandler;
                        if (handler2 != null) {
                            handler2.removeCallbacksAndMessages(null);
                        }
                        // Locks the same object that receiveData and the receive handler use, so a
                        // concurrent enqueue cannot interleave with the clear.
                        synchronized (tlvDataProcesser.receiveQueue) {
                            tlvDataProcesser.receiveQueue.clear();
                        }
                        tlvDataProcesser.messageWrapper.reset();
                    }
                }
            }
        };
        this.deviceInfo = deviceInfo2;
        this.deviceInteraction = deviceInteraction;
        this.messageWrapper = messageWrapper;
        // The processor starts its own send and receive threads and writes back through
        // dataWriter.
        TlvDataProcesser tlvDataProcesser = new TlvDataProcesser(deviceInfo2, this.dataWriter, messageWrapper);
        this.processor = tlvDataProcesser;
        // The state callback is registered only after processor is set; its cleanup reads
        // processor.
        tlvDataProcesser.listener = this.messageWrapperCallback;
        ((BaseDeviceEventDispatcher) deviceInteraction).listeners.add(deviceCallback);
    }

    /**
     * The deviceInfo argument is not used. Non-null bytes go to the processor's receive queue, and
     * a what=2 message tells the receive thread to take one chunk.
     */
    @Override // app.protocol.DataSender
    public void receiveData(DeviceInfo deviceInfo2, byte[] bArr) {
        TlvDataProcesser tlvDataProcesser = (TlvDataProcesser) this.processor;
        Objects.requireNonNull(tlvDataProcesser);
        Logger2.info("TLVDataProcesser", "Enter receiveMTUData");
        if (bArr == null) {
            Logger2.warn("TLVDataProcesser", "receiveMTUData dataContent is null.");
            return;
        }
        // Each enqueue posts exactly one message, so each message removes one chunk, in arrival
        // order.
        synchronized (tlvDataProcesser.receiveQueue) {
            tlvDataProcesser.receiveQueue.add(bArr);
            Message obtain = Message.obtain();
            obtain.what = 2;
            tlvDataProcesser.receiveHandler.sendMessage(obtain);
        }
    }

    @Override // app.protocol.DataSender
    public void sendData(DeviceInfo deviceInfo2, byte[] bArr, OperationCallback<Void> operationCallback) {
        MessageWrapper messageWrapper;
        // Sets the wrapper's command id from the product type before the packet is built, when
        // both are present.
        if (deviceInfo2 != null && (messageWrapper = this.messageWrapper) != null) {
            messageWrapper.setCommandId(deviceInfo2.getProductType());
        }
        TlvDataProcesser tlvDataProcesser = (TlvDataProcesser) this.processor;
        Objects.requireNonNull(tlvDataProcesser);
        Logger2.info("TLVDataProcesser", "Enter sendData");
        try {
            // Bytes that Packet cannot parse raise PacketException and are dropped with only a log
            // line.
            Packet packet = new Packet(bArr);
            // The send is counted with SendMonitor before it is queued; the packet then goes to
            // the send thread as a what=1 message.
            SendMonitor.getInstance().onSend();
            Message obtain = Message.obtain();
            obtain.what = 1;
            obtain.obj = packet;
            tlvDataProcesser.sendHandler.sendMessage(obtain);
        } catch (PacketException unused) {
            Logger2.info("TLVDataProcesser", "Create packet object error.");
        }
    }

    // Lets the processor hand reassembled frames back to the transceiver that owns it.
    public static class ReceiveAdapter implements ListenerAdapter {
        /**
         * Back-reference that TlvDataProcesser.notifyReceived uses to reach the owning
         * transceiver's processor and listener.
         */
        public final MessageTransceiver transceiver;

        public ReceiveAdapter(MessageTransceiver transceiver) {
            this.transceiver = transceiver;
        }
    }
}
