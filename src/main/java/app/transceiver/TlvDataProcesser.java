/*
 * Turns outgoing Packets into MTU-sized writes and incoming raw chunks into complete messages,
 * each direction on its own HandlerThread. The send thread serializes a Packet into a five-byte
 * header plus payload and lets the MessageWrapper split it into frames. It then cuts each frame to
 * mtuSize and hands the pieces one by one to the DataWriter, waiting on writeLock for
 * writeMtuCallback between pieces. The receive thread takes queued chunks and lets the wrapper
 * splice them into frames; handleFrame accumulates sliced frames in frameAssembler before
 * notifyReceived passes the message to the owning transceiver.
 */
package app.transceiver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.message.DataWriter;
import app.message.ListenerAdapter;
import app.message.MessageProcessor;
import app.message.MessageWrapper;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.utils.Logger2;

import app.callback.OperationCallback;

import spp.callback.DataListener;

import app.packet.Packet;
import app.packet.PacketFlags;

import app.common3.ByteUtil;

import app.common2.StringUtils;

public class TlvDataProcesser implements MessageProcessor {
    public final DeviceInfo deviceInfo;
    public final DataWriter dataWriter;
    /**
     * Milliseconds slept after each write in sendPackets. It is refreshed from the wrapper's
     * receive limit on every send, and 0 or less means no pause.
     */
    public int interval;
    public ListenerAdapter listener;
    /**
     * Largest piece handed to the DataWriter, refreshed from the wrapper's send limit on every
     * send before sendPackets runs.
     */
    public int mtuSize;
    public MessageWrapper messageWrapper;
    /**
     * Both handlers are MessageHandler instances and could handle either message type; callers
     * post what=1 only to sendHandler and what=2 only to receiveHandler.
     */
    public MessageHandler sendHandler;
    public HandlerThread sendThread;
    public MessageHandler receiveHandler;
    public HandlerThread receiveThread;
    /**
     * Monitor that sendPackets waits on after each write; writeMtuCallback notifies it when the
     * write reports back.
     */
    public final Object writeLock = new Object();
    public final Object callbackLock = new Object();
    /**
     * Raw chunks waiting for the receive thread, oldest first; every access locks the list itself.
     */
    public List<byte[]> receiveQueue = new ArrayList<>();
    /**
     * Holds the data of sliced or unsuccessful frames until a frame with receivedAll arrives; a
     * dataLength of 0 means nothing is pending.
     */
    public PacketFlags frameAssembler = new PacketFlags();
    /**
     * Either outcome just wakes the sending thread. An error is not reported to it, so the next
     * piece is written the same way.
     */
    public OperationCallback<Void> writeMtuCallback = new OperationCallback() {
        @Override // app.callback.OperationCallback
        public void onError(Throwable th, int i10) {
            synchronized (TlvDataProcesser.this.writeLock) {
                try {
                    TlvDataProcesser.this.writeLock.notify();
                } catch (Exception e4) {
                    Logger2.error("TLVDataProcesser", "mWriteMtuCallback.onError", e4);
                }
            }
        }

        @Override // app.callback.OperationCallback
        public void onSuccess(Object obj) {
            synchronized (TlvDataProcesser.this.writeLock) {
                try {
                    TlvDataProcesser.this.writeLock.notifyAll();
                } catch (Exception e4) {
                    Logger2.error("TLVDataProcesser", "mWriteMtuCallback.onSuccess", e4);
                }
            }
        }
    };

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            int what = message.what;
            int i = 0;
            if (what != 1) {
                if (what == 2) {
                    Logger2.debug("TLVDataProcesser", "handleMessage, RECEIVE_COMMAND");
                    byte[] data;
                    synchronized (TlvDataProcesser.this.receiveQueue) {
                        // The queue may have been cleared while this message was pending; nothing
                        // is done then.
                        if (TlvDataProcesser.this.receiveQueue.size() == 0) {
                            return;
                        }
                        data = TlvDataProcesser.this.receiveQueue.remove(0);
                    }
                    TlvDataProcesser processor = TlvDataProcesser.this;
                    // Locks the processor, the same monitor handleFrame holds, so frame splicing
                    // and reassembly do not overlap with other synchronized calls on this
                    // processor.
                    synchronized (processor) {
                        if (data != null) {
                            MessageWrapper messageWrapper = processor.messageWrapper;
                            if (messageWrapper != null) {
                                // The wrapper returns the complete frames found so far; an empty
                                // or null list means the chunk was only part of a frame.
                                List list = messageWrapper.spliceMtuPackage(data);
                                if (list != null && list.size() > 0) {
                                    for (byte[] frame : (List<byte[]>) list) {
                                        processor.handleFrame(frame);
                                    }
                                } else {
                                    Logger2.debug("TLVDataProcesser", "receiveMTUData , not end,contine");
                                }
                            } else {
                                Logger2.debug("TLVDataProcesser", "receiveMTUData ,  mMessageWrapper is null");
                            }
                        } else {
                            Logger2.debug("TLVDataProcesser", "receiveMTUData ,  dataContent is null");
                        }
                    }
                }
            } else {
                Logger2.debug("TLVDataProcesser", "handleMessage, SEND_COMMAND");
                Object obj = message.obj;
                if (obj instanceof Packet) {
                    Packet packet = (Packet) obj;
                    TlvDataProcesser processor = TlvDataProcesser.this;
                    Objects.requireNonNull(processor);
                    if (packet != null) {
                        // Header: command (2 bytes), type (1 byte), length (2 bytes), then the payload.
                        byte[] bytes = new byte[packet.payload.length + 5];
                        ByteUtil.putInt(packet.command, bytes, 0, 2, true);
                        ByteUtil.putInt(packet.type, bytes, 2, 1, true);
                        ByteUtil.putInt(packet.length, bytes, 3, 2, true);
                        byte[] payload = packet.payload;
                        System.arraycopy(payload, 0, bytes, 5, payload.length);
                        Logger2.debug("TLVDataProcesser", "mMessageWrapper == " + processor.messageWrapper);
                        MessageWrapper messageWrapper = processor.messageWrapper;
                        if (messageWrapper != null) {
                            // Limits are read on every send, so a changed wrapper setting applies
                            // to the next packet.
                            processor.interval = messageWrapper.getReceiveLimit();
                            List list = processor.messageWrapper.buildFrames(bytes);
                            processor.mtuSize = processor.messageWrapper.getSendLimit();
                            if (list != null && processor.dataWriter != null) {
                                Logger2.debug("TLVDataProcesser",
                                        StringUtils.newBuilder("mDataWriter == ").append(processor.dataWriter).append(" packetList size == ")
                                        .append(list.size()).toString());
                                // Frames are sent in order, each under callbackLock. The next
                                // frame starts only after every piece of the previous one has been
                                // written and waited on.
                                while (i < list.size()) {
                                    byte[] chunk = (byte[]) list.get(i);
                                    list.size();
                                    Object lock = processor.callbackLock;
                                    synchronized (lock) {
                                        processor.sendPackets(packet, chunk);
                                        i++;
                                    }
                                }
                            }
                        }
                    } else {
                        Logger2.debug("TLVDataProcesser", StringUtils.newBuilder("mMessageWrapper else == ").append(processor.messageWrapper).toString());
                    }
                }
            }
        }
    }

    public TlvDataProcesser(DeviceInfo deviceInfo, DataWriter dataWriter, MessageWrapper messageWrapper) {
        this.deviceInfo = deviceInfo;
        this.dataWriter = dataWriter;
        this.messageWrapper = messageWrapper;
        // Each thread is started before its looper is read, because getLooper returns null for a
        // thread that has not been started.
        HandlerThread handlerThread = new HandlerThread("TLVDataProcesser");
        this.sendThread = handlerThread;
        handlerThread.start();
        this.sendHandler = new MessageHandler(this.sendThread.getLooper());
        HandlerThread handlerThread2 = new HandlerThread("TLVDataProcesser");
        this.receiveThread = handlerThread2;
        handlerThread2.start();
        this.receiveHandler = new MessageHandler(this.receiveThread.getLooper());
    }

    // Sliced or unsuccessful frames are accumulated until the last slice arrives.
    public final synchronized void handleFrame(byte[] bArr) {
        PacketFlags packetFlags = this.messageWrapper.parseResponsePacket(bArr);
        if (packetFlags == null) {
            Logger2.warn("TLVDataProcesser", "handleFrame() Parse response packet fail.");
            return;
        }
        Logger2.debug("TLVDataProcesser", "handleFrame() slice info = " + packetFlags.slice + ". success info = " + packetFlags.success + ". receivedAll info = " + packetFlags.receivedAll);
        // An unsliced, successful frame is a whole message and is delivered directly below; any
        // other frame is added to frameAssembler.
        if (packetFlags.slice || !packetFlags.success) {
            // With pending data, the new bytes are appended: 4 pending bytes plus a 3-byte frame
            // give a 7-byte buffer.
            if (this.frameAssembler.dataLength != 0) {
                byte[] bArr2 = this.frameAssembler.data;
                byte[] bArr3 = packetFlags.data;
                byte[] bArr4 = new byte[bArr2.length + bArr3.length];
                System.arraycopy(bArr2, 0, bArr4, 0, bArr2.length);
                byte[] bArr5 = packetFlags.data;
                System.arraycopy(bArr5, 0, bArr4, this.frameAssembler.data.length, bArr5.length);
                this.frameAssembler.data = bArr4;
            } else {
                this.frameAssembler.data = packetFlags.data;
            }
            PacketFlags assembler = this.frameAssembler;
            byte[] assembled = assembler.data;
            assembler.dataLength = assembled.length;
            // success and receivedAll always follow the newest frame, so only the last slice
            // decides when delivery happens.
            assembler.success = packetFlags.success;
            assembler.receivedAll = packetFlags.receivedAll;
            if (assembler.receivedAll) {
                // The joined bytes are delivered, and the assembler is emptied so the next sliced
                // message starts fresh.
                notifyReceived(assembled);
                PacketFlags assembler2 = this.frameAssembler;
                assembler2.receivedAll = false;
                assembler2.dataLength = 0;
                assembler2.data = null;
                assembler2.slice = false;
                return;
            }
            return;
        }
        notifyReceived(packetFlags.data);
    }

    /**
     * Drops the message when no listener is set, when deviceInfo is null, or when the owning
     * transceiver has replaced this processor. Otherwise the transceiver's DataListener, if one is
     * set, receives it.
     */
    public final void notifyReceived(byte[] bArr) {
        ListenerAdapter listenerAdapter = this.listener;
        if (listenerAdapter != null) {
            MessageTransceiver.ReceiveAdapter receiveAdapter = (MessageTransceiver.ReceiveAdapter) listenerAdapter;
            Objects.requireNonNull(receiveAdapter);
            DeviceInfo deviceInfo = this.deviceInfo;
            if (deviceInfo == null) {
                Logger2.warn("MessageTransceiver", "The device info is null when receive data.");
                return;
            }
            MessageTransceiver messageTransceiver = receiveAdapter.transceiver;
            if (this != messageTransceiver.processor) {
                return;
            }
            DataListener dataListener = messageTransceiver.listener;
            if (dataListener != null) {
                dataListener.onDataReceived(deviceInfo, bArr);
            }
        }
    }

    // Splits the data into MTU-sized chunks and writes them one at a time.
    public final void sendPackets(Packet packet, byte[] bArr) {
        int i10;
        int length = bArr.length;
        ArrayList<byte[]> arrayList = new ArrayList<>();
        int i11 = this.mtuSize;
        // For example, 45 bytes with mtuSize 20 give 3 pieces: bytes 0-19, 20-39 and 40-44, the
        // last one shorter. Data longer than mtuSize needs mtuSize above 0, since the length is
        // divided by it.
        if (length <= i11) {
            arrayList.add(bArr);
        } else {
            int i12 = length / i11;
            if (length % i11 > 0) {
                i10 = i12 + 1;
            } else {
                i10 = length / i11;
            }
            for (int i13 = 0; i13 < i10; i13++) {
                int i14 = this.mtuSize;
                int i15 = i14 * i13;
                if (i13 == i10 - 1) {
                    i14 = length - (i14 * i13);
                }
                arrayList.add(Arrays.copyOfRange(bArr, i15, i15 + i14));
            }
        }
        Logger2.debug("TLVDataProcesser",
                StringUtils.newBuilder("sendLinkPackageCommand, mInterval = ").append(this.interval).append("mtuCommandList.size():")
                .append(arrayList.size()).toString());
        for (byte[] bArr2 : arrayList) {
            try {
                // write runs while writeLock is held, so a callback arriving on another thread
                // blocks until wait releases the lock, and its notify is not lost. With no
                // callback, the wait ends after 5000 ms and the next piece goes anyway.
                synchronized (this.writeLock) {
                    this.dataWriter.write(this, packet, bArr2, this.writeMtuCallback);
                    this.writeLock.wait(5000L);
                }
            } catch (InterruptedException e4) {
                Logger2.warn("TLVDataProcesser",
                        StringUtils.newBuilder("sendLinkPackageCommand InterruptedException = ").append(e4.getMessage()).toString());
            }
            try {
                int i16 = this.interval;
                // Sleeps interval milliseconds between pieces, including after the last one.
                if (i16 > 0) {
                    Thread.sleep(i16);
                }
            } catch (InterruptedException e10) {
                Logger2.warn("TLVDataProcesser",
                        StringUtils.newBuilder("sendLinkPackageCommand InterruptedException = ").append(e10.getMessage()).toString());
            }
        }
    }
}
