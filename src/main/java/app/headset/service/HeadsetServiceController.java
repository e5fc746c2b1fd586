/*
 * onCommand reads the id and address from a command intent and handles the Bluetooth switch before
 * any address check. For every other id it either sends a get packet straight through
 * service.sendPacket, acts on the upgrade processor kept for the address, or builds a command
 * number and payload and hands them to service.setCommand. featureSwitch and eqRecord lay out
 * payloads. The service's packetBuilder, sendPacket, setCommand and upgradeProcessors are the only
 * state it shares.
 */
package app.headset.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingDetectingInfo;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.btsdk.protocol.commands.tone.ToneFileVertifyInformation;

import app.common3.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import protocol.packet.PacketBuilder;

import upgrade.HeadSetUpgradeProcessor;

/**
 * Turns the command intents that the repositories send ("param_id", "param_address" and the
 * command's own extra) into packets for the earphones. Each set goes out through
 * HeadsetCoreService.setCommand; its reply (SetCommandManager) is published as a
 * SetCommandStateInfo, which the repositories wait for.
 */
public class HeadsetServiceController {
    private static final String TAG = "HeadsetServiceController";
    /**
     * An intent id read from "param_id", not a packet command; the command it maps to is
     * CMD_SET_EQUALIZER_MODE.
     */
    public static final int PARAM_SET_EQUALIZER_MODE = 4111;
    /** Reads the custom equalizers; the answer is the set's pair in CommandTables ({290, 1048}). */
    public static final int CMD_GET_ALL_EQ_INFO = 290;
    public final Context context;
    public final HeadsetCoreService service;

