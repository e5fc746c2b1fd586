/*
 * Routes a headset's replies to set commands back to the code that sent them. handlePacket
 * switches on the reply's command number. One command is answered by sending a one-byte payload
 * back to the device and posting a handler message. Most others take the first payload byte as a
 * status and pass it to dispatchSetStatus. dispatchSetStatus broadcasts a SetCommandStateInfo
 * through the HeadsetCoreService singleton. It then takes the listener stored under the packet's
 * key out of callbacks and calls it once.
 */
package app.command;

import android.os.Handler;

import app.quareto.CoreService;
import app.quareto.DeviceCommandRegistry;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.Logger;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

public class SetCommandManager {
    public final CoreService deviceLink;
    /**
     * Pending listeners keyed by Packet.getKey(). They are held weakly, so an entry can still be
     * present after its listener has been collected; dispatchSetStatus treats that like a missing
     * entry.
     */
    public final ConcurrentHashMap<Integer, WeakReference<CommandStateListener>> callbacks;
    public final PacketBuilder packetCodec;
    public final DeviceCommandRegistry commandRegistry;
    /**
     * Receives message what=8 with the device address as obj, posted after command 1026 is
     * answered.
     */
    public final Handler handler;

    public SetCommandManager(CoreService deviceLink, Handler handler) {
        this.handler = handler;
        this.deviceLink = deviceLink;
        // Both the codec and the registry are shared instances fetched once, at construction.
        this.packetCodec = PacketBuilder.getInstance();
        this.commandRegistry = DeviceCommandRegistry.getInstance();
        this.callbacks = new ConcurrentHashMap<>();
    }

    /**
     * Always broadcasts the reply state first, then notifies at most one listener. Status 0 goes
     * to onReady and any other value goes to onStateChanged.
     */
    public final void dispatchSetStatus(String address, Packet packet, int status) {

        SetCommandStateInfo setCommandStateInfo = new SetCommandStateInfo();
        setCommandStateInfo.mAddress = address;
        setCommandStateInfo.mSetStatus = status;
        // Records the command of the reply packet, not the command of the request that caused it.
        setCommandStateInfo.mResponseCommand = packet.cmd;

        byte[] data = packet.data;
        // The second payload byte, when present, becomes mRspValue; with fewer than two bytes it
        // keeps its default. For example, data {0, 5} gives status 0 from the caller and mRspValue
        // 5.
        if (data != null && data.length > 1) {
            setCommandStateInfo.mRspValue = data[1];
        }

        // The broadcast uses the fixed type value 1048576. It goes out even when no listener is
        // waiting.
        BluetoothReceiveData receiveData = new BluetoothReceiveData<>(1048576, setCommandStateInfo);
        HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(receiveData);

        // remove rather than get, so each key is answered at most once. A second reply with the
        // same key finds no entry and only broadcasts.
        WeakReference<CommandStateListener> weakReference = callbacks.remove(packet.getKey());
        if (weakReference == null) {
            return;
        }
        CommandStateListener listener = weakReference.get();
        // The listener was collected. Its entry is already gone, so nothing is kept for a later
        // reply.
        if (listener == null) {
            return;
        }
        // Callers pass a byte, which widens with its sign. A payload byte 0xFF therefore arrives
        // as -1 and goes to onStateChanged(-1).
        if (status == 0) {
            listener.onReady();
        } else {
            listener.onStateChanged(status);
        }
    }

