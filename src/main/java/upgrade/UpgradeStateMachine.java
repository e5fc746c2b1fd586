/*
 * Runs a multi-section upgrade of one remote device, named by deviceAddress, as a message-driven
 * state machine. Internal commands (the 0x1000000 range) and device packets arrive as messages,
 * and each state sends the next request, waits for its confirm, and picks the next state. The run
 * starts with a sync request from DefaultState. Then, for each section, InitialState sends a start
 * request, TransferState sends data chunks (with optional CRC32 block checks) and ValidationState
 * polls until the section is accepted. UpdateState commits, and CompleteState reports the result
 * and tears down every timer. Progress and results go to a weakly held callback, and each request
 * is guarded by a 5000 ms timeout message.
 */
package upgrade;

import app.common2.LogHelper;

import app.common2.StringUtils;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import app.quareto.CoreService;
import app.quareto.PacketProcessor;
import app.upgrade.UpgradeFileInfo;
import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

import statemachine.State;
import statemachine.StateMachine;
import util.ToastUtils;
import app.utils.Logger2;
import app.common3.ByteUtil;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Five working states are children of DefaultState. A normal run moves Default, Initial, Transfer,
 * Validation, Update, Complete and back to Default, with Initial through Validation repeated once
 * per section. Failure paths queue a finish message carrying a code and set CompleteState as the
 * next state.
 */
public class UpgradeStateMachine extends StateMachine {
    /**
     * Internal command ids start at 0x1000001, and each *_TIMEOUT id is its command plus
     * 0x1000000. For example, 16777222 (0x1000006) pairs with 33554438 (0x2000006).
     */
    private static final int CMD_BLOCK_VERIFY_REQUEST = 16777222;
    private static final int CMD_BLOCK_VERIFY_REQUEST_TIMEOUT = 33554438;
    private static final int CMD_CANCEL_UPGRADE = 16777218;
    private static final int CMD_CANCEL_UPGRADE_TIMEOUT = 33554434;
    private static final int CMD_DATA_REQUEST = 16777221;
    private static final int CMD_DATA_REQUEST_TIMEOUT = 33554437;
    private static final int CMD_PREPARE_TRANSFER = 16777220;
    private static final int CMD_PREPARE_TRANSFER_TIMEOUT = 33554436;
    private static final int CMD_START_REQUEST = 16777219;
    private static final int CMD_START_REQUEST_TIMEOUT = 33554435;
    private static final int CMD_START_UPGRADE = 16777217;
    private static final int CMD_START_UPGRADE_TIMEOUT = 33554433;
    private static final int CMD_UPGRADE_REQUEST = 16777224;
    private static final int CMD_UPGRADE_REQUEST_TIMEOUT = 33554440;
    private static final int CMD_VALIDATION_DONE_REQUEST = 16777223;
    private static final int CMD_VALIDATION_DONE_REQUEST_TIMEOUT = 33554439;
    /**
     * Maps every message id used here, both device packet keys and internal ids, to a readable
     * name for describeMessage. It is filled once in the static block.
     */
    public static final SparseArray<String> commandNames;
    /**
     * Shared zero-length body for requests that carry no data: abort, validation query and commit.
     */
    public static final byte[] emptyPayload;
    public final String deviceAddress;
    /**
     * Held weakly so the machine does not keep the callback alive. Every use checks for null and
     * skips the call once the callback has been cleared.
     */
    public final WeakReference<HeadSetUpgradeProcessor.UpgradeCallback> listenerRef;
    public final CoreService coreService;
    /**
     * Requests sent and not yet confirmed, keyed by packet key. sendCommand adds entries and
     * onCfmReceivedFromDevice removes them. The finish handler cancels their packet timeouts and
     * clears the map. A second request with the same key replaces the earlier entry.
     */
    public final SparseArray<Packet> pendingCommands;
    /**
     * Each state object is built once and reused across sections and runs, so fields kept inside
     * TransferState survive between visits.
     */
    public final NamedState defaultState = new DefaultState("DefaultState");
    public final NamedState initialState = new InitialState("InitialState");
    public final NamedState transferState = new TransferState("TransferState");
    public final NamedState validationState = new ValidationState("ValidationState");
    public final NamedState updateState = new UpdateState("UpdateState");
    public final NamedState completeState = new CompleteState("CompleteState");
    /**
     * True from the sync request until the finish message is handled. It gates cancel,
     * abort-confirm handling and the switch confirm's auto-start.
     */
    public boolean started = false;
    /**
     * Set from byte 3 of a sync confirm with resume point 0. When true, data is grouped into
     * blocks of blockSize bytes, each checked by a CRC32 block-verify request.
     */
    public boolean blockCheckEnabled = false;
    /**
     * Stays -1 until a sync confirm with resume point 0 sets it from bytes 4 to 7; it also limits
     * transferSize.
     */
    public int blockSize = -1;
    /**
     * Bytes of file data per data request, read from the sync confirm and then limited by
     * blockSize and an MTU-derived value; -1 until set.
     */
    public int transferSize = -1;
    /**
     * Upgrade package being sent. It is dereferenced as soon as CMD_START_UPGRADE is handled, so
     * it must be assigned before that.
     */
    public UpgradeFileInfo fileSet = null;
    /**
     * Section currently in transfer. It is advanced after validation succeeds, after a
     * transfer-complete indication, or when a start confirm reports resume point 3.
     */
    public int fileIndex = 0;
    /**
     * Read only to derive the per-request data limit: 6000 - 5 - 6 - 4 = 5985 bytes, except for
     * device type 3.
     */
    public int mtu = 6000;
    /**
     * Sent as the single byte of the switch request. The value 1 also makes UpdateState finish
     * with code 0 instead of sending the commit request.
     */
    public int upgradeMode = 0;
    /**
     * Shared builder for outgoing requests and for replies to device indications.
     */
    public final PacketBuilder packetBuilder = PacketBuilder.getInstance();

    /**
     * Terminal state of a run: turns the queued finish message into the finish callback, cancels
     * timers and packet timeouts, and returns the machine to DefaultState so another run can
     * start.
     */
    public class CompleteState extends NamedState {
        public CompleteState(String name) {
            super(name);
        }