    public HeadsetServiceController(Context context, HeadsetCoreService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Returns false for a command that is not known here, or that lacks its address or extra.
     */
    public boolean onCommand(Intent intent) {
        String address = intent.getStringExtra("param_address");
        // A missing id gives -1, which reaches the default branch and returns false.
        int id = intent.getIntExtra("param_id", -1);
        if (id == 4175) { // BluetoothMessageHandler: another process turns Bluetooth on or off
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // False when there is no adapter; otherwise the result of enable or disable. A missing
            // flag means disable.
            return adapter != null && (intent.getBooleanExtra("param_bt_enabled", false) ? adapter.enable() : adapter.disable());
        }
        // Every id after this point needs the address, even unknown ones, so an unknown id without
        // an address is logged as "no address" rather than "not handled".
        if (address == null) {
            Log.w(TAG, "onCommand " + id + ": no address");
            return false;
        }
        // Each case that breaks sets both command and data; cases that return skip setCommand.
        byte[] data;
        int command;
        switch (id) {
            case PARAM_SET_EQUALIZER_MODE:
                EqualizerModeInfo info = intent.getParcelableExtra("param_equalizer_mode_info");
                if (info == null) {
                    return false;
                }
                // The cast keeps only the low 8 bits of the type.
                data = new byte[]{(byte) info.getEqualizerModeType()};
                command = HeadsetCoreService.CMD_SET_EQUALIZER_MODE;
                break;
            case 4138: // SpatialSettingSupplier: the spatial type, as RequestCommandManager.onSpatialType reads its report
                command = HeadsetCoreService.CMD_SET_SPATIAL_TYPE;
                // A missing extra sends type 0.
                data = new byte[]{(byte) intent.getIntExtra("param_headset_spatial_type", 0)};
                break;
            case 4143: // LocalConnectionInfoProvider.saveAddress: the devices that the earphone is connected to
                // A get request carries no payload and goes through sendPacket directly, not
                // setCommand; true means only that the packet was handed over.
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, HeadsetCoreService.CMD_GET_MULTI_CONNECT, PacketBuilder.EMPTY_DATA));
                return true;
            case 4169: // EarphoneTask, once the earphone reported its triangle support: its triangle info
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, HeadsetCoreService.CMD_GET_TRIANGLE_INFO, PacketBuilder.EMPTY_DATA));
                return true;
            case 4149: // ZenModeRepository2.refresh: the zen mode sound file that the earphone holds
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, HeadsetCoreService.CMD_GET_ZEN_FILE, PacketBuilder.EMPTY_DATA));
                return true;
            case 4113: // EqRepository.requestAllEqInfo
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, CMD_GET_ALL_EQ_INFO, PacketBuilder.EMPTY_DATA));
                return true;
            case 4114: // EqRepository.setEqInfo: the action, then the equalizer as CommandUtil.parseCustomEqInfo reads it
                EqInfo eq = intent.getParcelableExtra("param_eq_info");
                if (eq == null) {
                    return false;
                }
                command = 1048;
                // A missing action extra sends action 0.
                data = eqRecord(intent.getIntExtra("param_set_eq_action", 0), eq);
                break;
            case 4124: // HearingRequestSupplier: a tone, as the older version's HearingEnhancementInfo.toBytes
                HearingDetectingInfo point = intent.getParcelableExtra("param_detecting_info");
                if (point == null) {
                    return false;
                }
                command = HearingEnhancementConstants.CMD_SET_HEARING_TONE;
                // Three bytes, each cut to its low 8 bits; for example, a dB value of 300 goes out
                // as 44.
                data = new byte[]{(byte) point.getDeviceType(), (byte) point.getType(), (byte) point.getDbValue()};
                break;
            case 4128: // HearingRequestSupplier: the count, then each record's type, length and bytes
                ArrayList<EarRestoreDataDTO> records = intent.getParcelableArrayListExtra("param_ear_restore_data_list");
                if (records == null) {
                    return false;
                }
                ByteArrayOutputStream restore = new ByteArrayOutputStream();
                // ByteArrayOutputStream.write(int) keeps the low 8 bits, so 256 records would give
                // a count byte of 0. Each record's length byte is written as the record states it.
                restore.write(records.size());
                for (EarRestoreDataDTO record : records) {
                    restore.write(record.getType());
                    restore.write(record.getLength());
                    restore.write(record.getData(), 0, record.getData().length);
                }
                command = HearingEnhancementConstants.CMD_SET_EAR_RESTORE_DATA;
                data = restore.toByteArray();
                break;
            case 4110: // NoiseModeSupplier: as CommandUtil.parseCurrentNoiseMode reads it
                CurrentNoiseModeInfo noiseMode = intent.getParcelableExtra("param_current_noise_mode_info");
                if (noiseMode == null) {
                    return false;
                }
                command = HeadsetCoreService.CMD_SET_NOISE_MODE;
                data = new byte[]{(byte) noiseMode.getType(), (byte) noiseMode.getCurrentNoiseReductionModeIndex()};
                break;
            case 4156: // EarScanSupplier: the action, the detection id (as the ear scan curve's answer holds it), the data
                byte[] scan = intent.getByteArrayExtra("param_ear_scan_data");
                if (scan == null) {
                    return false;
                }
                command = HearingEnhancementConstants.CMD_SET_EAR_SCAN_DATA;
                // One action byte, the uid as four big-endian bytes (ByteBuffer's default order),
                // then the scan bytes. For example, 10 scan bytes and uid 1 give a 15-byte payload
                // starting action, 00 00 00 01.
                data = ByteBuffer.allocate(scan.length + 5).put((byte) intent.getIntExtra("param_hearing_action_type", 0))
                        .putInt(intent.getIntExtra("param_hearing_uid", 0)).put(scan).array();
                break;
            case 4159: // DetailSupplier: a tone's file, as the earphone lists its tones (PollCommandManager.handleRecvEarToneData)
                ToneFileVertifyInformation tone = intent.getParcelableExtra("param_tone_file_vertify");
                if (tone == null) {
                    return false;
                }
                // A null name gives an empty array, so the length byte is 0 and the payload is the
                // 13 fixed bytes.
                byte[] name = tone.getName() != null ? tone.getName().getBytes(StandardCharsets.UTF_8) : new byte[0];
                command = HeadsetCoreService.CMD_SET_EAR_TONE;
                data = new byte[13 + name.length];
                // Id, size and crc32 fill four bytes each at offsets 0, 4 and 8; the crc is
                // narrowed to int first.
                ByteUtil.putInt(tone.getId(), data, 0, 4, true);
                ByteUtil.putInt(tone.getSize(), data, 4, 4, true);
                ByteUtil.putInt((int) tone.getCrc32(), data, 8, 4, true);
                // Offset 12 holds the name's byte length, and the UTF-8 name follows from offset
                // 13.
                data[12] = (byte) name.length;
                System.arraycopy(name, 0, data, 13, name.length);
                break;
            case 4160: // BassEngineSupplier: codec type, hi-res switch, all capability
                command = HeadsetCoreService.CMD_SET_CODEC;
                data = new byte[]{(byte) intent.getIntExtra("param_high_audio_codec_type", 0),
                        (byte) intent.getIntExtra("param_hires_switch_status", 0), (byte) intent.getIntExtra("param_all_capability", 0)};
                break;
            case 4164: // SpatialSettingSupplier: the spatial sound switch (feature 27)
                command = HeadsetCoreService.CMD_SET_FEATURE_SWITCH;
                data = featureSwitch(27, intent.getIntExtra("param_spatial_audio_status", 0));
                break;
            case 4166: // SetAccountKeySupplier: as RequestCommandManager.onSendAccountKey reads it
                // The payload is the action, a fixed 1, the key's length and the key bytes; for
                // example, a 16-byte key gives 19 bytes.
                byte[] key = app.common.ToastUtils.hexToBytes(intent.getStringExtra("param_account_key"));
                command = 1052;
                data = new byte[key.length + 3];
                data[0] = (byte) intent.getIntExtra("param_set_account_action", 0);
                data[1] = 1;
                data[2] = (byte) key.length;
                System.arraycopy(key, 0, data, 3, key.length);
                break;
            case 4172: // LocalGameSoundRepository.requestGameSoundInfo
                this.service.sendPacket(address, this.service.packetBuilder.createPacket(address, HeadsetCoreService.CMD_GET_GAME_SOUND, PacketBuilder.EMPTY_DATA));
                return true;
            case 4173: // GameSoundEnableSupplier: the type and whether it is on
                command = HeadsetCoreService.CMD_SET_GAME_SOUND;
                // The second byte is 1 when enabled and 0 when disabled or missing.
                data = new byte[]{(byte) intent.getIntExtra("param_game_sound_type", 0), (byte) (intent.getBooleanExtra("param_game_sound_type_enable", false) ? 1 : 0)};
                break;
            case 4105: // FirmwareRepository.cancelUpgrade
                HeadSetUpgradeProcessor cancelled = this.service.upgradeProcessors.get(address);
                // False when no upgrade processor is kept for the address; otherwise the result of
                // cancelUpgrade.
                return cancelled != null && cancelled.cancelUpgrade();
            case 4106: // MultiActionConsumer: the running upgrade goes on in the foreground (0) or the background (1)
                HeadSetUpgradeProcessor running = this.service.upgradeProcessors.get(address);
                if (running == null) {
                    return false;
                }
                // A missing extra gives 0, the foreground.
                running.setPriority(intent.getIntExtra("param_upgrade_type", 0));
                return true;
            case 4133: // DialogRecoverySupplier: the time, as RequestCommandManager.onFullDialogRecoveryTime reads it
                command = 1044;
                // The byte extra goes out unchanged; a missing extra sends 0.
                data = new byte[]{intent.getByteExtra("dialog_recovery_time", (byte) 0)};
                break;
            case 4162: // BassEngineSupplier: as CommandUtil.parseBassEngineInfo reads it
                command = 1051;
                // Min, max and current value, in that order, each cut to 8 bits.
                data = new byte[]{(byte) intent.getIntExtra("param_bass_engine_min_value", 0),
                        (byte) intent.getIntExtra("param_bass_engine_max_value", 0),
                        (byte) intent.getIntExtra("param_bass_engine_current_value", 0)};
                break;
            case 4168: // ActionRunnable: the delay, as PollCommandManager.handleReceiveScreenOffDelay reads it
                command = 1053;
                data = new byte[]{(byte) intent.getIntExtra("screen_off_broadcast_delay_time", 0)};
                break;
            default:
                Log.w(TAG, "onCommand: not handled " + id);
                return false;
        }
        // Only reached by cases that break. true means the command was handed to the service, not
        // that the earphone accepted it.
        this.service.setCommand(address, command, data);
        return true;
    }

    /**
     * One feature switch as CommandUtil.parseFeatureSwitchStatus reads the earphone's report of
     * it: the count (1), the feature and its status.
     */
    public static byte[] featureSwitch(int feature, int status) {
        // For example, featureSwitch(27, 1) gives {1, 27, 1}.
        return new byte[]{1, (byte) feature, (byte) status};
    }

    /**
     * Lays out action, selected flag, eq id, min and max, then the band count, then each band's
     * frequency as a low and a high byte followed by its dB value, then the name's length and
     * UTF-8 bytes. Each write keeps only the low 8 bits of its value.
     */
    private static byte[] eqRecord(int action, EqInfo eq) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null frequency array gives a band count of 0 and no band bytes, whatever the dB values
        // are.
        int[] frequency = eq.getFrequency() != null ? eq.getFrequency() : new int[0];
        byte[] name = eq.getName() != null ? eq.getName().getBytes(StandardCharsets.UTF_8) : new byte[0];
        out.write(action);
        out.write(eq.getIsSelected());
        out.write(eq.getEqId());
        out.write(eq.getMinValue());
        out.write(eq.getMaxValue());
        out.write(frequency.length);
        // getDbValue() has to be non-null and at least as long as the frequency array whenever
        // there are bands, or indexing it throws.
        for (int band = 0; band < frequency.length; band++) {
            out.write(frequency[band]);
            // Frequencies go out little-endian in two bytes; for example, 1000 becomes 0xE8 then
            // 0x03, and bits above 16 are lost.
            out.write(frequency[band] >> 8);
            out.write(eq.getDbValue()[band]);
        }
        out.write(name.length);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }
}