    /**
     * Dispatches one received packet by command number. For example, command 33805 is logged as
     * "0x840d" and then goes through the shared status path below.
     */
    public void handlePacket(String address, Packet packet) {
        int cmd = packet.cmd;
        Logger.info("SetCommandManager", "onReceivePacket:receive commond: 0x" + Integer.toHexString(cmd));
        // Captured before case 1026 reassigns packet, so data always holds the payload as
        // received.
        byte[] data = packet.data;
        switch (cmd) {
            case 1026: {
                // Reply to the device with a single zero byte as payload
                byte[] chooseData = new byte[]{0};
                // The reply reuses the incoming packet with its payload replaced by the single
                // byte. Sending it requires deviceLink to be a HeadsetCoreService, or the cast
                // throws ClassCastException.
                packet = packetCodec.withData(packet, chooseData);
                ((HeadsetCoreService) deviceLink).sendPacket(address, packet);
                Logger.info("SetCommandManager", "Receive free music command.");
                // Posted only after the send call returns, so a failing send skips the message.
                handler.obtainMessage(8, address).sendToTarget();
            }
            break;
            // These replies share one layout: byte 0 is the status and is forwarded unchanged.
            case 33805:
            case 33806:
            case 33807:
            case 33809:
            case 33810:
            case 33811:
            case 33813:
            case 33822:
            case 33824:
            case 33825:
            case 33826:
            case 33827:
            case 33828: {
                // data.length is read with no null check, so every case here needs a non-null
                // payload. An empty payload is logged and dropped without a broadcast, and any
                // listener under this key stays in callbacks.
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive switch Command response.");
                    return;
                }
                byte setZenFunStatus = data[0];
                Logger.info("SetCommandManager", "Receive switch Command response status = " + setZenFunStatus);
                dispatchSetStatus(address, packet, setZenFunStatus);
            }
            break;
            // Same handling as the grouped cases: byte 0 is the status.
            case 33808: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive CMD_SET_ZEN_VERIFY_INFO_RSP response.");
                    return;
                }
                byte setZenPatternStatus = data[0];
                Logger.info("SetCommandManager", "Receive CMD_SET_ZEN_VERIFY_INFO_RSP response status = " + setZenPatternStatus);
                dispatchSetStatus(address, packet, setZenPatternStatus);
            }
            break;
            // Byte 0 is the status; the error text is shared with case 33796.
            case 33812: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set noise reduction response.");
                    return;
                }
                byte setFreeDialogTimeStatus =  data[0];
                Logger.info("SetCommandManager", "Receive set free dialog time status = " + setFreeDialogTimeStatus);
                dispatchSetStatus(address, packet, setFreeDialogTimeStatus);
            }
            break;
            case 33793: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive key function response.");
                    return;
                }
                byte setKeyFunctionStatus = data[0];
                Logger.info("SetCommandManager", "Receive key function response status = " + setKeyFunctionStatus);
                dispatchSetStatus(address, packet, setKeyFunctionStatus);
            }
            break;
            // Like the cases above, an empty payload returns before dispatchSetStatus, so no
            // broadcast is made.
            case 33792: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive find mode response.");
                    return;
                }
                byte setFindModeStatus = data[0];
                Logger.info("SetCommandManager", "Receive find mode response status = " + setFindModeStatus);
                dispatchSetStatus(address, packet, setFindModeStatus);
            }
            break;
            case 33796: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set noise reduction response.");
                    return;
                }
                byte setNoiseReductionStatus = data[0];
                Logger.info("SetCommandManager", "Receive set noise reduction response status = " + setNoiseReductionStatus);
                dispatchSetStatus(address, packet, setNoiseReductionStatus);
            }
            break;
            case 33797: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive compactness detect response.");
                    return;
                }
                byte setCompactnessDetectStatus = data[0];
                Logger.info("SetCommandManager", "Receive compactness detection response status = " + setCompactnessDetectStatus);
                dispatchSetStatus(address, packet, setCompactnessDetectStatus);
            }
            break;
            case 33795: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive switch feature response.");
                    return;
                }
                byte setSwitchFeatureStatus = data[0];
                Logger.info("SetCommandManager", "Receive set switch feature response status = " + setSwitchFeatureStatus);
                dispatchSetStatus(address, packet, setSwitchFeatureStatus);
            }
            break;
            case 33798: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set eq response.");
                    return;
                }
                byte setEqStatus = data[0];
                Logger.info("SetCommandManager", "onReceivePacket: receive CMD_SET_EQ_STATUS_RSP status=" + setEqStatus);
                dispatchSetStatus(address, packet, setEqStatus);
            }
            break;
            case 33816: {
                // Needs two bytes, unlike the other cases. Byte 1 is read as eqId, and
                // dispatchSetStatus also copies it into mRspValue.
                if (data.length < 2) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set eq info response.");
                    return;
                }
                byte setEqInfoRspStatus = data[0];
                byte eqId = data[1];
                // success is used only for the log line; the listener gets the raw status.
                boolean success = setEqInfoRspStatus == 0;
                Logger.info("SetCommandManager", "onReceivePacket: receive CMD_SET_EQ_INFO_RSP...notify set eq success = "
                        + success
                        + ", eqId = " + eqId
                        + ", setEqInfoRspStatus = " + setEqInfoRspStatus);
                dispatchSetStatus(address, packet, setEqInfoRspStatus);
            }
            break;
            // Byte 0 is the status.
            case 33815: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive CMD_SET_EAR_TONE_INFO_RSP response.");
                    return;
                }
                byte setEarToneInfoStatus = data[0];
                Logger.info("SetCommandManager", "Receive CMD_SET_EAR_TONE_INFO_RSP response status = " + setEarToneInfoStatus);
                dispatchSetStatus(address, packet, setEarToneInfoStatus);
            }
            break;
            case 33823: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set device build model response.");
                    return;
                }
                // Only logs. dispatchSetStatus is not called, so there is no broadcast and a
                // listener under this key is neither removed nor notified.
                Logger.info("SetCommandManager", "onReceivePacket: receive CMD_SET_DEVICE_BUILD_MODEL_RSP... set device build model success...");
            }
            break;
            case 33819: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set codec type response.");
                    return;
                }
                Logger.info("SetCommandManager", "onReceivePacket: receive CMD_SET_BASS_ENGINE_VALUE_RSP...notify set bass engine success...");
                // Byte 0 is forwarded directly as the status.
                dispatchSetStatus(address, packet, data[0]);
            }
            break;
            case 33818: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set codec type response.");
                    return;
                }
                Logger.info("SetCommandManager", "onReceivePacket: receive CMD_SET_HIGH_AUDIO_CODEC_TYPE_RSP...notify set codec type success...");
                // Same as case 33819: byte 0 is forwarded as the status.
                dispatchSetStatus(address, packet, data[0]);
            }
            break;
            case 33821: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set screen off broadcast delay time response.");
                    return;
                }
                // Byte 0 is the status.
                byte setScreenOffStatus = data[0];
                Logger.info("SetCommandManager", "Receive set screen off broadcast delay time response status = " + setScreenOffStatus);
                dispatchSetStatus(address, packet, setScreenOffStatus);
            }
            break;
            case 33820: {
                if (data.length == 0) {
                    Logger.error("SetCommandManager", "Invalid data length when receive set account key response.");
                    return;
                }
                // Despite the variable name, this is the status byte, not a key.
                byte setAccountKey = data[0];
                Logger.info("SetCommandManager", "Receive set account key response status = " + setAccountKey);
                dispatchSetStatus(address, packet, setAccountKey);
            }
            break;
            // Unknown commands are only logged. No broadcast is made and no listener entry is
            // touched.
            default:
                Logger.warn("SetCommandManager", "Receive unrecognized command " + Integer.toHexString(cmd));
                break;
        }
    }

}