        @Override
        public boolean processMessage(Message message) {
            // Every state logs each message before handling it, including messages it then
            // declines.
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                // Finish message, with the result code in arg1. Failure paths use 1, 2, 4, 5
                // (timeout), 260 (abort confirmed) or a status byte copied from the device. The
                // upgraded-already and background-mode paths send 0.
                case 16777225:
                    // Cleared before anything else, so a cancel arriving later is ignored and a
                    // switch confirm may start a new run.
                    UpgradeStateMachine.this.started = false;
                    int state = message.arg1;
                    // The fileSet passed here is the same one the run started with, together with
                    // the finish code.
                    HeadSetUpgradeProcessor.UpgradeCallback listener = UpgradeStateMachine.this.listenerRef.get();
                    if (listener != null) {
                        listener.onUpgradeFinish(UpgradeStateMachine.this.deviceAddress, UpgradeStateMachine.this.fileSet, state);
                    } else {
                        Logger2.warn("UpgradeStateMachine", "listener is null when finish.");
                    }
                    // Removes the eight request timeouts still queued so none fires after the run
                    // ends. Each call is guarded against a missing handler.
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(33554433);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(33554437);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(33554438);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(33554439);
                    }
                    if (UpgradeStateMachine.this.smHandler != null) {
                        UpgradeStateMachine.this.smHandler.removeMessages(33554440);
                    }
                    // Requests still awaiting a confirm also have a timeout task in the packet
                    // processor for this address. Each is looked up by packet key, taking the
                    // processor's map lock and then the per-address lock in turn, never both at
                    // once.
                    int size = UpgradeStateMachine.this.pendingCommands.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        // Cancel the packet timeout registered for each pending command
                        HeadsetCoreService service = (HeadsetCoreService) UpgradeStateMachine.this.coreService;
                        String address = UpgradeStateMachine.this.deviceAddress;
                        Packet packet = UpgradeStateMachine.this.pendingCommands.valueAt(i2);
                        if (packet != null) {
                            Logger2.logWithAddress("HeadsetCoreService", "remove timeout listener, " + packet, address);
                            PacketProcessor processor = service.packetProcessor;
                            Logger2.logWithAddress("PacketTimeoutProcessor", "Received request to removeTimeoutListener", address);
                            SparseArray<PacketProcessor.TimeoutTask> timeouts;
                            synchronized (processor.pendingRequests) {
                                timeouts = processor.pendingRequests.get(address);
                                // No map for this address means there is nothing to cancel, so
                                // this packet is skipped and the loop goes on to the next one.
                                if (timeouts == null) {
                                    Logger2.logWithAddress("PacketTimeoutProcessor",
                                            "Can't find the map for address when call removeTimeoutListener ", address);
                                    continue;
                                }
                            }
                            synchronized (timeouts) {
                                int indexOfKey = timeouts.indexOfKey(packet.getKey());
                                // A negative index means the processor holds no task under this
                                // key; that case is only logged.
                                if (indexOfKey < 0) {
                                    Logger2.error("PacketTimeoutProcessor", "The packet is not exist " + packet);
                                } else {
                                    PacketProcessor.TimeoutTask task = timeouts.valueAt(indexOfKey);
                                    // Removing the task from the map and from the processor's
                                    // handler means it neither fires nor stays referenced.
                                    timeouts.removeAt(indexOfKey);
                                    processor.handler.removeCallbacks(task);
                                }
                            }
                        }
                    }
                    // Cleared after the loop so the indices used by valueAt stay stable during
                    // iteration.
                    UpgradeStateMachine.this.pendingCommands.clear();
                    UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                    // Back to idle, where a new CMD_START_UPGRADE or a switch confirm can begin
                    // another run.
                    upgradeStateMachine.smHandler.destState = upgradeStateMachine.defaultState;
                    return true;
                // A timeout arriving while the machine is here queues another finish with code 5
                // and no transition.
                case CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                case CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                case CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                case CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                case CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                case CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                case CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                case CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void enter() {
        }
    }

    /**
     * Idle state and parent of the others. It starts a run, handles cancel, switch and device
     * error indications, and consumes device packets and internal commands that arrive when no
     * state needs them.
     */
    public class DefaultState extends NamedState {
        public DefaultState(String name) {
            super(name);
        }

        @Override
        public void enter() {
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                // Device request keys 768 to 775 arriving here are consumed with no reply.
                case 768:
                case 769:
                case 770:
                case 771:
                case 772:
                case 773:
                case 774:
                case 775:
                    return true;
                // Error indication from the device. It is acknowledged first; then its first byte
                // becomes the finish code, or 1 when the body is empty. For example, body {0x0B}
                // finishes with code 11.
                case 776:
                    Packet packet = (Packet) message.obj;
                    UpgradeStateMachine.onIndReceivedFromDevice(UpgradeStateMachine.this, packet);
                    byte[] indData = packet.data;
                    if (indData.length < 1) {
                        Logger2.error("UpgradeStateMachine", "The error indication data length is not valid");
                        // The finish message is only queued here, while the transition is set
                        // right after, so CompleteState is the state that handles it. Every
                        // failure path in this file uses the same order.
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                        UpgradeStateMachine upgradeStateMachine4 = UpgradeStateMachine.this;
                        upgradeStateMachine4.smHandler.destState = upgradeStateMachine4.completeState;
                    } else {
                        byte errorCode = indData[0];
                        StringUtils.logValue("The error indication code is ", errorCode, "UpgradeStateMachine");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, errorCode);
                        UpgradeStateMachine upgradeStateMachine5 = UpgradeStateMachine.this;
                        upgradeStateMachine5.smHandler.destState = upgradeStateMachine5.completeState;
                    }
                    return true;
                // Builds the sync request. Files with version below 1 send 5 bytes: the last four
                // MD5 bytes, then the device type. Newer files send 6 bytes, with positions 0 to 3
                // left zero, the device type at 4 and the section count at 5.
                case CMD_START_UPGRADE /* 16777217 */:
                    byte[] data;
                    if (UpgradeStateMachine.this.fileSet.getVersion() < 1) {
                        data = new byte[5];
                        byte[] md5 = (byte[]) UpgradeStateMachine.this.fileSet.md5.getValue();
                        // With a 16-byte digest, max is 4 and digest bytes 12 to 15 land in
                        // positions 0 to 3. A shorter digest copies fewer bytes and leaves the
                        // rest zero.
                        int max = Math.min(md5.length, 4);
                        System.arraycopy(md5, md5.length - max, data, 0, max);
                        data[4] = (byte) UpgradeStateMachine.this.fileSet.deviceType;
                    } else {
                        data = new byte[6];
                        data[4] = (byte) UpgradeStateMachine.this.fileSet.deviceType;
                        data[5] = (byte) UpgradeStateMachine.this.fileSet.getSectionCount2();
                    }
                    // Key 768 is the sync request, and its confirm arrives as 33536 in
                    // InitialState.
                    UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 768, data, UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT);
                    // Marked started only after sending, so a cancel handled before this point is
                    // ignored.
                    UpgradeStateMachine.this.started = true;
                    UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                    upgradeStateMachine.smHandler.destState = upgradeStateMachine.initialState;
                    return true;
                // Cancel sends the abort request only during a run. The run ends when the abort
                // confirm arrives, or with code 5 if the cancel timeout fires first.
                case CMD_CANCEL_UPGRADE /* 16777218 */:
                    if (UpgradeStateMachine.this.started) {
                        UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 775, UpgradeStateMachine.emptyPayload, UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT);
                    } else {
                        Logger2.warn("UpgradeStateMachine", "Not started, will ignore cancel command.");
                    }
                    return true;
                // Internal commands and the finish message that reach this state are consumed as
                // no-ops.
                case 16777219:
                case UpgradeStateMachine.CMD_PREPARE_TRANSFER /* 16777220 */:
                case UpgradeStateMachine.CMD_DATA_REQUEST /* 16777221 */:
                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST /* 16777222 */:
                case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST /* 16777223 */:
                case UpgradeStateMachine.CMD_UPGRADE_REQUEST /* 16777224 */:
                case 16777225:
                case 33536:
                    return true;
                // Confirms for sync, start, data, block verify, validation and commit are consumed
                // here without effect.
                case 33537:
                case 33538:
                case 33539:
                case 33540:
                case 33541:
                case 33542:
                    return true;
                // Abort confirm: its timeout and pending entry are cleared first, then a started
                // run finishes with code 260.
                case 33543:
                    Logger2.warn("UpgradeStateMachine", "Receive abort confirm");
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, (Packet) message.obj, UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT);
                    if (UpgradeStateMachine.this.started) {
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 260);
                        UpgradeStateMachine upgradeStateMachine2 = UpgradeStateMachine.this;
                        upgradeStateMachine2.smHandler.destState = upgradeStateMachine2.completeState;
                    } else {
                        Logger2.warn("UpgradeStateMachine", "Not started, will ignore cancel command.");
                    }
                    return true;
                case 33544:
                    return true;
                // Switch command: sends upgradeMode as a one-byte request under timeout id
                // 33554441, which among the states only DefaultState lists.
                case 16777226:
                    byte[] data2 = {(byte) UpgradeStateMachine.this.upgradeMode};
                    UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 778, data2, 33554441);
                    return true;
                // Switch confirm: when no run is active it posts CMD_START_UPGRADE, so a switch
                // also starts a run. During a run it only clears the switch timeout.
                case 33546:
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, (Packet) message.obj, 33554441);
                    if (UpgradeStateMachine.this.started) {
                        return true;
                    }
                    UpgradeStateMachine.this.sendMessage(CMD_START_UPGRADE);
                    return true;
                // Any request timeout handled here ends the run with code 5.
                case UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                case UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                case UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                case UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                case UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                case UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                case 33554441:
                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                    UpgradeStateMachine upgradeStateMachine3 = UpgradeStateMachine.this;
                    upgradeStateMachine3.smHandler.destState = upgradeStateMachine3.completeState;
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * State carrying a fixed name, used by getName and by the per-message log line.
     */
    public static class NamedState extends State {
        public String stateName = null;

        public NamedState(String stateName) {
            this.stateName = stateName;
        }

        @Override
        public String getName() {
            return this.stateName;
        }
    }

    /**
     * Handles the sync confirm and the start request for each section. It moves to TransferState
     * as soon as the start request is sent, so the start confirm is processed there.
     */
    public class InitialState extends NamedState {
        public InitialState(String name) {
            super(name);
        }

        @Override
        public void enter() {
            // Runs on each entry, including the return for every later section, so onUpgradeStart
            // can be called more than once per run.
            HeadSetUpgradeProcessor.UpgradeCallback listener = UpgradeStateMachine.this.listenerRef.get();
            if (listener != null) {
                listener.onUpgradeStart(UpgradeStateMachine.this.deviceAddress, UpgradeStateMachine.this.fileSet);
            }
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                // Start request for section fileIndex. arg1 carries the resume point from the sync
                // confirm, or 0 when a later section begins.
                case UpgradeStateMachine.CMD_START_REQUEST /* 16777219 */:
                    UpgradeFileInfo.UpgradeFileHeader header = UpgradeStateMachine.this.fileSet.header;
                    UpgradeFileInfo.UpgradeSection section = UpgradeStateMachine.this.fileSet.getSection(UpgradeStateMachine.this.fileIndex);
                    // Fails with code 4 when the header or the section is missing, or when the
                    // header's product id differs from the file set's product id.
                    if (header == null || section == null || header.getProductId() != UpgradeStateMachine.this.fileSet.productId) {
                        StringBuilder l = new StringBuilder();
                        l.append("Unable to getTransferSectionInfo=");
                        l.append(section);
                        l.append(" at ");
                        l.append(UpgradeStateMachine.this.fileIndex);
                        l.append(" header=");
                        l.append(header);
                        l.append(" productId=");
                        LogHelper.appendAndLog(l, UpgradeStateMachine.this.fileSet.productId, "UpgradeStateMachine");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 4);
                        UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                        upgradeStateMachine.smHandler.destState = upgradeStateMachine.completeState;
                    } else {
                        StringBuilder l2 = StringUtils.newBuilder("CMD_START_REQUEST ");
                        byte[] name = section.getName();
                        Charset utf8 = StandardCharsets.UTF_8;
                        // Takes the name bytes up to the first zero, so {'A','B',0,...} logs as
                        // "AB"; the decoded name is used only in the log.
                        int start = 0;
                        while (start < name.length && name[start] != 0) {
                            start++;
                        }
                        l2.append(new String(name, 0, start, utf8));
                        l2.append(" at ");
                        l2.append(UpgradeStateMachine.this.fileIndex);
                        Logger2.debug("UpgradeStateMachine", l2.toString());
                        // Progress at offset 0 equals the compressed bytes of all earlier
                        // sections.
                        UpgradeStateMachine.reportProgress(UpgradeStateMachine.this, 0);
                        // Version below 1 uses a 6-byte body; otherwise the body is 142 bytes.
                        int length = 6;
                        if (UpgradeStateMachine.this.fileSet.getVersion() >= 1) {
                            length = 142;
                        }
                        // Little-endian layout: device type, resume point, then the 4-byte
                        // compressed section size.
                        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
                        buffer.put((byte) UpgradeStateMachine.this.fileSet.deviceType);
                        buffer.put((byte) message.arg1);
                        buffer.putInt(section.getSizeCompress());
                        // Position is 6 at this point, so this branch runs only for the 142-byte
                        // body. The fixed fields add 13 more bytes and leave 123 for the five byte
                        // arrays. Shorter arrays leave zero padding at the end; longer ones make
                        // ByteBuffer.put throw BufferOverflowException.
                        if (length > buffer.position()) {
                            buffer.put((byte) header.getPkgType());
                            buffer.putInt(section.getSizeRaw());
                            buffer.putInt(section.getId());
                            buffer.putInt(header.getHashId());
                            buffer.put(section.getHash());
                            buffer.put(section.getSoftVersion());
                            buffer.put(section.getBuildTime());
                            buffer.put(section.getName());
                            buffer.put(section.getHashCompress());
                        }
                        // Key 769 is the start request, and its confirm arrives as 33537.
                        UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 769, buffer.array(), UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT);
                        UpgradeStateMachine upgradeStateMachine2 = UpgradeStateMachine.this;
                        // Moves on at once so TransferState receives the start confirm.
                        upgradeStateMachine2.smHandler.destState = upgradeStateMachine2.transferState;
                    }
                    return true;
                case UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                case UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                case UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                case UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                case UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                case UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                    UpgradeStateMachine upgradeStateMachine3 = UpgradeStateMachine.this;
                    upgradeStateMachine3.smHandler.destState = upgradeStateMachine3.completeState;
                    return true;
                // Sync confirm. Layout: [0] status, [1] device type, [2] resume point, [3]
                // block-check flag, [4..7] block size, [8..9] transfer size. At least 14 bytes are
                // required.
                case 33536:
                    Packet packet = (Packet) message.obj;
                    // The sync request was sent under CMD_START_UPGRADE_TIMEOUT, so that is the
                    // timer cancelled.
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet, UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT);
                    byte[] data2 = packet.data;
                    if (data2.length == 0) {
                        Logger2.error("UpgradeStateMachine", "The length of sync confirm data 0.");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine4 = UpgradeStateMachine.this;
                        upgradeStateMachine4.smHandler.destState = upgradeStateMachine4.completeState;
                    } else {
                        // The status byte is sign-extended, so 0x80 logs as ffffff80 and finishes
                        // with code -128. Any nonzero status is passed on as the finish code.
                        int status = data2[0];
                        if (status != 0) {
                            Logger2.error("UpgradeStateMachine", StringUtils.newBuilder("Sync confirm is not success. status=0x").append(Integer.toHexString(status)).toString());
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, status);
                            UpgradeStateMachine upgradeStateMachine5 = UpgradeStateMachine.this;
                            upgradeStateMachine5.smHandler.destState = upgradeStateMachine5.completeState;
                        } else if (data2.length < 14) {
                            Logger2.error("UpgradeStateMachine", "The length of sync confirm data is not valide.");
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                            UpgradeStateMachine upgradeStateMachine6 = UpgradeStateMachine.this;
                            upgradeStateMachine6.smHandler.destState = upgradeStateMachine6.completeState;
                        } else {
                            // Masked to the range 0 to 255 before comparing with the file set's
                            // device type, so 0xC8 compares as 200.
                            int receivedType = data2[1] & 255;
                            if (receivedType != UpgradeStateMachine.this.fileSet.deviceType) {
                                Logger2.error("UpgradeStateMachine", "Current " + UpgradeStateMachine.this.fileSet.deviceType + " type is not same with the remote :" + receivedType);
                                UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                UpgradeStateMachine upgradeStateMachine7 = UpgradeStateMachine.this;
                                upgradeStateMachine7.smHandler.destState = upgradeStateMachine7.completeState;
                            } else {
                                byte resumePoint = data2[2];
                                // A nonzero resume point skips the block and size fields and sends
                                // the start request at once, keeping the earlier
                                // blockCheckEnabled, blockSize and transferSize.
                                if (resumePoint != 0) {
                                    Logger2.warn("UpgradeStateMachine", "Resume point is not start, no need check the params.");
                                    UpgradeStateMachine.this.sendMessageWithArg(16777219, resumePoint);
                                } else {
                                    // Only the value 1 turns block checks on.
                                    UpgradeStateMachine.this.blockCheckEnabled = data2[3] == 1;
                                    // Block size comes from bytes 4 to 7 and transfer size from
                                    // bytes 8 and 9 of the confirm.
                                    UpgradeStateMachine.this.blockSize = ByteUtil.toInt(data2, 4, 4, true);
                                    UpgradeStateMachine.this.transferSize = ByteUtil.toInt(data2, 8, 2, true);
                                    // Per-request limit: a fixed 12373 for device type 3,
                                    // otherwise mtu minus 15, so 6000 gives 5985. transferSize
                                    // then passes through ByteUtil.min with blockSize and with
                                    // this limit.
                                    int sizeByMtu = UpgradeStateMachine.this.fileSet.deviceType == 3 ? 12373 : UpgradeStateMachine.this.mtu - 5 - 6 - 4;
                                    UpgradeStateMachine.this.transferSize = ByteUtil.min(UpgradeStateMachine.this.transferSize, UpgradeStateMachine.this.blockSize);
                                    UpgradeStateMachine.this.transferSize = ByteUtil.min(UpgradeStateMachine.this.transferSize, sizeByMtu);
                                    StringBuilder sb = StringUtils.newBuilder("Need block check ");
                                    sb.append(UpgradeStateMachine.this.blockCheckEnabled);
                                    sb.append(", block size = ");
                                    sb.append(UpgradeStateMachine.this.blockSize);
                                    sb.append(", transfer size = ");
                                    StringUtils.appendPair(sb, UpgradeStateMachine.this.transferSize, ", size by mtu = ", sizeByMtu, ", MTU = ");
                                    StringUtils.appendAndLog(sb, UpgradeStateMachine.this.mtu, "UpgradeStateMachine");
                                    // A zero or negative result ends the run with code 2 instead
                                    // of sending a start request.
                                    if (UpgradeStateMachine.this.transferSize <= 0) {
                                        Logger2.error("UpgradeStateMachine", "The transfer size is not valid with value ");
                                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                        UpgradeStateMachine upgradeStateMachine8 = UpgradeStateMachine.this;
                                        upgradeStateMachine8.smHandler.destState = upgradeStateMachine8.completeState;
                                    } else {
                                        // Resume point 0 is passed on, so the start request asks
                                        // for the section from the beginning or from the device's
                                        // saved offset.
                                        UpgradeStateMachine.this.sendMessageWithArg(16777219, resumePoint);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Sends one section's data: opens the file at the confirmed offset, sends chunks, advances
     * only on data confirms, and with block checks sends a CRC32 verify for each block, resending
     * a rejected block up to three times.
     */
    public class TransferState extends NamedState {
        /**
         * Open on the upgrade file while data is sent; closed on exit.
         */
        public RandomAccessFile file = null;
        /**
         * Section offset confirmed by the device so far. A chunk in flight is added only when its
         * data confirm arrives.
         */
        public int fileOffset = 0;
        /**
         * Offset of the current section within the upgrade file; file positions are startOffset
         * plus fileOffset.
         */
        public int startOffset = 0;
        /**
         * Compressed size of the current section, which marks the end of the transfer.
         */
        public int totalSize = 0;
        /**
         * Section offset where the current verify block starts; it is sent in the block-verify
         * request.
         */
        public int blockOffset = 0;
        /**
         * Bytes sent in the current block, compared with blockSize to trigger a verify.
         */
        public int blockBytes = 0;
        /**
         * Size of the chunk awaiting its data confirm, or 0 when none is in flight.
         */
        public int lastBlockSize = 0;
        /**
         * CRC32 over the payload bytes of the current block; created only when block checks are
         * on.
         */
        public CRC32 crc = null;
        /**
         * Resends made for the current block; reset only when a block verify succeeds.
         */
        public int retryCount = 0;

        public TransferState(String name) {
            super(name);
        }

        @Override
        public void exit() {
            // Drops queued data and verify requests, including those posted with a device delay,
            // so none fires in a later state after the file is closed.
            if (UpgradeStateMachine.this.smHandler != null) {
                UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_DATA_REQUEST);
            }
            if (UpgradeStateMachine.this.smHandler != null) {
                UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST);
            }
            // Close errors are ignored; the handle is dropped either way, and the next prepare
            // opens a fresh one.
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException e) {
                }
            }
            this.file = null;
        }

        @Override
        public boolean processMessage(Message message) {
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                // Start confirm. Layout: [0] status, [2] resume point, [3..6] offset to resume
                // from; at least 7 bytes are required. A nonzero status finishes with code 1
                // rather than the device's code.
                case 33537:
                    Packet packet = (Packet) message.obj;
                    byte[] data = packet.data;
                    // The start request was sent under CMD_START_REQUEST_TIMEOUT, so that timer is
                    // cancelled before the body is checked.
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet, UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT);
                    if (data.length == 0) {
                        Logger2.error("UpgradeStateMachine", "The length of start confirm data 0.");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                        upgradeStateMachine.smHandler.destState = upgradeStateMachine.completeState;
                    } else {
                        byte status2 = data[0];
                        if (status2 != 0) {
                            StringUtils.logValue("The status code of start confirm is failure, code=", status2, "UpgradeStateMachine");
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                            UpgradeStateMachine upgradeStateMachine2 = UpgradeStateMachine.this;
                            upgradeStateMachine2.smHandler.destState = upgradeStateMachine2.completeState;
                        } else if (data.length < 7) {
                            Logger2.error("UpgradeStateMachine", "The data length of start confirm is not valid");
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                            UpgradeStateMachine upgradeStateMachine3 = UpgradeStateMachine.this;
                            upgradeStateMachine3.smHandler.destState = upgradeStateMachine3.completeState;
                        } else {
                            byte resumePoint_point = data[2];
                            // Resume point 1 skips sending data and goes straight to polling
                            // validation. Resume point 2 goes straight to commit.
                            if (resumePoint_point == 1) {
                                Logger2.warn("UpgradeStateMachine", "Resume point PRE_VALIDATE indicate the device need to be validated");
                                UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST);
                                UpgradeStateMachine upgradeStateMachine4 = UpgradeStateMachine.this;
                                upgradeStateMachine4.smHandler.destState = upgradeStateMachine4.validationState;
                            } else if (resumePoint_point == 2) {
                                Logger2.warn("UpgradeStateMachine", "Resume point PRE_UPGRADE indicate the device need to be upgraded.");
                                UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_UPGRADE_REQUEST);
                                UpgradeStateMachine upgradeStateMachine5 = UpgradeStateMachine.this;
                                upgradeStateMachine5.smHandler.destState = upgradeStateMachine5.updateState;
                            } else if (resumePoint_point == 3) {
                                int fileIndex = UpgradeStateMachine.this.fileIndex + 1;
                                UpgradeStateMachine.this.fileIndex = fileIndex;
                                if (fileIndex < UpgradeStateMachine.this.fileSet.getSectionCount2()) {
                                    Logger2.trace("UpgradeStateMachine", StringUtils.newBuilder("Resume point POST_UPGRADE indicate sending next file ").append(UpgradeStateMachine.this.fileIndex).toString());
                                    UpgradeStateMachine.this.sendMessageWithArg(16777219, 0);
                                    UpgradeStateMachine upgradeStateMachine6 = UpgradeStateMachine.this;
                                    upgradeStateMachine6.smHandler.destState = upgradeStateMachine6.initialState;
                                } else if (UpgradeStateMachine.this.fileSet.getVersion() >= 1) {
                                    Logger2.warn("UpgradeStateMachine", "Resume point POST_UPGRADE indicate that the device need to be upgraded.");
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_UPGRADE_REQUEST);
                                    UpgradeStateMachine upgradeStateMachine7 = UpgradeStateMachine.this;
                                    upgradeStateMachine7.smHandler.destState = upgradeStateMachine7.updateState;
                                } else {
                                    Logger2.warn("UpgradeStateMachine", "Resume point POST_UPGRADE indicate that the device has been upgraded.");
                                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 0);
                                    UpgradeStateMachine upgradeStateMachine8 = UpgradeStateMachine.this;
                                    upgradeStateMachine8.smHandler.destState = upgradeStateMachine8.completeState;
                                }
                            } else if (resumePoint_point == 0) {
                                this.fileOffset = ByteUtil.toInt(data, 3, 4, true);
                                StringBuilder l = StringUtils.newBuilder("Resume point START indicate that the file offset is ");
                                l.append(this.fileOffset);
                                Logger2.trace("UpgradeStateMachine", l.toString());
                                if (this.fileOffset < 0) {
                                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                    UpgradeStateMachine upgradeStateMachine9 = UpgradeStateMachine.this;
                                    upgradeStateMachine9.smHandler.destState = upgradeStateMachine9.completeState;
                                } else {
                                    // The offset is kept in fileOffset, and prepare opens the file
                                    // there.
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_PREPARE_TRANSFER);
                                }
                            } else {
                                StringUtils.logValue("Could not recognize the resume point value. ", resumePoint_point, "UpgradeStateMachine");
                                UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                UpgradeStateMachine upgradeStateMachine23 = UpgradeStateMachine.this;
                                upgradeStateMachine23.smHandler.destState = upgradeStateMachine23.completeState;
                            }
                        }
                    }
                    return true;
                case 33538:
                    // Data confirm: exactly 3 bytes, [0] status and [1..2] the delay in
                    // milliseconds before the next data request.
                    Packet packet2 = (Packet) message.obj;
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet2, UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT);
                    if (packet2.data.length == 0) {
                        StringBuilder l2 = StringUtils.newBuilder("The data length of data confirm is 0, offset = ");
                        l2.append(this.fileOffset);
                        l2.append(", last size = ");
                        l2.append(this.lastBlockSize);
                        l2.append(", total = ");
                        LogHelper.appendAndLog(l2, this.totalSize, "UpgradeStateMachine");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine10 = UpgradeStateMachine.this;
                        upgradeStateMachine10.smHandler.destState = upgradeStateMachine10.completeState;
                    } else {
                        byte status3 = packet2.data[0];
                        if (status3 != 0) {
                            StringBuilder sb = LogHelper.newBuilder("Error occured when receiving data confirm. dataCfmStatus=", status3, ", offset = ");
                            sb.append(this.fileOffset);
                            sb.append(", last size = ");
                            sb.append(this.lastBlockSize);
                            sb.append(", total = ");
                            LogHelper.appendAndLog(sb, this.totalSize, "UpgradeStateMachine");
                            // A nonzero data-confirm status is passed on as the finish code, with
                            // the offsets logged first.
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, status3);
                            UpgradeStateMachine upgradeStateMachine11 = UpgradeStateMachine.this;
                            upgradeStateMachine11.smHandler.destState = upgradeStateMachine11.completeState;
                        } else if (packet2.data.length != 3) {
                            StringBuilder l3 = StringUtils.newBuilder("The data length of data confirm is not valid, offset = ");
                            l3.append(this.fileOffset);
                            l3.append(", last size = ");
                            l3.append(this.lastBlockSize);
                            l3.append(", total = ");
                            LogHelper.appendAndLog(l3, this.totalSize, "UpgradeStateMachine");
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                            UpgradeStateMachine upgradeStateMachine12 = UpgradeStateMachine.this;
                            upgradeStateMachine12.smHandler.destState = upgradeStateMachine12.completeState;
                        } else {
                            // The delay applies only to the next data request; block verify and
                            // validation requests are posted without it.
                            int delay = ByteUtil.toInt(packet2.data, 1, 2, true);
                            Logger2.warn("UpgradeStateMachine", "Send message delay " + delay);
                            // The confirmed chunk is added to fileOffset before lastBlockSize is
                            // cleared. Later checks therefore see the new offset and a pending
                            // size of 0, while the confirmed size is kept for the empty request.
                            int confirmedSize = this.lastBlockSize;
                            this.fileOffset = this.lastBlockSize + this.fileOffset;
                            this.lastBlockSize = 0;
                            // Progress counts only confirmed bytes plus the earlier sections.
                            UpgradeStateMachine.reportProgress(UpgradeStateMachine.this, this.fileOffset);
                            boolean transferComplete = this.fileOffset + this.lastBlockSize == this.totalSize;
                            // When the final chunk was a full transferSize, one more data request
                            // follows; with no bytes left in the section it reads nothing beyond
                            // the offset header. Its confirm then has confirmedSize 0, so the run
                            // moves on. For example, totalSize 2000 and transferSize 1000: the
                            // second confirm reaches 2000 with 1000 confirmed, so the extra
                            // request follows.
                            if (transferComplete && confirmedSize == UpgradeStateMachine.this.transferSize) {
                                Logger2.info("UpgradeStateMachine", "Success receive the data, need send empty request.");
                                UpgradeStateMachine.this.sendMessageDelayed(UpgradeStateMachine.CMD_DATA_REQUEST, delay);
                            } else {
                                // Verify when the block is full or the section is done. With
                                // blockSize 4096 and transferSize 1024, that means a verify after
                                // every fourth confirm.
                                if (UpgradeStateMachine.this.blockCheckEnabled && (this.blockBytes == UpgradeStateMachine.this.blockSize || transferComplete)) {
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST);
                                } else if (transferComplete) {
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST);
                                    UpgradeStateMachine upgradeStateMachine13 = UpgradeStateMachine.this;
                                    upgradeStateMachine13.smHandler.destState = upgradeStateMachine13.validationState;
                                } else {
                                    // Otherwise request the next chunk after the device's delay.
                                    UpgradeStateMachine.this.sendMessageDelayed(UpgradeStateMachine.CMD_DATA_REQUEST, delay);
                                }
                            }
                        }
                    }
                    return true;
                case 33539:
                    // Block verify confirm: [0] status; status 19 may also carry a resend offset
                    // in [1..4].
                    Packet packet3 = (Packet) message.obj;
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet3, UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT);
                    if (packet3.data.length == 0) {
                        Logger2.error("UpgradeStateMachine", "The length of block verify confirm is 0");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine14 = UpgradeStateMachine.this;
                        upgradeStateMachine14.smHandler.destState = upgradeStateMachine14.completeState;
                    } else {
                        byte status4 = packet3.data[0];
                        StringBuilder sb3 = StringUtils.newBuilder("processMessage: 0x");
                        sb3.append(Integer.toHexString(status4 & 255)).append(" retryTimes=");
                        sb3.append(this.retryCount);
                        Logger2.debug("UpgradeStateMachine", sb3.toString());
                        // Statuses 19 and 17 ask for a resend of the block, at most three times
                        if ((status4 == 19 || status4 == 17) && this.retryCount++ < 3) {
                            // Post-increment: counts 0, 1 and 2 pass, so the fourth failing
                            // confirm for one block ends the run. The count also rises when the
                            // resend below cannot happen.
                            int fileOffset = -1;
                            // Status 19 resends from the offset the device gives, or not at all
                            // when the body is shorter than 5 bytes and fileOffset stays -1.
                            // Status 17 rewinds to the block start: fileOffset 8192 with
                            // blockBytes 4096 resends from 4096.
                            if (status4 == 19) {
                                if (5 <= packet3.data.length) {
                                    fileOffset = ByteUtil.toInt(packet3.data, 1, 4, true);
                                }
                            } else {
                                fileOffset = this.fileOffset - this.blockBytes;
                            }
                            Logger2.debug("UpgradeStateMachine", StringUtils.newBuilder("processMessage: 0x").append(Integer.toHexString(status4)).append(" resend offset=").append(fileOffset).append(" total=").append(this.totalSize).toString());
                            // Resends only for an offset inside the section. The seek is absolute
                            // within the file, so it adds startOffset.
                            if (fileOffset >= 0 && fileOffset < this.totalSize) {
                                try {
                                    this.file.seek((long) (this.startOffset + fileOffset));
                                    this.fileOffset = fileOffset;
                                    this.blockBytes = 0;
                                    this.crc.reset();
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_DATA_REQUEST);
                                    // The break leaves the outer switch, and the method returns
                                    // true at its end. When no resend happens because of a bad
                                    // offset, exhausted retries or a seek error, the nonzero
                                    // status below ends the run with that code.
                                    break;
                                } catch (Exception e) {
                                    LogHelper.logError("transfer msg error ", e, "UpgradeStateMachine");
                                }
                            }
                        }
                        if (status4 != 0) {
                            StringBuilder l4 = StringUtils.newBuilder("Block verify check failed. offset ");
                            l4.append(this.blockOffset);
                            l4.append(", status 0x");
                            l4.append(Integer.toHexString(status4));
                            Logger2.error("UpgradeStateMachine", l4.toString());
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, status4);
                            UpgradeStateMachine upgradeStateMachine15 = UpgradeStateMachine.this;
                            upgradeStateMachine15.smHandler.destState = upgradeStateMachine15.completeState;
                        } else {
                            // Block accepted: the next block starts where this one ended, and the
                            // CRC and retry count restart.
                            this.blockOffset += this.blockBytes;
                            this.blockBytes = 0;
                            this.retryCount = 0;
                            this.crc.reset();
                            // lastBlockSize is 0 after the data confirm, so this compares the
                            // confirmed offset with the section size.
                            if (this.fileOffset + this.lastBlockSize == this.totalSize) {
                                UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST);
                                UpgradeStateMachine upgradeStateMachine16 = UpgradeStateMachine.this;
                                upgradeStateMachine16.smHandler.destState = upgradeStateMachine16.validationState;
                            } else {
                                // More data remains, so the next chunk is requested without any
                                // delay.
                                UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_DATA_REQUEST);
                            }
                        }
                    }
                    return true;
                default:
                    // Timeout ids are checked first, then internal commands; anything else returns
                    // false.
                    switch (message.what) {
                        case UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                        case UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                        case UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                        case UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                        case UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                        case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                        case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                        case UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                            UpgradeStateMachine upgradeStateMachine17 = UpgradeStateMachine.this;
                            upgradeStateMachine17.smHandler.destState = upgradeStateMachine17.completeState;
                            return true;
                        default:
                            switch (message.what) {
                                case UpgradeStateMachine.CMD_PREPARE_TRANSFER /* 16777220 */:
                                    // Prepare: opens the file at the section start plus the
                                    // confirmed offset, then starts the data requests.
                                    try {
                                        File file = UpgradeStateMachine.this.fileSet.file;
                                        UpgradeFileInfo.UpgradeSection section = UpgradeStateMachine.this.fileSet.getSection(UpgradeStateMachine.this.fileIndex);
                                        // A missing section keeps startOffset and totalSize from
                                        // the previous section.
                                        if (section != null) {
                                            this.startOffset = section.getOffset();
                                            this.totalSize = section.getSizeCompress();
                                        }
                                        // An offset past the section end fails with code 2. An
                                        // offset equal to the end is accepted and leaves zero
                                        // bytes in the section.
                                        if (this.fileOffset > this.totalSize) {
                                            Logger2.error("UpgradeStateMachine", "The offset is " + this.fileOffset + " greater than that of the file " + this.totalSize);
                                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                            UpgradeStateMachine upgradeStateMachine18 = UpgradeStateMachine.this;
                                            upgradeStateMachine18.smHandler.destState = upgradeStateMachine18.completeState;
                                            return true;
                                        } else {
                                            // A fresh handle per prepare, opened read-only.
                                            this.file = new RandomAccessFile(file, "r");
                                            // skipBytes moves from position 0 of the fresh handle
                                            // to the resume point.
                                            this.file.skipBytes(this.startOffset + this.fileOffset);
                                            // A new CRC and a block starting at the resume offset.
                                            // When block checks are off, the block fields keep
                                            // their old values and are not used.
                                            if (UpgradeStateMachine.this.blockCheckEnabled) {
                                                this.crc = new CRC32();
                                                this.blockOffset = this.fileOffset;
                                                this.blockBytes = 0;
                                            }
                                        }
                                    } catch (IOException e2) {
                                        Logger2.warn("UpgradeStateMachine", "Exception when open input stream." + e2);
                                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                                        UpgradeStateMachine upgradeStateMachine19 = UpgradeStateMachine.this;
                                        upgradeStateMachine19.smHandler.destState = upgradeStateMachine19.completeState;
                                        return true;
                                    }
                                    // The first chunk request goes out only after the file opened
                                    // without error.
                                    UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_DATA_REQUEST);
                                    return true;
                                // Data request: the chunk size is limited, through ByteUtil.min,
                                // by transferSize, the bytes left in the section and, with block
                                // checks, the bytes left in the block.
                                case UpgradeStateMachine.CMD_DATA_REQUEST /* 16777221 */:
                                    int size = UpgradeStateMachine.this.transferSize;
                                    int fileLeft = this.totalSize - this.fileOffset;
                                    int readSize = ByteUtil.min(size, fileLeft);
                                    if (UpgradeStateMachine.this.blockCheckEnabled) {
                                        int blockLeft = UpgradeStateMachine.this.blockSize - this.blockBytes;
                                        readSize = ByteUtil.min(readSize, blockLeft);
                                        if (readSize < 0) {
                                            StringUtils.logValue("block left ", blockLeft, "UpgradeStateMachine");
                                        }
                                    }
                                    if (readSize < 0) {
                                        Logger2.error("UpgradeStateMachine", "Read size is not valid. transferSize = " + size + ", file left = " + fileLeft);
                                    }
                                    // A negative size ends the run with code 2 and sends nothing.
                                    if (readSize < 0) {
                                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                                        UpgradeStateMachine upgradeStateMachine20 = UpgradeStateMachine.this;
                                        upgradeStateMachine20.smHandler.destState = upgradeStateMachine20.completeState;
                                    } else {
                                        // 4-byte offset header followed by the file data
                                        byte[] data2 = new byte[readSize + 4];
                                        // The header holds the section offset of this chunk. For
                                        // example, fileOffset 1000 with readSize 500 gives a
                                        // 504-byte body whose header encodes 1000.
                                        ByteUtil.putInt(this.fileOffset, data2, 0, 4, true);
                                        int offset = 4;
                                        int remain = readSize;
                                        // read may return fewer bytes than asked, so the loop runs
                                        // until the chunk is full; -1 at end of file stops it
                                        // early, and the remain check catches that.
                                        while (remain > 0) {
                                            try {
                                                int read = this.file.read(data2, offset, remain);
                                                if (read < 0) {
                                                    Logger2.error("UpgradeStateMachine", "Read failed. offset = " + (this.fileOffset + offset) + ", left = " + remain + ", readSize = " + readSize);
                                                    break;
                                                }
                                                offset += read;
                                                remain -= read;
                                            } catch (IOException e3) {
                                                Logger2.error("UpgradeStateMachine", "Exception when read data from stream");
                                                UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                                                UpgradeStateMachine upgradeStateMachine21 = UpgradeStateMachine.this;
                                                upgradeStateMachine21.smHandler.destState = upgradeStateMachine21.completeState;
                                                return true;
                                            }
                                        }
                                        // A short read ends the run with code 1 and sends nothing.
                                        if (remain > 0) {
                                            Logger2.error("UpgradeStateMachine", "Read operation has been interrupted.");
                                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                                            UpgradeStateMachine upgradeStateMachine22 = UpgradeStateMachine.this;
                                            upgradeStateMachine22.smHandler.destState = upgradeStateMachine22.completeState;
                                        } else {
                                            // fileOffset is not advanced here; the data confirm
                                            // adds lastBlockSize to it, so the offset moves only
                                            // when the device confirms.
                                            UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 770, data2, UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT);
                                            this.lastBlockSize = readSize;
                                            if (UpgradeStateMachine.this.blockCheckEnabled) {
                                                // The CRC covers only the payload, skipping the 4
                                                // header bytes, so it matches the file data of the
                                                // block.
                                                this.crc.update(data2, 4, readSize);
                                                this.blockBytes += readSize;
                                            }
                                            Logger2.debug("UpgradeStateMachine", StringUtils.newBuilder("mCurrentBlockSize ").append(this.blockBytes).append(" mFileSendOffset = ").append(this.fileOffset).toString());
                                        }
                                    }
                                    return true;
                                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST /* 16777222 */:
                                    // Block verify body: the 4-byte block start offset, then the
                                    // low 32 bits of the CRC32 value.
                                    byte[] data3 = new byte[8];
                                    ByteUtil.putInt(this.blockOffset, data3, 0, 4, true);
                                    ByteUtil.putInt((int) this.crc.getValue(), data3, 4, 4, true);
                                    UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 771, data3, UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT);
                                    return true;
                                default:
                                    return false;
                            }
                    }
            }
            return true;
        }

        @Override
        public void enter() {
        }
    }

    /**
     * Sends the commit request and ends the run with the device's commit status, or ends at once
     * with code 0 in mode 1.
     */
    public class UpdateState extends NamedState {
        public UpdateState(String name) {
            super(name);
        }

        @Override
        public void enter() {
        }

        @Override
        public void exit() {
        }

        @Override
        public boolean processMessage(Message message) {
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                case CMD_UPGRADE_REQUEST /* 16777224 */:
                    // Mode 1 ends with code 0 without sending the commit request.
                    if (UpgradeStateMachine.this.upgradeMode == 1) {
                        Logger2.warn("UpgradeStateMachine", "Background upgrade, just finish upgrading.");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 0);
                        UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                        upgradeStateMachine.smHandler.destState = upgradeStateMachine.completeState;
                    } else {
                        // Key 774 is the commit request, and its confirm arrives as 33542.
                        UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 774, UpgradeStateMachine.emptyPayload, UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT);
                    }
                    return true;
                // The commit confirm must be exactly 1 byte. That byte becomes the finish code, so
                // a device status of 0 finishes with 0.
                case 33542:
                    Packet packet = (Packet) message.obj;
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet, UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT);
                    byte[] data = packet.data;
                    if (data.length != 1) {
                        Logger2.error("UpgradeStateMachine", "The length of commit cfm data is not valid");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine2 = UpgradeStateMachine.this;
                        upgradeStateMachine2.smHandler.destState = upgradeStateMachine2.completeState;
                    } else {
                        byte status = data[0];
                        Logger2.warn("UpgradeStateMachine", "The status of commit confirm is " + ((int) status));
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, status);
                        UpgradeStateMachine upgradeStateMachine3 = UpgradeStateMachine.this;
                        upgradeStateMachine3.smHandler.destState = upgradeStateMachine3.completeState;
                    }
                    return true;
                case UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                case UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                case UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                case UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                case UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                case UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                    UpgradeStateMachine upgradeStateMachine4 = UpgradeStateMachine.this;
                    upgradeStateMachine4.smHandler.destState = upgradeStateMachine4.completeState;
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Polls the device until it reports the section validated, or takes a transfer-complete
     * indication as the same signal. Either way it then moves to the next section or to commit.
     */
    public class ValidationState extends NamedState {
        public ValidationState(String name) {
            super(name);
        }

        @Override
        public void exit() {
            // Removes pending polls so a delayed validation request is not sent after leaving this
            // state.
            if (UpgradeStateMachine.this.smHandler != null) {
                UpgradeStateMachine.this.smHandler.removeMessages(UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST);
            }
        }

        @Override
        public boolean processMessage(Message message) {
            UpgradeStateMachine.logState(UpgradeStateMachine.this, message, this);
            switch (message.what) {
                // Validation confirm: [0] status, [1..2] delay; at least 3 bytes are required.
                // Status 0 means done, 2 means busy and poll again after the delay, and any other
                // value ends the run with code 1.
                case 33540:
                    Packet packet = (Packet) message.obj;
                    UpgradeStateMachine.onCfmReceivedFromDevice(UpgradeStateMachine.this, packet, UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT);
                    byte[] data = packet.data;
                    if (data.length < 3) {
                        StringBuilder l = StringUtils.newBuilder("Valadation done cfm data length is ");
                        LogHelper.appendAndLog(l, data.length, "UpgradeStateMachine");
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine = UpgradeStateMachine.this;
                        upgradeStateMachine.smHandler.destState = upgradeStateMachine.completeState;
                    } else {
                        byte status = data[0];
                        if (status == 0) {
                            // With 2 sections, fileIndex 0 becomes 1, still below 2, so the next
                            // section starts with resume point 0. At index 1 it becomes 2, and the
                            // run goes to commit.
                            int fileIndex = UpgradeStateMachine.this.fileIndex + 1;
                            UpgradeStateMachine.this.fileIndex = fileIndex;
                            if (fileIndex < UpgradeStateMachine.this.fileSet.getSectionCount2()) {
                                StringBuilder l2 = StringUtils.newBuilder("Validation is success, send the next file ");
                                l2.append(UpgradeStateMachine.this.fileIndex);
                                Logger2.debug("UpgradeStateMachine", l2.toString());
                                UpgradeStateMachine.this.sendMessageWithArg(16777219, 0);
                                UpgradeStateMachine upgradeStateMachine2 = UpgradeStateMachine.this;
                                upgradeStateMachine2.smHandler.destState = upgradeStateMachine2.initialState;
                            } else {
                                Logger2.debug("UpgradeStateMachine", "Validation is success, goto upgrade");
                                UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_UPGRADE_REQUEST);
                                UpgradeStateMachine upgradeStateMachine3 = UpgradeStateMachine.this;
                                upgradeStateMachine3.smHandler.destState = upgradeStateMachine3.updateState;
                            }
                        } else if (status == 2) {
                            int delay = ByteUtil.toInt(data, 1, 2, true);
                            Logger2.trace("UpgradeStateMachine", "Validation is processing, delay time = " + delay);
                            // The poll reposts CMD_VALIDATION_DONE_REQUEST, which sends the query
                            // again and re-arms its timeout.
                            UpgradeStateMachine.this.sendMessageDelayed(UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST, delay);
                        } else {
                            StringUtils.logValue("Validation failed validationDoneCfmStatus=", status, "UpgradeStateMachine");
                            UpgradeStateMachine.this.sendMessageWithArg(16777225, 1);
                            UpgradeStateMachine upgradeStateMachine4 = UpgradeStateMachine.this;
                            upgradeStateMachine4.smHandler.destState = upgradeStateMachine4.completeState;
                        }
                    }
                    return true;
                // Transfer-complete indication: acknowledged with a one-byte 0 reply. A first byte
                // of 0 then follows the same next-section-or-commit path; an empty body or a
                // nonzero first byte ends the run with code 2.
                case 773:
                    Packet packet2 = (Packet) message.obj;
                    UpgradeStateMachine.onIndReceivedFromDevice(UpgradeStateMachine.this, packet2);
                    byte[] data2 = packet2.data;
                    if (data2.length <= 0 || data2[0] != 0) {
                        Logger2.error("UpgradeStateMachine", StringUtils.newBuilder("The data of transfer complete ind is not valid ").append(ToastUtils.toHexString(data2)).toString());
                        UpgradeStateMachine.this.sendMessageWithArg(16777225, 2);
                        UpgradeStateMachine upgradeStateMachine5 = UpgradeStateMachine.this;
                        upgradeStateMachine5.smHandler.destState = upgradeStateMachine5.completeState;
                    } else {
                        int fileIndex2 = UpgradeStateMachine.this.fileIndex + 1;
                        UpgradeStateMachine.this.fileIndex = fileIndex2;
                        if (fileIndex2 < UpgradeStateMachine.this.fileSet.getSectionCount2()) {
                            Logger2.debug("UpgradeStateMachine", StringUtils.newBuilder("The transfer complete ind is received, send next file ").append(UpgradeStateMachine.this.fileIndex).toString());
                            UpgradeStateMachine.this.sendMessageWithArg(16777219, 0);
                            UpgradeStateMachine upgradeStateMachine6 = UpgradeStateMachine.this;
                            upgradeStateMachine6.smHandler.destState = upgradeStateMachine6.initialState;
                        } else {
                            Logger2.debug("UpgradeStateMachine", "The transfer complete ind is received, goto upgrade.");
                            UpgradeStateMachine.this.sendMessage(UpgradeStateMachine.CMD_UPGRADE_REQUEST);
                            UpgradeStateMachine upgradeStateMachine7 = UpgradeStateMachine.this;
                            upgradeStateMachine7.smHandler.destState = upgradeStateMachine7.updateState;
                        }
                    }
                    return true;
                // Sends the empty validation query; its confirm comes back as 33540.
                case CMD_VALIDATION_DONE_REQUEST /* 16777223 */:
                    UpgradeStateMachine.sendCommand(UpgradeStateMachine.this, 772, UpgradeStateMachine.emptyPayload, UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT);
                    return true;
                case UpgradeStateMachine.CMD_START_UPGRADE_TIMEOUT /* 33554433 */:
                case UpgradeStateMachine.CMD_CANCEL_UPGRADE_TIMEOUT /* 33554434 */:
                case UpgradeStateMachine.CMD_START_REQUEST_TIMEOUT /* 33554435 */:
                case UpgradeStateMachine.CMD_PREPARE_TRANSFER_TIMEOUT /* 33554436 */:
                case UpgradeStateMachine.CMD_DATA_REQUEST_TIMEOUT /* 33554437 */:
                case UpgradeStateMachine.CMD_BLOCK_VERIFY_REQUEST_TIMEOUT /* 33554438 */:
                case UpgradeStateMachine.CMD_VALIDATION_DONE_REQUEST_TIMEOUT /* 33554439 */:
                case UpgradeStateMachine.CMD_UPGRADE_REQUEST_TIMEOUT /* 33554440 */:
                    UpgradeStateMachine.this.sendMessageWithArg(16777225, 5);
                    UpgradeStateMachine upgradeStateMachine8 = UpgradeStateMachine.this;
                    upgradeStateMachine8.smHandler.destState = upgradeStateMachine8.completeState;
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void enter() {
        }
    }

    /**
     * Builds the state tree with DefaultState as root and parent of the other five, makes it the
     * initial state and starts the machine, so messages can be posted once construction returns.
     * fileSet is still null at this point and must be assigned before a start command.
     */
    public UpgradeStateMachine(Looper looper, String deviceAddress, CoreService service, HeadSetUpgradeProcessor.UpgradeCallback listener) {
        super("UpgradeStateMachine", looper);
        this.deviceAddress = deviceAddress;
        this.coreService = service;
        this.listenerRef = new WeakReference<>(listener);
        this.pendingCommands = new SparseArray<>();
        this.smHandler.addState(this.defaultState, null);
        this.smHandler.addState(this.initialState, this.defaultState);
        this.smHandler.addState(this.transferState, this.defaultState);
        this.smHandler.addState(this.validationState, this.defaultState);
        this.smHandler.addState(this.updateState, this.defaultState);
        this.smHandler.addState(this.completeState, this.defaultState);
        this.smHandler.initialState = this.defaultState;
        start();
    }

    /** The file's MD5 digest; the sync packet of old files carries its last bytes. */
    public static byte[] getMd5CheckSum(File file) {
        // Reads in 8 KiB chunks until read returns -1. Any read or digest error becomes an
        // IllegalStateException, so callers see no checked exception. Every Java platform is
        // required to support MD5.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException("md5 of " + file, e);
        }
    }

    /**
     * Casts to NamedState, so every state passed here must be one; each state calls this first in
     * processMessage.
     */
    public static void logState(UpgradeStateMachine stateMachine, Message message, State state) {
        Logger2.info("UpgradeStateMachine", " " + ((NamedState) state).stateName + " " + stateMachine.describeMessage(message));
    }

    /**
     * Progress is a byte count over the whole package: the offset in the current section plus the
     * compressed sizes of all earlier sections. For example, sizes 1000 and 2000 with fileIndex 1
     * and offset 500 report 1500. A missing section adds nothing.
     */
    public static void reportProgress(UpgradeStateMachine stateMachine, int offset) {
        HeadSetUpgradeProcessor.UpgradeCallback listener = stateMachine.listenerRef.get();
        if (listener != null) {
            int currentSect = offset;
            for (int sectIndex = 0; sectIndex < stateMachine.fileIndex; sectIndex++) {
                UpgradeFileInfo.UpgradeSection section = stateMachine.fileSet.getSection(sectIndex);
                if (section != null) {
                    currentSect += section.getSizeCompress();
                }
            }
            listener.onUpgradeProgress(stateMachine.deviceAddress, stateMachine.fileSet, currentSect);
        }
    }

    /**
     * Called first by every confirm handler. It cancels the matching state-machine timeout and
     * drops the pending entry under the confirm's key before the body is checked, so even a
     * malformed confirm stops the timer.
     */
    public static void onCfmReceivedFromDevice(UpgradeStateMachine stateMachine, Packet packet, int timeoutCmd) {
        Logger2.debug("UpgradeStateMachine", "onCfmReceivedFromDevice 0x" + Integer.toHexString(packet.getKey()));
        if (stateMachine.smHandler != null) {
            stateMachine.smHandler.removeMessages(timeoutCmd);
        }
        stateMachine.pendingCommands.remove(packet.getKey());
    }

    /**
     * Replies to a device indication with a packet built from it, carrying the single byte 0. No
     * timeout or pending entry is involved.
     */
    public static void onIndReceivedFromDevice(UpgradeStateMachine stateMachine, Packet packet) {
        Logger2.debug("UpgradeStateMachine", "onIndReceivedFromDevice 0x" + Integer.toHexString(packet.getKey()));
        Packet rsp = stateMachine.packetBuilder.withData(packet, new byte[]{0});
        ((HeadsetCoreService) stateMachine.coreService).sendPacket(stateMachine.deviceAddress, rsp);
    }

    /**
     * The cast requires coreService to be a HeadsetCoreService. The request is recorded under its
     * own key, so a matching confirm or the finish handler can find it.
     */
    public static void sendCommand(UpgradeStateMachine stateMachine, int key, byte[] data, int timeoutMsg) {
        Packet requestPacket = stateMachine.packetBuilder.createPacket(stateMachine.deviceAddress, key, data);
        ((HeadsetCoreService) stateMachine.coreService).sendPacket(stateMachine.deviceAddress, requestPacket);
        Logger2.debug("UpgradeStateMachine", "sendCommandToDevice 0x" + Integer.toHexString(requestPacket.getKey()));
        stateMachine.pendingCommands.put(requestPacket.getKey(), requestPacket);
        // Only timeout message ids (0x2000000 range) arm a timeout
        if ((0x2000000 & timeoutMsg) != 0 && stateMachine.smHandler != null) {
            // The delay is a fixed 5000 ms for every request type. If no confirm removes the
            // message first, the current state turns it into a finish with code 5.
            stateMachine.smHandler.sendMessageDelayed(Message.obtain(stateMachine.smHandler, timeoutMsg), 5000);
        }
    }

    @Override
    public String describeMessage(Message msg) {
        // An unknown id prints in hex, so 0x1234 with no obj gives "msg = 0x1234, arg1 = 0, arg2 =
        // 0".
        StringBuilder stateMsg = StringUtils.newBuilder("msg = ");
        String name = commandNames.get(msg.what);
        if (TextUtils.isEmpty(name)) {
            stateMsg.append("0x");
            stateMsg.append(Integer.toHexString(msg.what));
        } else {
            stateMsg.append(name);
        }
        if (msg.obj != null) {
            stateMsg.append(", obj = ");
            stateMsg.append(msg.obj);
        }
        stateMsg.append(", arg1 = ");
        stateMsg.append(msg.arg1);
        stateMsg.append(", arg2 = ");
        stateMsg.append(msg.arg2);
        return stateMsg.toString();
    }

    static {
        // Device keys come in pairs: requests 768 to 778 and replies 0x8000 higher, for example
        // 768 (0x300) and 33536 (0x8300).
        SparseArray<String> nameSet = new SparseArray<>();
        nameSet.put(768, "CMD_UPGRADE_SYNC_REQ");
        nameSet.put(33536, "CMD_UPGRADE_SYNC_CFM");
        nameSet.put(769, "CMD_UPGRADE_START_REQ");
        nameSet.put(33537, "CMD_UPGRADE_START_CFM");
        nameSet.put(770, "CMD_UPGRADE_DATA_REQ");
        nameSet.put(33538, "CMD_UPGRADE_DATA_CFM");
        nameSet.put(771, "CMD_UPGRADE_BLOCK_VERIFY_REQ");
        nameSet.put(33539, "CMD_UPGRADE_BLOCK_VERIFY_CFM");
        nameSet.put(772, "CMD_UPGRADE_IS_VALIDATION_DONE_REQ");
        nameSet.put(33540, "CMD_UPGRADE_IS_VALIDATION_DONE_CFM");
        nameSet.put(773, "CMD_UPGRADE_TRANSFER_COMPLETE_IND");
        nameSet.put(33541, "CMD_UPGRADE_TRANSFER_COMPLETE_RSP");
        nameSet.put(774, "CMD_UPGRADE_COMMIT_REQ");
        nameSet.put(33542, "CMD_UPGRADE_COMMIT_CFM");
        nameSet.put(775, "CMD_UPGRADE_ABORT_REQ");
        nameSet.put(33543, "CMD_UPGRADE_ABORT_CFM");
        nameSet.put(776, "CMD_UPGRADE_ERROR_IND");
        nameSet.put(33544, "CMD_UPGRADE_ERROR_RSP");
        nameSet.put(778, "CMD_UPGRADE_SWITCH_REQ");
        nameSet.put(33546, "CMD_UPGRADE_SWITCH_CFM");
        nameSet.put(CMD_START_UPGRADE, "CMD_START_UPGRADE");
        nameSet.put(CMD_CANCEL_UPGRADE, "CMD_CANCEL_UPGRADE");
        nameSet.put(CMD_START_REQUEST, "CMD_START_REQUEST");
        nameSet.put(CMD_PREPARE_TRANSFER, "CMD_PREPARE_TRANSFER");
        nameSet.put(CMD_DATA_REQUEST, "CMD_DATA_REQUEST");
        nameSet.put(CMD_BLOCK_VERIFY_REQUEST, "CMD_BLOCK_VERIFY_REQUEST");
        nameSet.put(CMD_VALIDATION_DONE_REQUEST, "CMD_VALIDATION_DONE_REQUEST");
        nameSet.put(CMD_UPGRADE_REQUEST, "CMD_UPGRADE_REQUEST");
        nameSet.put(16777225, "CMD_UPGRADE_FINISH");
        nameSet.put(16777226, "CMD_UPGRADE_SWITCH");
        nameSet.put(CMD_START_UPGRADE_TIMEOUT, "CMD_START_UPGRADE_TIMEOUT");
        nameSet.put(CMD_CANCEL_UPGRADE_TIMEOUT, "CMD_CANCEL_UPGRADE_TIMEOUT");
        nameSet.put(CMD_START_REQUEST_TIMEOUT, "CMD_START_REQUEST_TIMEOUT");
        nameSet.put(CMD_PREPARE_TRANSFER_TIMEOUT, "CMD_PREPARE_TRANSFER_TIMEOUT");
        nameSet.put(CMD_DATA_REQUEST_TIMEOUT, "CMD_DATA_REQUEST_TIMEOUT");
        nameSet.put(CMD_BLOCK_VERIFY_REQUEST_TIMEOUT, "CMD_BLOCK_VERIFY_REQUEST_TIMEOUT");
        nameSet.put(CMD_VALIDATION_DONE_REQUEST_TIMEOUT, "CMD_VALIDATION_DONE_REQUEST_TIMEOUT");
        nameSet.put(CMD_UPGRADE_REQUEST_TIMEOUT, "CMD_UPGRADE_REQUEST_TIMEOUT");
        commandNames = nameSet;
        // The shared empty body is created after the name table and is never written.
        emptyPayload = new byte[0];
    }
}
