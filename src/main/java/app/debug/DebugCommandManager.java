/*
 * Decodes packets received from a device and routes them by command code: debug-related payloads
 * become info objects that are posted to a Handler under message codes 41, 42, 43, 50 and 71, and
 * a set-feature response goes to the core service's receive-data notifier instead. A debug
 * transfer runs in order: the switch response resets the byte counters and records the announced
 * total, data chunks add to both counters, and the stop packet resets them again. Once at least
 * 8192 bytes have arrived since the last acknowledgment, the received packet is answered with an
 * empty-payload reply. Packets with empty or short payloads are logged and dropped without
 * changing state.
 */
package app.debug;

import android.os.Handler;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.JsonDataInfo;
import com.oplus.melody.btsdk.protocol.commands.debug.DebugDataInfo;
import com.oplus.melody.btsdk.protocol.commands.debug.DebugFeatureInfo;
import com.oplus.melody.btsdk.protocol.commands.debug.DebugModuleInfo;
import com.oplus.melody.btsdk.spp.common.parcel.SetCommandStateInfo;

import app.common3.ByteUtil;
import app.quareto.CoreService;
import app.quareto.DeviceCommandRegistry;
import app.utils.Logger2;
import protocol.packet.Packet;
import protocol.packet.PacketBuilder;
import app.common2.StringUtils;
import util.ToastUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DebugCommandManager {


    public final Handler handler;
    public final CoreService headsetService;
    public final PacketBuilder packetBuilder;
    public final DeviceCommandRegistry commandRegistry;
    /**
     * Bytes received since the last acknowledgment. It is reset to 0 after each acknowledgment, on
     * a switch response and on a stop packet.
     */
    public int receivedLength = 0;
    /**
     * Bytes received over the whole transfer. It is reset on a switch response and on a stop
     * packet, but not on acknowledgment.
     */
    public int receivedTotal = 0;
    /**
     * Total length announced by the last switch response that had at least 5 bytes. It is only
     * logged and is never reset here.
     */
    public int totalLength = 0;

    /**
     * Keeps the service and callback handler it is given. The packet builder and command registry
     * come from their getInstance singletons.
     */
    public DebugCommandManager(CoreService headsetCoreService, Handler callbackHandler) {

        this.headsetService = headsetCoreService;
        this.handler = callbackHandler;
        packetBuilder = PacketBuilder.getInstance();
        commandRegistry = DeviceCommandRegistry.getInstance();
    }

    /**
     * Only a null address is rejected. The packet itself is dereferenced without a check, so it
     * must be non-null.
     */
    public void onCommandReceived(String mAddress, Packet packet) {
        int i;

        if (mAddress == null) {
            Logger2.errorWithArgs("DebugCommandManager" , "receive params is null, return!" , mAddress);
            return;
        }

        // The command code selects a branch. A code that matches no branch reaches the final check
        // and returns silently.
        int i2 = packet.cmd;

        // Debug switch response
        if (i2 == 36608) {
            byte[] bArr = packet.data;
            // With an empty payload, the packet is logged and dropped, and the counters keep their
            // values.
            if (bArr.length <= 0) {
                StringUtils.logBuilderInt(StringUtils.newBuilder("handleRecvSwitchDebug, Length invalid or debug off when receive debug switch. len: "), bArr.length, "DebugCommandManager");
                return;
            }

            int M0 = ToastUtils.readByte(0, bArr);
            DebugDataInfo debugDataInfo = new DebugDataInfo();
            debugDataInfo.setStatus(M0);
            // The length field is optional: only a payload of at least 5 bytes has bytes 1 to 4
            // read as an int. Without it, totalLength keeps its previous value.
            if (bArr.length >= 5) {
                int readIntBytes = ByteUtil.toInt(bArr, 1, 4, true);
                debugDataInfo.setDataLength(readIntBytes);
                this.totalLength = readIntBytes;
            }

            Logger2.info("DebugCommandManager" , StringUtils.newBuilder("handleRecvSwitchDebug, totalLength: ").append(debugDataInfo.getDataLength()).toString());
            this.handler.obtainMessage(41, 0, 0, debugDataInfo).sendToTarget();
            // The counters are reset after message 41 is posted, which starts a fresh transfer.
            this.receivedLength = 0;
            this.receivedTotal = 0;
        } else {
            // Debug data chunk
            if (i2 == 3841) {
                byte[] bArr2 = packet.data;
                if (bArr2.length <= 0) {
                    Logger2.error("DebugCommandManager" , "handleRecvDebugData, The length is invalid when receive debug data.");
                    return;
                }

                // Byte 0 is the chunk type and the remaining bytes are the data. For example, a
                // 5-byte payload gives a type and 4 data bytes, while a 1-byte payload gives an
                // empty data array that is still posted.
                ByteBuffer wrap = ByteBuffer.wrap(bArr2);
                byte type = wrap.get();
                int i3 = bArr2.length - 1;
                byte[] bArr3 = new byte[i3];
                wrap.get(bArr3);

                DebugDataInfo debugDataInfo2 = new DebugDataInfo();
                debugDataInfo2.setType(type);
                debugDataInfo2.setDataLength(i3);
                debugDataInfo2.setData(bArr3);
                this.handler.obtainMessage(42, 0, 0, debugDataInfo2).sendToTarget();

                // The chunk size is added to both the per-acknowledgment count and the transfer
                // total.
                int i4 = this.receivedLength + i3;
                this.receivedLength = i4;
                this.receivedTotal += i3;
                // Acknowledge to the device once 8192 bytes have arrived
                if (i4 >= 8192) {
                    ((HeadsetCoreService) this.headsetService).sendPacket(mAddress , this.packetBuilder.withData(packet, new byte[0]));
                    // Resetting receivedLength means the next acknowledgment needs another 8192
                    // bytes, and any overshoot is dropped. For example, chunks of 3000 bytes give
                    // 3000, 6000, then 9000, which triggers an acknowledgment and a reset to 0.
                    // The cast above requires headsetService to be a HeadsetCoreService, or it
                    // throws ClassCastException.
                    Logger2.warn("DebugCommandManager" , "handleRecvDebugData, response packet ok, pkgLen: " + i3 + ", curLen: " + this.receivedLength + ", curTotalLen: " + this.receivedTotal + ", totalLen: " + this.totalLength);
                    this.receivedLength = 0;
                    return;
                }
                return;
            }

            // Debug stop
            if (i2 == 3842) {
                byte[] bArr4 = packet.data;
                if (bArr4.length <= 0) {
                    Logger2.error("DebugCommandManager" , "handleRecvDebugStop, The length is invalid when receive debug stop.");
                    return;
                }
                // A stop packet is accepted only when its first byte is 1.
                if (bArr4[0] != 1) {
                    Logger2.error("DebugCommandManager" , "handleRecvDebugStop, type is not 1 or buffer is empty.");
                    return;
                }
                // Message 43 carries an empty DebugDataInfo. Both counters are reset, but
                // totalLength is kept.
                DebugDataInfo debugDataInfo3 = new DebugDataInfo();
                StringUtils.logBuilderIntTag(StringUtils.newBuilder("handleRecvDebugStop ok, curTotalLen: ").append(this.receivedTotal).append(", totalLen: "), this.totalLength, "DebugCommandManager");
                this.handler.obtainMessage(43, 0, 0, debugDataInfo3).sendToTarget();
                this.receivedLength = 0;
                this.receivedTotal = 0;
                return;
            }

            // Diagnostic result
            if (i2 == 36611) {
                byte[] bArr5 = packet.data;
                int M02 = ToastUtils.readByte(0, bArr5);
                // The status byte is checked before the length, so a nonzero status is dropped
                // whatever the payload size.
                if (M02 != 0) {
                    Logger2.error("DebugCommandManager" , "handleRecvDiagnosticResult error. status: " + M02 + ", " + packet);
                    return;
                }

                // At least one byte must follow the status byte to form the text.
                if (bArr5.length <= 1) {
                    Logger2.error("DebugCommandManager" , "handleRecvDiagnosticResult, The length is invalid when receive diagnostic.");
                    return;
                }

                // Every byte after the status byte is decoded as UTF-8 text. It is posted as JSON
                // data together with the address under message 50.
                String funcName = new String(bArr5, 1, bArr5.length - 1, StandardCharsets.UTF_8);
                JsonDataInfo jsonDataInfo = new JsonDataInfo();
                jsonDataInfo.setAddress(mAddress);
                jsonDataInfo.setJsonData(funcName);
                Logger2.debug("DebugCommandManager" , "handleRecvDiagnosticResult, jsonData: " + funcName);
                this.handler.obtainMessage(50, 0, 0, jsonDataInfo).sendToTarget();
                return;
            }

            // Debug feature info
            if (i2 == 3845) {
                byte[] bArr6 = packet.data;

                // Layout: byte 0 is the type, byte 1 is the module count n, and then 2 bytes
                // follow per module. Both header bytes are masked with 255 to read them as
                // unsigned 0 to 255.
                if (bArr6.length < 2) {
                    Logger2.error("DebugCommandManager" , "handleRecvDebugFeatureInfo, The length of data is not valid.");
                    return;
                }

                DebugFeatureInfo debugFeatureInfo = new DebugFeatureInfo();
                debugFeatureInfo.setAddress(mAddress);
                debugFeatureInfo.setType(bArr6[0] & 255);
                int i5 = bArr6[1] & 255;
                int i6 = 2;
                // Requires n to be nonzero and the length to be at least 2n+2. For example, n=3
                // needs at least 8 bytes, and trailing extra bytes are ignored.
                if (bArr6.length < (i5 * 2) + 2 || i5 == 0) {
                    Logger2.warn("DebugCommandManager" , StringUtils.newBuilder("handleRecvDebugFeatureInfo length not valid. number: ").append(i5).append(", length: ").append(bArr6.length).toString());
                    return;
                }

                ArrayList arrayList = new ArrayList(i5);
                for ( i = 0; i < i5; i++) {

                    // Each module is built from the array at offsets 2, 4, 6 and so on, stepping 2
                    // bytes per module.
                    arrayList.add(new DebugModuleInfo(i6, bArr6));
                    i6 += 2;
                }

                debugFeatureInfo.setDebugModuleList(arrayList);
                Logger2.info("DebugCommandManager" , "handleRecvDebugFeature, featureInfo: " + debugFeatureInfo);
                this.handler.obtainMessage(71, 0, 0, debugFeatureInfo).sendToTarget();
                return;
            }

            // Set debug feature response
            if (i2 != 36612) {
                return;
            }

            byte[] bArr7 = packet.data;
            // Byte 0 is the set status and byte 1, if present, is the response value. The result
            // goes to HeadsetCoreService.Holder.INSTANCE with code 1048576 rather than to the
            // handler.
            if (bArr7.length != 0) {
                byte b = bArr7[0];
                Logger2.info("DebugCommandManager" , "CMD_SET_DEBUG_FEATURE_RSP, response status = " + ((int) b));
                SetCommandStateInfo setCommandStateInfo = new SetCommandStateInfo();
                setCommandStateInfo.mAddress = mAddress;
                setCommandStateInfo.mSetStatus = b;
                setCommandStateInfo.mResponseCommand = packet.cmd;
                byte[] bArr8 = packet.data;
                if (bArr8 != null && bArr8.length > 1) {
                    setCommandStateInfo.mRspValue = bArr8[1];
                }

                BluetoothReceiveData data = new BluetoothReceiveData<>(1048576, setCommandStateInfo);
                HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(data);
                return;
            }
            // An empty set-feature response is only logged and not forwarded.
            Logger2.error("DebugCommandManager" , "CMD_SET_DEBUG_FEATURE_RSP Invalid data length when response.");

        }
    }
}
