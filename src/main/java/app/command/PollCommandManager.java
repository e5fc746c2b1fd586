/*
 * Builds request packets for a headset identified by its address, and parses the headset's
 * response packets into values posted to an Android Handler. Every request method checks
 * DeviceCommandRegistry for the command id, logs and returns false when it is missing, and
 * otherwise builds a packet with PacketBuilder and sends it through the service cast to
 * HeadsetCoreService. Every handle method treats byte 0 of the payload as a status, stops with a
 * log on a nonzero status or short data, and otherwise posts a Message whose obj is a Pair of
 * address and parsed result. The ear scan filter handler also keeps partial frequency packets in
 * FreqDataCache between calls until a packet set is complete.
 */
package app.command;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.quareto.CoreService;
import app.quareto.DeviceCommandRegistry;
import app.common3.ByteUtil;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.config2.ProductInfo;
import app.hearing.FreqDataCache;
import app.utils.Logger2;
import app.support.SupportConfigManager;
import util.ToastUtils;
import command.CommandUtil;
import app.update.MiscUtils;
import app.utils.FeatureSupportUtils;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacket;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

public final class PollCommandManager {
    private static final String TAG = "PollCommandManager";
    /**
     * Shared PacketBuilder singleton used by every request method to wrap a command id and payload
     * for a given address.
     */
    public final PacketBuilder commandBuilder;
    /**
     * Registry singleton consulted before each send; a command id it does not list for the address
     * makes the request method return false without sending.
     */
    public final DeviceCommandRegistry commandSupport;
    /**
     * Target of every parsed result; each handler posts obtainMessage(what, Pair(address,
     * result)), so the receiving side tells results apart by the what code alone.
     */
    public final Handler handler;
    /**
     * Must be a HeadsetCoreService at runtime, because every request method casts it to that type
     * to send, and any other type fails with ClassCastException.
     */
    public final CoreService service;

    public PollCommandManager(CoreService coreService, Handler handler) {
        this.service = coreService;
        this.handler = handler;
        this.commandBuilder = PacketBuilder.getInstance();
        this.commandSupport = DeviceCommandRegistry.getInstance();
    }

