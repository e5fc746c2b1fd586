/*
 * Receives packets from a headset connection, routes each one by its command number in
 * dispatchPacket to a handler method, and turns the payload into either a message posted to the
 * stored Handler or a reply packet. Most handlers read the first payload byte or hand the bytes to
 * CommandUtil parsers, then post a message whose what code identifies the event and whose obj is
 * usually a Pair of the device address and the parsed value. The two request commands, time sync
 * and game equalizer status, instead build a reply from the incoming packet with PacketBuilder and
 * send it back through the connection. The three fields are untyped and cast at each use, so the
 * constructor must store a Handler, a HeadsetCoreService and a PacketBuilder before any packet is
 * dispatched.
 */
package app.headset2

import android.os.Handler
import android.util.Pair
import app.quareto.CoreService
import app.headset.GameEqUtils
import app.common2.LogHelper
import app.common2.StringUtils
import app.common3.ByteUtil
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo
import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo
import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo
import command.CommandUtil
import app.utils.Logger2
import protocol.packet.Packet
import protocol.packet.PacketBuilder
import app.utils.LogUtils
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class RequestCommandManager {
    /**
     * Stored as Any? and cast to Handler at every use, so a value of another type throws
     * ClassCastException on the first packet that posts a message.
     */
    @JvmField
    var handler: Any? = null
    /**
     * Accepted as CoreService but cast to HeadsetCoreService when a reply is sent, so only the two
     * reply paths depend on that subtype.
     */
    @JvmField
    var connection: Any? = null
    @JvmField
    var packetBuilder: Any? = null

    constructor(
        connection: CoreService?,
        handler: Handler?
    ) {
        this.handler = handler
        this.connection = connection
        // Taken from the shared PacketBuilder instance and used only to wrap reply payloads around
        // the request packet.
        packetBuilder = PacketBuilder.getInstance()
    }

    /**
     * Parses the whole payload from offset 0 into a BassEngineInfo and posts message 57; an empty
     * payload is only logged and nothing is posted.
     */
    fun onBassEngineStatus(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            val parseBassEngineInfo: BassEngineInfo = CommandUtil.parseBassEngineInfo(0, data)
            Logger2.info(TAG, "onReceiveBassEngineStatus value =$parseBassEngineInfo")
            (handler as Handler).obtainMessage(57, Pair(address, parseBassEngineInfo)).sendToTarget()
        } else {
            Logger2.error(TAG, "The length of data is 1, not valid when receive Earbuds feature switch status.")
        }
    }

    fun onCustomEq(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            // A null list from the parser means the payload could not be read, so the method
            // returns without posting message 54.
            val customEqList =  CommandUtil.parseCustomEqInfo(0, data)
            if (customEqList == null) {
                Logger2.error(TAG, "onReceiveCustomEq parse list null")
                return
            }
            LogUtils.debug(TAG, "onReceiveCustomEq notify:$customEqList")
            (handler as Handler).obtainMessage(54, Pair(address, customEqList)).sendToTarget()
        } else {
            Logger2.error(TAG, "onReceiveCustomEq length error")
        }
    }

    /**
     * Builds an EqualizerModeInfo directly from the payload at offset 0 and posts message 24;
     * empty payloads only log.
     */
    fun onEqualizerMode(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            var eqv = EqualizerModeInfo(0, data)
            (handler as Handler).obtainMessage(24, Pair(address, eqv)).sendToTarget()
            return
        }
        Logger2.error(TAG, "The length of data is 1, not valid when receive eq mode.")
    }

    fun onFeatureSwitchStatus(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        Logger2.info(TAG, "handleRecvFeatureSwitchStatus")
        var featureStatusList: List<*>? = null
        if (data.isEmpty()) {
            Logger2.error(TAG, "The length of data is 1, not valid when receive Earbuds feature switch status.")
            return
        }
        // Message 18 is posted only when the parser returns a non-null list; empty data or a null
        // result both return early after logging.
        val statusList =  CommandUtil.parseFeatureSwitchStatus(0, data)
        featureStatusList = statusList
        if (featureStatusList == null) {
            Logger2.error(TAG, "Error when parse feature switch status information from the packet.")
            return
        } else {
            Logger2.infoWithAddress(TAG, "onFeatureSwitchStatusSync featureStatusList=$featureStatusList", address)
            (handler as Handler).obtainMessage(18, Pair(address, featureStatusList)).sendToTarget()
            return
        }
    }

    fun onFullDialogRecoveryTime(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            // The first byte is sign-extended by toInt, so a raw value of 0xC8 reaches the handler
            // as arg1 = -56; arg2 is fixed at -1 and obj is the address for message 38.
            val dialogRecoveryTime = data[0]
            Logger2.debug(TAG, "handleRecvFullDialogRecoveryTime: " + data[0])
            (handler as Handler).obtainMessage(
                38, dialogRecoveryTime.toInt(), -1, address
            ).sendToTarget()
            return
        }
        Logger2.error(TAG, "The length of data is 1, not valid when receive multiply connection info.")
    }

    /**
     * Carries no payload: message 32 is posted with both int arguments set to 0 and the address as
     * obj.
     */
    fun onRequestCameraStatus(address: String) {
        Logger2.info(TAG, "onRequestCameraStatus, address = " + LogUtils.maskAddress(address))
        (handler as Handler).obtainMessage(32, 0, 0, address).sendToTarget()
    }

    /**
     * Replies with three bytes [0x00, 0x01, qualify], where qualify is 0x01 only when a foreground
     * component exists and its package is in the game EQ package list for this address; for
     * example a listed foreground package yields [0x00, 0x01, 0x01], and no foreground component
     * yields [0x00, 0x01, 0x00].
     */
    fun onRequestGameEqualizerStatus(address: String, packet: Packet) {
        val data = ByteArray(3)
        data[0] = 0x0.toByte()
        data[1] = 0x1.toByte()
        var isQualify = 0x0
        val gameEqComponentName = CommandUtil.getForegroundComponent()
        if (gameEqComponentName != null) {
            var pkgList = GameEqUtils.getGameEqPackageList(address)
            if (pkgList.contains(gameEqComponentName.getPackageName())) {
                isQualify = 0x1
            }
        }
        data[2] = isQualify.toByte()
        StringUtils.appendAndLog(StringUtils.newBuilder("onRequestGameEqualizerStatus "), data[2].toInt(), TAG)
        // The reply is built from the incoming request packet plus the new payload and sent back
        // to the same address.
        var response = (packetBuilder as PacketBuilder).withData(packet, data)
        (connection as HeadsetCoreService).sendPacket(address, response)
    }

    fun onRequestOperation(address: String, packet: Packet) {
        if (packet.data.isEmpty()) {
            Logger2.error(TAG, "onRequestOperation, receive data not valid")
            return
        }
        // The action byte is sign-extended into arg1 of message 33, with the address as obj.
        val action = packet.data[0]
        LogHelper.logValue("onRequestOperation ,action =", action.toInt(), TAG)
        (handler as Handler).obtainMessage(33, action.toInt(), 0, address).sendToTarget()
    }

    /**
     * Replies with a 5-byte payload: a 0x00 leading byte followed by the current Unix time in
     * seconds written into 4 bytes by ByteUtil.putInt.
     */
    fun onRequestTimeSync(address: String, packet: Packet) {
        val bufferData = ByteBuffer.allocate(5)
        // Dividing by 1000 gives whole seconds, and toInt keeps only the low 32 bits of that
        // count.
        var timeSample = (System.currentTimeMillis() / 1000L).toInt()
        val timeData = ByteArray(4)
        ByteUtil.putInt(timeSample, timeData, 0, timeData.size, true)
        bufferData.put(0x00u.toByte())
        // After one byte and four bytes the 5-byte buffer is full, so array() returns exactly the
        // reply payload.
        bufferData.put(timeData)
        var response = (packetBuilder as PacketBuilder).withData(packet, bufferData.array())
        (connection as HeadsetCoreService).sendPacket(address, response)
    }

    /**
     * Decodes an account key as a hex string and posts message 59 with Pair(address, key); every
     * failure path, including an exception, yields an empty string instead of skipping the
     * message, so only an empty payload posts nothing.
     */
    fun onSendAccountKey(address: String, packet: Packet) {
        var data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            val accountKey: String
            if (data.isEmpty()) {
                Logger2.info("CommandUtil", "The length of data is not valid when parse SendAccountKey")
                accountKey = ""
            } else {
                // Masking with 0xff keeps the action in 0..255; action 2 always produces an empty
                // key.
                val action = data[0].toInt() and 0xff
                LogHelper.logValue("parseSendAccountKey action:", action, "CommandUtil")
                // Layout: action, flag, key length, key bytes
                accountKey = if (action != 2) {
                    try {
                        if (data.size <= 1) {
                            Logger2.info("CommandUtil", "The length of data is not valid when parse SendAccountKey")
                            ""
                        } else if ((data[1].toInt() and 0xff) > 0) {
                            // One byte at offset 2 is read as the key length, and the key bytes
                            // start at offset 3.
                            val keyLength = ByteUtil.toInt(data, 2, 1, true)
                            // Rejects keys that would run past the payload; for data [1, 1, 2,
                            // 0xAB, 0xCD], keyLength is 2 and 2 + 3 = 5 fits the 5 bytes, so the
                            // key is the hex form of AB CD.
                            if (keyLength + 3 > data.size) {
                                Logger2.error("CommandUtil", "parseSendAccountKey accountKey  offset:2 len:" + data.size)
                                ""
                            } else if (keyLength > 0) {
                                val keyBytes = ByteArray(keyLength)
                                System.arraycopy(data, 3, keyBytes, 0, keyLength)
                                CommandUtil.toHexString(keyBytes)
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        Logger2.error(
                            "CommandUtil",
                            StringUtils.newBuilder("parseSendAccountKey throws Exception:").append(e.message).toString()
                        )
                        ""
                    }
                } else {
                    ""
                }
            }
            (handler as Handler).obtainMessage(59, Pair(address, accountKey)).sendToTarget()
        } else {
            Logger2.error(TAG, "The length of data is 1, not valid when receive account key")
        }
    }

    /**
     * The first byte selects the sub-event: 1 calibration result, 3 history records, 4 range
     * detection, 5 fatigue reminder, 6 cervical reminder; any other value posts nothing.
     */
    fun onSpineRelatedData(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isNotEmpty()) {
            val operator = data[0].toInt()
            if (operator == 1) {
                // The calibration result needs at least two bytes, so a one-byte payload returns
                // without posting message 65.
                if (data.size < 2) {
                    Logger2.error(TAG, "The length of data is not valid when receive spine calibration result.")
                    return
                }
                val analysisState = data[1].toInt()
                // The list holds the analysis state byte and a random int from SecureRandom, in
                // that order.
                var result = Arrays.asList(analysisState, SecureRandom().nextInt())
                val msg: Pair<String, List<Int>> = Pair<String, List<Int>>(address, result)
                Logger2.info(TAG, "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_CALIBRATION_RESULT: " + msg.second)
                (handler as Handler).obtainMessage(65, msg).sendToTarget()
            } else if (operator == 3) {
                var dataInfoList: MutableList<SpineHistoryDataInfo>? = null
                // A payload of 12 bytes or fewer leaves dataInfoList null, and message 66 is still
                // posted with a null list.
                if (data.size > 12) {
                    val historyList = ArrayList<SpineHistoryDataInfo>()
                    dataInfoList = historyList
                    // Byte 1 gives the record count, sign-extended, so a count above 127 becomes
                    // negative and the loop parses nothing.
                    val count = data[1].toInt()
                    var index = 0
                    // Each history record takes 12 bytes
                    while (index < count) {
                        // Record index i covers bytes index*12+2 through index*12+13; for count 2
                        // and a 26-byte payload, record 0 reads bytes 2..13 and record 1 reads
                        // bytes 14..25.
                        var offset = index * 12 + 1
                        val end = offset + 12
                        // A payload too short for the next record stops the loop, and the records
                        // parsed so far are still sent; a 13-byte payload therefore sends an empty
                        // list.
                        if (data.size <= end) {
                            Logger2.error(
                                "CommandUtil",
                                StringUtils.newBuilder("out of index ").append(data.size).append(" offset ").append(offset)
                                    .toString()
                            )
                            break
                        }
                        val info = SpineHistoryDataInfo()
                        val timeBytes = byteArrayOf(data[offset + 1], data[offset + 2], data[offset + 3], data[offset + 4])
                        // Bytes 1..4 of the record form a little-endian 32-bit value, with each
                        // lower byte masked so sign extension cannot spill into higher bits.
                        val lowBits = (timeBytes[0].toInt() and 0xff) or
                                ((timeBytes[1].toInt() shl 8) and 0xff00) or
                                ((timeBytes[2].toInt() shl 16) and 0xff0000)
                        // Shifting the top byte left by 24 and masking with the inverse of
                        // 0xffffff keeps only bits 24..31 before the lower 24 bits are merged in.
                        info.mUtcTime = ((timeBytes[3].toInt() shl 24) and 0xffffff.inv()) or lowBits
                        info.mNormalTimes = CommandUtil.readUInt16(byteArrayOf(data[offset + 5], data[offset + 6]), 0)
                        info.mMildTimes = CommandUtil.readUInt16(byteArrayOf(data[offset + 7], data[offset + 8]), 0)
                        val badBytes = ByteArray(2)
                        badBytes[0] = data[offset + 9]
                        // After this step offset points at the second bad-times byte, so offset +
                        // 1 and end address the two bytes of the unknowns field.
                        offset += 10
                        badBytes[1] = data[offset]
                        info.mBadTimes = CommandUtil.readUInt16(badBytes, 0)
                        info.mUnKnowns = CommandUtil.readUInt16(byteArrayOf(data[offset + 1], data[end]), 0)
                        val builder = StringBuilder(StringUtils.newBuilder("parseSpineHistoryDataResult: "))
                        // The time is treated as seconds and scaled to milliseconds only for the
                        // log line.
                        val utcMillis = info.mUtcTime * 1000L
                        LogUtils.verbose(
                            "CommandUtil",
                            builder.append(SimpleDateFormat("yyyy-MM-dd:HH-mm-ss", Locale.US).format(Date(utcMillis)))
                                .append(" ").append(info.mNormalTimes).append(" ")
                                .append(info.mMildTimes).append(" ").append(info.mBadTimes).append(" ")
                                .append(info.mUnKnowns).toString()
                        )
                        historyList.add(info)
                        index++
                    }
                } else {
                    Logger2.error("CommandUtil", "The length of data is not valid when parse bass engine status")
                }
                val msg: Pair<String, List<SpineHistoryDataInfo>?> = Pair<String, List<SpineHistoryDataInfo>?>(address, dataInfoList)
                Logger2.info(TAG, "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_HISTORY_DATA_RESULT")
                (handler as Handler).obtainMessage(66, msg).sendToTarget()
            } else if (operator == 4) {
                // Range detection needs at least 8 bytes; shorter payloads leave floatList null,
                // and message 64 is still posted with that null list.
                var floatList: MutableList<Float>? = null
                if (data.size <= 7) {
                    Logger2.error("CommandUtil", "The length of data is not valid when parse bass engine status")
                } else {
                    val first = data[1]
                    val second = data[2]
                    // Bytes 3..6 are assembled little-endian into float bits, each byte masked to
                    // 0..255 before shifting.
                    val valueBytes = byteArrayOf(data[3], data[4], data[5], data[6])
                    // Little-endian float bits
                    val rangeValue = Float.fromBits(
                        (valueBytes[0].toInt() and 0xff) or
                                ((valueBytes[1].toInt() and 0xff) shl 8) or
                                ((valueBytes[2].toInt() and 0xff) shl 16) or
                                ((valueBytes[3].toInt() and 0xff) shl 24)
                    )
                    val randomValue = SecureRandom().nextFloat()
                    // The list order is byte 1 and byte 2 as signed floats, the decoded range
                    // value, then a random float in [0, 1).
                    floatList = Arrays.asList(first.toFloat(), second.toFloat(), rangeValue, randomValue)
                }
                val msg: Pair<String, List<Float>?> = Pair<String, List<Float>?>(address, floatList)
                Logger2.debug(TAG, "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_RANGE_DETECTION_RESULT: " + msg.second)
                (handler as Handler).obtainMessage(64, msg).sendToTarget()
            } else {
                if (operator == 5) {
                    // Events 5 and 6 ignore every byte after the first and post the current time
                    // as whole hours since the epoch, through messages 67 and 68 respectively.
                    val fatigueDialogTimestamp = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()).toInt()
                    val msg: Pair<String, Int> = Pair<String, Int>(address, fatigueDialogTimestamp)
                    Logger2.debug(TAG, "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_FATIGUE_REMIND_EVENT " + msg.second)
                    (handler as Handler).obtainMessage(67, msg).sendToTarget()
                } else if (operator == 6) {
                    val cervicalDialogTimestamp = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()).toInt()
                    val msg: Pair<String, Int> = Pair<String, Int>(address, cervicalDialogTimestamp)
                    Logger2.debug(TAG, "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_CERVICAL_REMIND_EVENT " + msg.second)
                    (handler as Handler).obtainMessage(68, msg).sendToTarget()
                }
            }
        } else {
            Logger2.error(TAG, "The length of data is 1, not valid when receive Earbuds feature switch status.")
        }
    }

    fun onSpatialType(address: String, packet: Packet) {
        if (packet.data.isEmpty()) {
            Logger2.error(TAG, "onReceiveHeadSetSpatialType, receive data not valid")
            return
        }
        // The first byte is sign-extended into the Pair value posted with message 70.
        val msgValue = packet.data[0]
        val msg: Pair<String, Int> = Pair<String, Int>(address, msgValue.toInt())
        Logger2.debug(TAG, "onReceiveHeadSetSpatialType type = " + msgValue.toInt())
        (handler as Handler).obtainMessage(70, msg).sendToTarget()
    }

    /**
     * Posts message 75 with arg1 and arg2 set to 0 and Pair(address, tip type) as obj; an empty
     * payload is logged and nothing is posted.
     */
    fun onTip(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isEmpty()) {
            Logger2.error(TAG, "onReceiveTip, receive data not valid, data = " + data.contentToString())
            return
        }
        val tipType = data[0]
        Logger2.debug(TAG, "onReceiveTip type: " + tipType.toInt())
        val msg: Pair<String, Int> = Pair<String, Int>(address, tipType.toInt())
        (handler as Handler).obtainMessage(75, 0, 0, msg).sendToTarget()
    }

    fun onVoiceRecognition(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        if (data.isEmpty()) {
            Logger2.error(TAG, "onReceiveVoiceRecognition, receive data not valid, data = " + data.contentToString())
            return
        }
        // The first byte goes, sign-extended, into arg1 of message 63 with the address as obj.
        val isOpen = data[0]
        Logger2.debug(TAG, "onReceiveVoiceRecognition open: " + isOpen.toInt())
        (handler as Handler).obtainMessage(63, isOpen.toInt(), 0, address).sendToTarget()
    }

    /**
     * Entry point for every received packet: a null address is logged and the packet dropped, and
     * a command number with no matching branch, such as 1285 or 1291, is silently ignored.
     */
    fun dispatchPacket(address: String?, packet: Packet) {
        if (address != null) {
            val cmd = packet.cmd
            Logger2.debug(TAG, "onReceivePacket: $cmd")
            when (cmd) {
                1280 -> {
                    this.onRequestTimeSync(address, packet)
                }
                1281 -> {
                    this.onRequestCameraStatus(address)
                }
                1282 -> {
                    this.onRequestOperation(address, packet)
                }
                1283 -> {
                    this.onFeatureSwitchStatus(address, packet)
                }
                1284 -> {
                    this.onEqualizerMode(address, packet)
                }
                1286 -> {
                    this.onCustomEq(address, packet)
                }
                1287 -> {
                    this.onFullDialogRecoveryTime(address, packet)
                }
                1288 -> {
                    this.onBassEngineStatus(address, packet)
                }
                1289 -> {
                    this.onSendAccountKey(address, packet)
                }
                1290 -> {
                    this.onSpineRelatedData(address, packet)
                }
                1292 -> {
                    this.onRequestGameEqualizerStatus(address, packet)
                }
                1295 -> {
                    this.onVoiceRecognition(address, packet)
                }
                1296 -> {
                    this.onSpatialType(address, packet)
                }
                1299 -> {
                    this.onRemoteVersion(address, packet)
                }
                1300 -> {
                    this.onTip(address, packet)
                }
            }
        } else {
            Logger2.errorWithAddress(TAG, "request params is null, return!", address)
        }
    }

    /**
     * Has no length check of its own and relies on parseRemoteVersion to return null for unusable
     * data, in which case the raw bytes are logged and message 9 is not posted.
     */
    fun onRemoteVersion(address: String, packet: Packet) {
        val data: ByteArray = packet.data
        val versionList =  CommandUtil.parseRemoteVersion(data, 0)
        if (versionList != null) {
            (handler as Handler).obtainMessage(9, Pair.create(address, versionList)).sendToTarget()
        } else {
            Logger2.error(TAG, "onReceiveRemoteVersion ${CommandUtil.bytesToString(data)}")
        }
    }

    companion object {
        /**
         * Used by most log calls here; the decoding paths for account keys and spine records log
         * under "CommandUtil" instead.
         */
        private const val TAG = "RequestCommandManager"
    }
}