    /**
     * Payload after the status byte: byte 1 is a presence flag, byte 2 is the key length, and the
     * key bytes start at index 3; the key is posted as a hex string, and an empty string whenever
     * it is absent or cannot be read.
     */
    public final void handleReceiveAccountKey(String address, Packet packet) {
        String accountKey;
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive accountkey. status = ", status, TAG);
        } else if (data.length <= 0) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive accountkey.");
        } else {
            if (data.length <= 1) {
                Logger2.info("CommandUtil", "The length of data is not valid when parse accountkey");
                accountKey = "";
            } else if ((data[1] & 255) > 0) {
                try {
                    int keyLength = ByteUtil.toInt(data, 2, 1, true);
                    int keyEnd = keyLength + 2;
                    // The bound compares keyLength + 2 with data.length; any arraycopy read that
                    // still runs past the array end throws, and the catch below turns that into an
                    // empty key. For example, with data.length 10 and keyLength 7, bytes 3 through
                    // 9 are copied.
                    if (keyEnd > data.length) {
                        Logger2.warn("CommandUtil", "parseAccountKey accountKey  offset:2 len:" + data.length + " data:" + ToastUtils.toHexString(data));
                        accountKey = "";
                    } else if (keyLength > 0) {
                        byte[] keyBytes = new byte[keyLength];
                        System.arraycopy(data, 3, keyBytes, 0, keyLength);
                        accountKey = ToastUtils.toHexString(keyBytes);
                    } else {
                        accountKey = "";
                    }
                } catch (Exception e) {
                    Logger2.warn("CommandUtil", StringUtils.newBuilder("parseAccountKey throws Exception:").append(e.getMessage()).toString());
                    accountKey = "";
                }
            } else {
                accountKey = "";
            }
            // Posted even when the key is empty, so the receiver sees every successful-status
            // response.
            Pair pair = new Pair(address, accountKey);
            Handler handler = this.handler;
            handler.obtainMessage(59, pair).sendToTarget();
        }
    }

    /**
     * Parsing of the EQ list starts at index 1, just after the status byte; a null list from
     * CommandUtil stops the method, so no message is posted in that case.
     */
    public final void handleReceiveAllEqInfo(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive remote all eq data command. status = ", status, TAG);
        } else if (data.length <= 1) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive all eq info");
        } else {
            List eqInfoList = CommandUtil.parseCustomEqInfo(1, data);
            if (eqInfoList == null) {
                Logger2.warn(TAG, "Error when parse all eq info from the packet. eqInfoList is null!");
                return;
            }
            Pair pair = new Pair(address, eqInfoList);
            Handler handler = this.handler;
            handler.obtainMessage(54, pair).sendToTarget();
        }
    }

    /**
     * The parsed BassEngineInfo is logged and posted as-is, without a null check here.
     */
    public final void handleReceiveBassEngineResult(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive bass engine command. status = ", status, TAG);
        } else if (data.length <= 0) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive Earbuds feature switch status.");
        } else {
            BassEngineInfo bassEngineInfo = CommandUtil.parseBassEngineInfo(1, data);
            StringBuilder builder = StringUtils.newBuilder("handleReceiveBassEngineResult value =");
            builder.append(bassEngineInfo);
            Logger2.info(TAG, builder.toString());
            Pair pair = new Pair(address, bassEngineInfo);
            Handler handler = this.handler;
            handler.obtainMessage(57, pair).sendToTarget();
        }
    }

    /**
     * The payload holds a bit mask read from index 1 onward, so at least three bytes are needed;
     * shorter data posts an empty list rather than nothing.
     */
    public final void handleReceiveCodecList(String address, Packet packet) {
        ArrayList codecList;
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive codec type command. status = ", status, TAG);
        } else if (data.length <= 0) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive Earbuds feature switch status.");
        } else {
            ArrayList parsedList = new ArrayList();
            if (data.length < 3) {
                Logger2.warn("CommandUtil", "The length of data is not valid when parse codecList");
                codecList = parsedList;
            } else {
                // Bit n of the mask maps to codecTypes[n], meaning codec type n + 1. Example: mask
                // 0x00C1 sets bits 0, 6 and 7, which gives the list [1, 7, 8].
                int[] codecTypes = {1, 2, 3, 4, 5, 6, 7, 8};
                int codecMask = CommandUtil.readUInt16(data, 1);
                Logger2.debug("CommandUtil", "parseCodecList " + codecMask);
                // each set bit selects the codec type at that position
                for (int bit = 0; bit < 8; bit++) {
                    if ((codecMask & (1 << bit)) != 0) {
                        parsedList.add(Integer.valueOf(codecTypes[bit]));
                    }
                }
                // When types 7 and 8 are both present, 7 is dropped, so the example mask above
                // posts [1, 8].
                if (parsedList.contains(7) && parsedList.contains(8)) {
                    Logger2.debug("CommandUtil", "remove LHDC");
                    codecList = parsedList;
                    // Integer.valueOf makes this List.remove(Object), removing the element 7; a
                    // plain int would instead remove by index.
                    codecList.remove(Integer.valueOf(7));
                } else {
                    codecList = parsedList;
                }
            }
            StringBuilder builder = StringUtils.newBuilder("handleReceiveCodecList codec list =");
            builder.append(codecList.toString());
            Logger2.info(TAG, builder.toString());
            Pair pair = new Pair(address, codecList);
            Handler handler = this.handler;
            handler.obtainMessage(56, pair).sendToTarget();
        }
    }

    /**
     * Layout after the status byte: byte 1 is the selected type, byte 2 is an unsigned count, and
     * the supported types follow from index 3; at least three bytes are required.
     */
    public final void handleReceiveGameSoundInfo(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("handleReceiveGameSoundInfo. status = ", status, TAG);
        } else if (data.length <= 2) {
            Logger2.warn(TAG, "handleReceiveGameSoundInfo len error");
        } else {
            GameSoundInfo gameSoundInfo = new GameSoundInfo();
            gameSoundInfo.setSelectType(data[1]);
            // The & 255 makes the count 0 to 255 rather than negative, so the array allocation
            // cannot fail on a high count byte.
            int[] supportTypes = new int[data[2] & 255];
            int offset = 3;
            int count = 0;
            // Copies stop at whichever comes first, the end of data or the declared count.
            // Example: data.length 5 with count 4 copies indices 3 and 4, and entries 2 and 3 stay
            // 0.
            while (offset < data.length && count < supportTypes.length) {
                // Each entry is the raw signed byte widened to int, with no unsigned mask.
                supportTypes[count] = data[offset];
                count++;
                offset++;
            }
            // A short payload only logs a warning; the partially filled array is still posted.
            if (count != supportTypes.length) {
                Logger2.warn("CommandUtil", "parseGameSoundData len error");
            }
            gameSoundInfo.setSupportTypes(supportTypes);
            Pair pair = new Pair(address, gameSoundInfo);
            Handler handler = this.handler;
            handler.obtainMessage(72, pair).sendToTarget();
        }
    }

    /**
     * Byte 1 holds the delay; when only the status byte is present, -1 is posted instead of
     * skipping the message.
     */
    public final void handleReceiveScreenOffDelay(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive screen off broadcast delay time. status = ", status, TAG);
        } else if (data.length <= 0) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive screen off broadcast delay time.");
        } else {
            byte delayTime = -1;
            if (data.length <= 1) {
                Logger2.warn("CommandUtil", "The length of data is not valid when parseScreenOffBroadcastDelayTime");
                delayTime = -1;
            } else {
                delayTime = data[1];
            }
            // The byte is widened with its sign, so raw values above 127 arrive as negative
            // Integers.
            Pair pair = new Pair(address, Integer.valueOf(delayTime));
            Handler handler = this.handler;
            handler.obtainMessage(62, pair).sendToTarget();
        }
    }

    /**
     * Byte 1 holds the state and is posted as a sign-extended Integer; payloads with no byte after
     * the status are only logged.
     */
    public final void handleRecvCalibratedState(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive remote spine calibrated state command. status = ", status, TAG);
        } else if (data.length <= 1) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive Earbuds colorID.");
        } else {
            byte state = data[1];
            Pair pair = new Pair(address, Integer.valueOf(state));
            StringBuilder builder = StringUtils.newBuilder("handleRecvCalibratedState state = ");
            builder.append((int) state);
            Logger2.debug(TAG, builder.toString());
            Handler handler = this.handler;
            handler.obtainMessage(69, pair).sendToTarget();
        }
    }

    /**
     * Reassembles a frequency dataset sent across several packets. Partial FreqPackets live in
     * FreqDataCache.pendingPackets, keyed by address plus the packet key, until isComplete reports
     * the set is whole.
     */
    public final void handleRecvEarScanFilterData(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("handleRecvEarScanFilterData, Status is failed. status = ", status, TAG);
        } else if (data.length <= 1) {
            Logger2.warn(TAG, "handleRecvEarScanFilterData, The length of data is not valid.");
        } else {
            FreqDataCache instance = FreqDataCache.getInstance();
            ArrayList completeList = new ArrayList();
            // An empty address skips parsing entirely, and since completeList stays empty, nothing
            // is posted.
            if (!TextUtils.isEmpty(address)) {
                int key = packet.getKey();
                String mapKey = FreqPacket.getMapKey(address, key);
                FreqPacket freqPacket = (FreqPacket) instance.pendingPackets.get(mapKey);
                // The first fragment for a map key starts a fresh FreqPacket; later fragments are
                // added to the cached one.
                if (freqPacket == null) {
                    freqPacket = new FreqPacket();
                }
                freqPacket.setAddress(address);
                try {
                    // Fixed header after the status byte: 4-byte uid read with ByteBuffer's
                    // default big-endian order, 1 flag byte, 2 frequency bytes, 2 total-count
                    // bytes and 1 sequence byte, 11 bytes in all. Shorter data throws
                    // BufferUnderflowException, which is caught and logged, and nothing is posted.
                    ByteBuffer wrap = ByteBuffer.wrap(data);
                    wrap.position(1);
                    int uid = wrap.getInt();
                    byte packetFlag = wrap.get();
                    byte[] frequencyBytes = new byte[2];
                    wrap.get(frequencyBytes);
                    int samplingFrequency = ByteUtil.toInt(frequencyBytes, 0, 2, true);
                    byte[] totalBytes = new byte[2];
                    wrap.get(totalBytes);
                    int totalNum = ByteUtil.toInt(totalBytes, 0, 2, true);
                    byte packetSeq = wrap.get();
                    boolean hasRemaining = wrap.hasRemaining();
                    ArrayList<Float> values = new ArrayList<>();
                    if (hasRemaining) {
                        int remaining = wrap.remaining();
                        byte[] valueBytes = new byte[remaining];
                        wrap.get(valueBytes, 0, remaining);
                        // remaining payload is a sequence of 4-byte floats
                        for (int offset = 0; offset <= remaining - 4; offset += 4) {
                            byte[] floatBytes = new byte[4];
                            System.arraycopy(valueBytes, offset, floatBytes, 0, 4);
                            // Each 4-byte group passes through FreqDataCache.reverseBytes before
                            // getFloat reads it.
                            values.add(Float.valueOf(ByteBuffer.wrap(FreqDataCache.reverseBytes(floatBytes)).getFloat()));
                        }
                    }
                    freqPacket.setTotalNum(totalNum);
                    freqPacket.setSamplingFrequency(samplingFrequency);
                    freqPacket.setKey(key);
                    freqPacket.setUid(uid);
                    freqPacket.addPacket(address, packetSeq, packetFlag, values);
                    // The type is 1 only when the total count is exactly 384, and 2 otherwise.
                    freqPacket.setType(totalNum == 384 ? 1 : 2);
                    // A completed set replaces any earlier completed set for the same address and
                    // leaves the pending map; an incomplete one is stored or re-stored under its
                    // map key, and no message is posted for it.
                    if (freqPacket.isComplete()) {
                        instance.completePackets.put(address, freqPacket);
                        instance.pendingPackets.remove(mapKey);
                        completeList.add(freqPacket);
                    } else {
                        instance.pendingPackets.put(mapKey, freqPacket);
                    }
                } catch (Exception e) {
                    LogHelper.logException("onReceiveHearingProtectionFreqPacket throws Exception:", e, "FreqDataCache");
                }
            }
            // Message 48 is posted only for a call that finished a set, so most fragments produce
            // no message.
            if (!completeList.isEmpty()) {
                Pair pair = new Pair(address, completeList);
                this.handler.obtainMessage(48, pair).sendToTarget();
            }
        }
    }

    /**
     * Layout after the status byte: byte 1 is a tone count, then each tone is a 4-byte id, 1 type
     * byte, a 4-byte value and 1 flag byte (10 bytes), optionally followed by a length-prefixed
     * name.
     */
    public final void handleRecvEarToneData(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("handleRecvEarToneData, Status is failed. status = ", status, TAG);
        } else if (data.length <= 1) {
            Logger2.warn(TAG, "handleRecvEarToneData, The length of data is not valid.");
        } else {
            // Stays null if parsing throws part-way, and the null is still posted below, so
            // receivers of message 52 must accept a null list; tones parsed before the failure are
            // discarded.
            List toneList = null;
            try {
                int count = ByteUtil.toInt(data, 1, 1, true);
                int offset = 2;
                ArrayList parsedList = new ArrayList();
                for (int index = 0; index < count; index++) {
                    int toneId = ByteUtil.toInt(data, offset, 4, true);
                    offset += 4;
                    int toneType = ByteUtil.toInt(data, offset, 1, true);
                    int valueOffset = offset + 1;
                    int toneValue = ByteUtil.toInt(data, valueOffset, 4, true);
                    int flagOffset = valueOffset + 4;
                    int toneFlag = ByteUtil.toInt(data, flagOffset, 1, true);
                    offset = flagOffset + 1;
                    // A fresh buffer is wrapped at the current offset for each tone, so the name
                    // length is read from the byte right after that tone's flag.
                    ByteBuffer wrap = ByteBuffer.wrap(data);
                    wrap.position(offset);
                    String name = null;
                    // When the data ends right after the flag, the tone gets a null name. Example:
                    // count 1 with data.length 12 fills indices 2 to 11, leaving nothing for a
                    // name.
                    if (wrap.hasRemaining()) {
                        // name is prefixed by its length byte
                        int nameLength = wrap.get() & 255;
                        byte[] nameBytes = new byte[nameLength];
                        // A name length beyond the remaining bytes throws, which sends the whole
                        // parse to the catch.
                        wrap.get(nameBytes, 0, nameLength);
                        // Decoded with the platform default charset.
                        name = new String(nameBytes, Charset.defaultCharset());
                        offset = offset + 1 + nameLength;
                    }
                    parsedList.add(new EarTone(toneId, toneType, name, toneValue, toneFlag));
                }
                toneList = parsedList;
            } catch (Exception e) {
                LogHelper.logException("parseEarToneResult throws Exception: ", e, "CommandUtil");
            }
            Pair pair = new Pair(address, toneList);
            Handler handler = this.handler;
            handler.obtainMessage(52, pair).sendToTarget();
        }
    }

    /**
     * Byte 1 holds the spatial type and is posted as a sign-extended Integer under message 70.
     */
    public final void handleRecvHeadSetSpatialType(String address, Packet packet) {
        byte[] data = packet.data;
        int status = ToastUtils.readByte(0, data);
        if (status != 0) {
            StringUtils.logWithValue("Status is failed when receive remote spine calibrated state command. status = ", status, TAG);
        } else if (data.length <= 1) {
            Logger2.warn(TAG, "The length of data is 1, not valid when receive Earbuds colorID.");
        } else {
            byte type = data[1];
            Pair pair = new Pair(address, Integer.valueOf(type));
            StringBuilder builder = StringUtils.newBuilder("handleRecvHeadSetSpatialType type = ");
            builder.append((int) type);
            Logger2.debug(TAG, builder.toString());
            Handler handler = this.handler;
            handler.obtainMessage(70, pair).sendToTarget();
        }
    }

    /**
     * Sends command 293 with PacketBuilder.EMPTY_DATA. True means the packet was handed to the
     * service; the reply arrives later through handleReceiveAccountKey.
     */
    public boolean requestAccountKey(String address) {
        if (!this.commandSupport.supportsCommand(address, 293)) {
            MiscUtils.appendHexAndLog(293, StringUtils.newBuilder("getAccountKey Command is not be support Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 293, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Same support check and send pattern, for command 262; the address is masked before it is
     * logged.
     */
    public boolean requestBatteryLevel(String address) {
        if (!this.commandSupport.supportsCommand(address, 262)) {
            MiscUtils.appendHexAndLog(262, StringUtils.newBuilder("Command is not be supported. Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 262, PacketBuilder.EMPTY_DATA);
        Logger2.info(TAG, "m_bt_bat.getBatteryLevel, addr = " + Logger2.maskAddress(address));
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 261 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand261(String address) {
        if (!this.commandSupport.supportsCommand(address, 261)) {
            MiscUtils.appendHexAndLog(261, StringUtils.newBuilder("Command is not be supported. Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 261, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 263 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand263(String address) {
        if (!this.commandSupport.supportsCommand(address, 263)) {
            MiscUtils.appendHexAndLog(263, StringUtils.newBuilder("Command is not be supported. Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 263, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 265 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand265(String address) {
        if (!this.commandSupport.supportsCommand(address, 265)) {
            MiscUtils.appendHexAndLog(265, StringUtils.newBuilder("Command is not be supporte Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 265, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 268 with a zero-length payload; the bytes sent are the same as
     * requestCommand268Reset.
     */
    public boolean requestCommand268Clear(String address) {
        if (!this.commandSupport.supportsCommand(address, 268)) {
            MiscUtils.appendHexAndLog(268, StringUtils.newBuilder("Command is not be supporte Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 268, new byte[0]);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 268 with the two-byte payload {1, 1}, so the payload alone separates this
     * request from the empty-payload variants.
     */
    public boolean requestCommand268Enable(String address) {
        if (!this.commandSupport.supportsCommand(address, 268)) {
            MiscUtils.appendHexAndLog(268, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
            return false;
        }
        byte[] payload = {1, 1};
        Packet createPacket = this.commandBuilder.createPacket(address, 268, payload);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 268 with a zero-length payload, as requestCommand268Clear does.
     */
    public boolean requestCommand268Reset(String address) {
        if (!this.commandSupport.supportsCommand(address, 268)) {
            MiscUtils.appendHexAndLog(268, StringUtils.newBuilder("Command is not be support Command "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 268, new byte[0]);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 271 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand271(String address) {
        if (!this.commandSupport.supportsCommand(address, 271)) {
            MiscUtils.appendHexAndLog(271, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 271, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 276 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand276(String address) {
        if (!this.commandSupport.supportsCommand(address, 276)) {
            MiscUtils.appendHexAndLog(276, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 276, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 291 with EMPTY_DATA after the support check.
     */
    public boolean requestCommand291(String address) {
        if (!this.commandSupport.supportsCommand(address, 291)) {
            MiscUtils.appendHexAndLog(291, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 291, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Sends command 289 with EMPTY_DATA; the reply is parsed by handleRecvEarToneData.
     */
    public boolean requestEarToneData(String address) {
        if (!this.commandSupport.supportsCommand(address, 289)) {
            MiscUtils.appendHexAndLog(289, StringUtils.newBuilder("getEarToneData, Command is not be support. cmd: "), TAG, address);
            return false;
        }
        Packet createPacket = this.commandBuilder.createPacket(address, 289, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * Builds the list of feature ids to query from the product config for the address, then sends
     * command 269 with a count-prefixed byte payload. Returns false when 269 is unsupported, even
     * though the id list is still built and logged.
     */
    public boolean requestFeatureSwitchStatus(String address) {
        boolean result;
        // At most 27 ids can be added below (5 plus 26 conditional ones), so a capacity of 32
        // never overflows.
        IntBuffer featureBuffer = IntBuffer.allocate(32);
        // Id 5 is always requested, even when no product config is found for the address.
        featureBuffer.put(5);
        ProductInfo productInfo = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(address);
        // Without a config or function info, only id 5 is sent.
        if (productInfo != null) {
            ProductInfo.FunctionInfo function = productInfo.getFunction();
            if (function != null) {
                if (FeatureSupportUtils.isSupported(function.getWearDetection()) || FeatureSupportUtils.isSupported(function.getInEarStatus())) {
                    featureBuffer.put(4);
                }
                if (FeatureSupportUtils.isSupported(function.getHearingEnhancement()) || FeatureSupportUtils.isSupported(function.getHearingEnhancementNew())) {
                    featureBuffer.put(11);
                }
                if (FeatureSupportUtils.isSupported(function.getPersonalNoise()) || (function.getPersonalNoiseCompat() != null && FeatureSupportUtils.isSupported(function.getPersonalNoiseCompat().getPersonalNoise()))) {
                    featureBuffer.put(12);
                }
                if (FeatureSupportUtils.isSupported(function.getClickTakePic()) || FeatureSupportUtils.isSupported(function.getClickTakePicNew())) {
                    featureBuffer.put(13);
                }
                if (FeatureSupportUtils.isSupported(function.getZenMode())) {
                    featureBuffer.put(15);
                }
                if (FeatureSupportUtils.isSupported(function.getMultiDevicesConnect())) {
                    featureBuffer.put(17);
                }
                if (FeatureSupportUtils.isSupported(function.getVocalEnhance())) {
                    featureBuffer.put(9);
                }
                if (FeatureSupportUtils.isSupported(function.getHeadSetSoundRecord())) {
                    featureBuffer.put(19);
                }
                if (FeatureSupportUtils.isSupported(function.getHighToneQuality())) {
                    featureBuffer.put(24);
                }
                if (FeatureSupportUtils.isSupported(function.getLongPowerMode())) {
                    featureBuffer.put(23);
                }
                if (FeatureSupportUtils.isSupported(function.getSmartCall())) {
                    featureBuffer.put(21);
                }
                if (FeatureSupportUtils.isSupported(function.getDeviceLostRemind())) {
                    featureBuffer.put(22);
                }
                if (FeatureSupportUtils.isSupported(function.getVoiceWake())) {
                    featureBuffer.put(20);
                }
                if (FeatureSupportUtils.isSupported(function.getVoiceCommand())) {
                    featureBuffer.put(25);
                }
                if (FeatureSupportUtils.isSupported(function.getGameMode()) || function.getGameModeList() != null) {
                    featureBuffer.put(6);
                }
                if (function.getspatialTypes() != null) {
                    featureBuffer.put(27);
                }
                if (FeatureSupportUtils.isSupported(function.getBassEngineSupport())) {
                    featureBuffer.put(29);
                }
                if (FeatureSupportUtils.isSupported(function.getControlVelriVioSupport())) {
                    featureBuffer.put(28);
                }
                if (FeatureSupportUtils.isSupported(function.getCollectLogs())) {
                    featureBuffer.put(30);
                }
                if (!app.common.ToastUtils.isEmpty(function.getGameEqPkgList())) {
                    featureBuffer.put(33);
                }
                // Unlike the other ids, this one depends on an app-level flag read from the
                // application context rather than the device function info, but it is still
                // reached only when function info exists.
                if (app.utils.AppConfig2.isFeatureEnabled(app.utils.AppContext.context)) {
                    featureBuffer.put(31);
                }
                if (FeatureSupportUtils.isSupported(function.getSpineHealth())) {
                    featureBuffer.put(34);
                    featureBuffer.put(35);
                    featureBuffer.put(36);
                }
                if (!app.common.ToastUtils.isEmpty(function.getGameSoundList()) || this.commandSupport.supportsCommand(address, 1059)) {
                    featureBuffer.put(39);
                    featureBuffer.put(40);
                }
            }
        }
        // flip sets the limit to the number of ids written, so featureIds receives exactly the ids
        // that were added.
        featureBuffer.flip();
        int[] featureIds = new int[featureBuffer.limit()];
        featureBuffer.get(featureIds);
        StringBuilder builder = StringUtils.newBuilder("getFeatureSwitchStatus ");
        builder.append(Arrays.toString(featureIds));
        builder.append(" for ");
        builder.append(Logger2.maskAddress(address));
        Logger2.debug(TAG, builder.toString());
        if (!this.commandSupport.supportsCommand(address, 269)) {
            MiscUtils.appendHexAndLog(269, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
        } else if (featureIds.length == 0) {
            Logger2.logWithAddress(TAG, "request feature is null ", address);
        } else {
            // payload: feature count followed by one byte per feature id
            ByteBuffer payload = ByteBuffer.allocate(featureIds.length + 1);
            payload.put((byte) (featureIds.length & 255));
            for (int index = 0; index < featureIds.length; index++) {
                payload.put((byte) (featureIds[index] & 255));
            }
            Packet createPacket = this.commandBuilder.createPacket(address, 269, payload.array());
            HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
            headsetCoreService.sendPacket(address, createPacket);
            result = true;
            return result;
        }
        result = false;
        return result;
    }

    public boolean requestFreeDialogRecoveryTime(String address) {
        if (!this.commandSupport.supportsCommand(address, 285)) {
            MiscUtils.appendHexAndLog(285, StringUtils.newBuilder("Command is not be support, cmd: "), TAG, address);
            return false;
        }
        Logger2.debug(TAG, "getFreeDialogRecoveryTime: 285");
        Packet createPacket = this.commandBuilder.createPacket(address, 285, PacketBuilder.EMPTY_DATA);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }

    /**
     * The command id is supplied by the caller and checked against the registry like a fixed id.
     * The payload always asks for key types 2, 3 and 1.
     */
    public boolean requestKeyFunction(String address, int command) {
        if (!this.commandSupport.supportsCommand(address, command)) {
            MiscUtils.appendHexAndLog(command, StringUtils.newBuilder("Command is not be supported. Command "), TAG, address);
            return false;
        }
        ArrayList<Byte> keyTypes = new ArrayList<>(Arrays.asList((byte) 2, (byte) 3, (byte) 1));
        // payload: key type count followed by the key types
        int size = keyTypes.size();
        // One extra byte for the count prefix, so the payload becomes {3, 2, 3, 1}.
        int payloadLength = size + 1;
        byte[] payload = new byte[payloadLength];
        payload[0] = (byte) (size & 255);
        for (int index = 1; index < payloadLength; index++) {
            payload[index] = keyTypes.get(index - 1);
        }
        StringBuilder builder = StringUtils.newBuilder("send to get key function, data payload: ");
        StringBuilder payloadText = new StringBuilder(payloadLength * 2);
        for (int index = 0; index < payloadLength; index++) {
            payloadText.append(String.format("", Byte.valueOf(payload[index])));
        }
        Logger2.info(TAG, builder.append(payloadText.toString()).toString());
        // Packet creation uses the caller's command id, so the same three-key payload goes with
        // whichever command was passed.
        Packet createPacket = this.commandBuilder.createPacket(address, command, payload);
        HeadsetCoreService headsetCoreService = (HeadsetCoreService) this.service;
        headsetCoreService.sendPacket(address, createPacket);
        return true;
    }
}
