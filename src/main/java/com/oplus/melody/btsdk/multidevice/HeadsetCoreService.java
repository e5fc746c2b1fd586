/*
 * Takes frames from the earphone links in dataListener, parses them into Packets and runs
 * dispatchPacket on the service thread, where the command group picks the receiver and read
 * replies are decoded into DeviceInfoManager. The command managers post their results back as
 * ServiceHandler messages; update stores each value into the address's DeviceInfo before
 * notifyReceiveData publishes the event through ObserverRegistry. Outgoing traffic goes through
 * sendPacket and frame, and setCommand adds a timed future and, on success, a read-back of the
 * value. The fields are public and must all be set before start or any link callback runs.
 */
package com.oplus.melody.btsdk.multidevice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import app.bluetooth.state.BluetoothProfileStateManager;
import app.config2.ProductInfo;
import app.command.CommandQueueManager;
import app.command.CommandStateListener;
import app.common3.ByteUtil;
import app.command.PollCommandManager;
import app.command.SetCommandManager;
import app.device.connection.DeviceConnectionManager;
import app.event.BluetoothReceiveEvent;
import app.executor.ObserverRegistry;
import app.headset.service.HeadsetServiceController;
import app.headset.service.HeadsetServiceMonitor;
import app.headset.task.HeadsetTaskManager;
import app.headset2.RequestCommandManager;
import app.hearing.FreqDataCache;
import app.firmware.FirmwareRepository;
import app.upgrade.UpgradeFileInfo;
import app.protocol.DataSender;
import app.support.SupportConfigManager;
import app.utils.FeatureSupportUtils;
import app.quareto.CommandException;
import app.quareto.CoreService;
import app.quareto.DeviceCommandRegistry;
import app.quareto.PacketProcessor;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;
import com.oplus.melody.btsdk.protocol.commands.CompactnessDetectionInfo;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformationElement;
import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformations;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;
import com.oplus.melody.btsdk.protocol.commands.zenmode.ZenModeFileInformation;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.protocol.commands.EarScanResult;
import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo;
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.btsdk.protocol.commands.JsonDataInfo;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.btsdk.protocol.commands.ProtocolCommandManager;
import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.protocol.commands.Tip;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.EarScanStatusInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacket;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.FreqPacketInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingDetectingInfo;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingEnhancementInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRecognitionResult;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;

import concurrent.TimedFuture;

import command.CommandUtil;

import device.connection.DeviceConnectionImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

import spp.callback.DataListener;
import spp.callback.DeviceCallback;

import upgrade.HeadSetUpgradeProcessor;
import upgradebase.UpgradeListener;

/**
 * The Bluetooth core: it connects earphones through the connection manager, sends command packets
 * to them, routes the packets they send to the command managers, keeps what they report in
 * DeviceInfoManager and publishes each change as a BluetoothReceiveData event.
 * MelodyBtManager.startHeadsetService sets its fields and then calls start(). As a Service it takes
 * the command intents of the repositories (ui.ToastUtils.newIntent) and hands them to that core.
 */
public class HeadsetCoreService extends Service implements CoreService, PacketProcessor.Transport {
    private static final String TAG = "HeadsetCoreService";
    /**
     * Readers compare event ids by exact value, and the hearing events of
     * HearingEnhancementConstants travel through the same notifyReceiveData, so a new id must
     * differ from all of them.
     */
    public static final int EVENT_ID_BT_BATTERY = 1048588;
    /** The batteries that the system's headset reports (+VDBTY), and its battery level broadcast (BtStateReceiver). */
    public static final int EVENT_ID_BT_HEADSET_BATTERY = 1048589;
    public static final int EVENT_ID_BT_HEADSET_BATTERY_LEVEL = 1048590;
    public static final int EVENT_ID_BT_CONNECTION_STATE = 1048592;
    public static final int EVENT_ID_BT_EAR_STATUS = 1048598;
    public static final int EVENT_ID_BT_EAR_SWITCH_FEATURE = 1048601;
    public static final int EVENT_ID_BT_VERSION = 1048600;
    public static final int EVENT_ID_BT_EQUALIZER_MODE = 1048603;
    public static final int EVENT_ID_BT_ALL_EQ_DATA = 1048619;
    public static final int EVENT_ID_BT_BASS_ENGINE = 1048658;
    public static final int EVENT_ID_BT_ACCOUNT_KEY_EVENT = 1048662;
    /** A firmware upgrade's start, progress and finish (FirmwareUpgradeStateHandler reads them). */
    public static final int EVENT_ID_BT_UPGRADE_START = 1048582;
    public static final int EVENT_ID_BT_UPGRADE_PROGRESS = 1048583;
    public static final int EVENT_ID_BT_UPGRADE_FINISH = 1048584;
    /** The earphone's capability (ActionObserver, DeviceEventHandler, DispatchConsumer, GameSoundVO). */
    public static final int EVENT_ID_BT_CAPABILITY = 1048649;
    /*
     * Events that no reader in the tree names by id (the repository reads every DeviceInfo
     * event): the ids are this core's own.
     */
    public static final int EVENT_ID_BT_CODEC = 1048641;
    public static final int EVENT_ID_BT_NOISE_MODE = 1048642;
    public static final int EVENT_ID_BT_KEY_FUNCTION = 1048643;
    public static final int EVENT_ID_BT_SPATIAL_TYPE = 1048650;
    public static final int EVENT_ID_BT_GAME_SOUND = 1048651;
    /** Each bud's fit detection result, from the reply to the fit detection command. */
    public static final int EVENT_ID_BT_COMPACTNESS_DETECTION = 1048599;
    /** The zen mode sound file that the earphone holds (ZenModeRepository2 takes it). */
    public static final int EVENT_ID_BT_ZEN_FILE = 1048628;
    /** An operation that the earphone recognized and asks for (EarphoneRecognitionResult). */
    public static final int EVENT_ID_BT_RECOGNIZE_RESULT = 1048604;
    /** Reports whose readers name their ids: the screen-off broadcast delay (HeadsetSyncRepository). */
    public static final int EVENT_ID_BT_SCREEN_OFF_BROADCAST_DELAY_TIME_RESULT = 1048663;
    /** The spine history, fatigue and cervical reminders (SpineHealthRepositoryServerImpl). */
    public static final int EVENT_ID_BT_SPINE_HISTORY_DATA_EVENT = 1048666;
    public static final int EVENT_ID_BT_SPINE_FATIGUE_REMINDER_EVENT = 1048667;
    public static final int EVENT_ID_BT_SPINE_CERVICAL_REMINDER_EVENT = 1048668;
    /** A tip to show (TipRepositoryServerImpl). */
    public static final int EVENT_ID_BT_TIP = 1048675;
    /*
     * Reports that no reader names by id: the repository takes the DeviceInfo ones; the
     * earphone's requests carry a JsonDataInfo (its address and the request's value) to the
     * modules that serve them (CameraManager, SpeechFindManager).
     */
    public static final int EVENT_ID_BT_CAMERA_REQUEST = 1048680;
    public static final int EVENT_ID_BT_FULL_DIALOG_RECOVERY_TIME = 1048681;
    public static final int EVENT_ID_BT_VOICE_RECOGNITION = 1048682;
    public static final int EVENT_ID_BT_SPINE_RANGE_DETECTION = 1048683;
    public static final int EVENT_ID_BT_SPINE_CALIBRATION_RESULT = 1048684;
    public static final int EVENT_ID_BT_SPINE_CALIBRATED_STATE = 1048685;
    public static final int EVENT_ID_BT_FREE_MUSIC = 1048686;
    /**
     * Start-up queries that any earphone answers (CommandTables.simpleCommands): the commands it
     * supports, as bits of the rows of CommandTables.commandIds, and where its parts are.
     */
    public static final int CMD_GET_CAPABILITY = 256;
    /**
     * Both start-up queries are sent on every connect, ahead of the battery and equalizer mode
     * reads (deviceCallback).
     */
    public static final int CMD_GET_EAR_STATUS = 257;
    /** Command that reads the battery of each part; its reply carries a status byte. */
    public static final int CMD_GET_BATTERY = 262;
    /** Command that reads the equalizer mode; 1030 sets it. */
    public static final int CMD_GET_EQUALIZER_MODE = 271;
    public static final int CMD_GET_FEATURE_SWITCH = 269;
    public static final int CMD_SET_EQUALIZER_MODE = 1030;
    /**
     * Set commands lie in 0x400 to 0x4FF (1024 to 1279): 1030 & 0x7f00 is 0x400, so their replies
     * go to SetCommandManager in dispatchPacket, while reads such as 268 (0x10C) reach the read
     * branches.
     */
    public static final int CMD_SET_FIND_MODE = 1024;
    public static final int CMD_GET_NOISE_MODE = 268;
    public static final int CMD_SET_NOISE_MODE = 1028;
    public static final int CMD_GET_KEY_FUNCTION = 264;
    public static final int CMD_SET_KEY_FUNCTION = 1025;
    public static final int CMD_SET_FEATURE_SWITCH = 1027;
    public static final int CMD_GET_CODEC = 291;
    public static final int CMD_SET_CODEC = 1050;
    public static final int CMD_GET_GAME_SOUND = 299;
    public static final int CMD_SET_GAME_SOUND = 1059;
    public static final int CMD_SET_COMPACTNESS_DETECTION = 1029;
    /** The read of the zen mode file, paired with its set (1040) in CommandTables.commandIds. */
    public static final int CMD_GET_ZEN_FILE = 281;
    /** The read of the bass engine (EqRepository.requestEqMode); 1051 sets it. */
    public static final int CMD_GET_BASS_ENGINE = 292;
    /**
     * Reads whose answers the poll parsers read and that the tree names no id for (README): the
     * screen-off broadcast delay, in the row of its set (1053), and the spine calibrated state.
     */
    public static final int CMD_GET_SCREEN_OFF_DELAY = 295;
    /**
     * 517 is 0x205, outside the groups that dispatchPacket hands on, so its reply reaches the read
     * branches and the poll manager's parser.
     */
    public static final int CMD_GET_CALIBRATED_STATE = 517;
    /** The control guide mode (assumed: the tree names no command for it; SetCommandManager reads its answer). */
    public static final int CMD_SET_GUIDE_MODE = 1060;
    /**
     * The spatial audio type and its read (assumed, the row {1058, 298}: the tree shows the
     * earphone's report of the type and the parser of the read's answer, not their commands).
     */
    public static final int CMD_SET_SPATIAL_TYPE = 1058;
    public static final int CMD_GET_SPATIAL_TYPE = 298;
    /**
     * The game status for the game equalizer: the command whose capability gates the game equalizer
     * (EarphoneTrackingTask); its payload is assumed.
     */
    public static final int CMD_SET_GAME_STATUS = 1056;
    /**
     * The read of the devices that the earphone is connected to (assumed, the row {274, 1035}: the
     * tree shows the list's classes, not its command), published as event 1048626.
     */
    public static final int CMD_GET_MULTI_CONNECT = 274;
    public static final int EVENT_ID_BT_MULTI_CONNECT = 1048626;
    /**
     * A tone's file set as the earphone's tone (the answer 0x8417 of row {289, 1047}); the read of
     * the earphone's tones, published as event 1048653 (ItemMatcher kind 2 reads it).
     */
    public static final int CMD_SET_EAR_TONE = 1047;
    /**
     * Published through ServiceHandler case 52, with the whole DeviceInfo as payload.
     */
    public static final int EVENT_ID_BT_EAR_TONE = 1048653;
    /**
     * The triangle part (assumed, the row {286, 287, 1045}, which nothing else names: the tree shows
     * the events and what their readers read, not the commands): whether the earphone supports the
     * triangle link and related devices, one read when a link starts for a product whose whitelist
     * names related, and its triangle info (intent 4169), which it also reports by itself.
     */
    public static final int CMD_GET_SUPPORT_TRIANGLE = 286;
    public static final int CMD_GET_TRIANGLE_INFO = 287;
    public static final int EVENT_ID_BT_GET_SUPPORT_RELATED = 1048640;
    public static final int EVENT_ID_BT_GET_SUPPORT_TRIANGLE = 1048659;
    public static final int EVENT_ID_BT_GET_TRIANGLE_INFO = 1048660;

    public Context context;
    public DeviceConnectionManager connectionManager;
    public DeviceInfoManager deviceInfoManager;
    public BluetoothAdapter bluetoothAdapter;
    public HandlerThread handlerThread;
    /**
     * dataListener, start and postReceiveData post to handler with no null check, so it must be
     * set before any link delivers data; only onStartCommand allows for a null handler.
     */
    public ServiceHandler handler;
    public PacketBuilder packetBuilder;
    public HeadsetServiceController serviceController;
    public HeadsetServiceMonitor serviceMonitor;
    public PollCommandManager pollCommandManager;
    public SetCommandManager setCommandManager;
    public RequestCommandManager requestCommandManager;
    public ProtocolCommandManager protocolCommandManager;
    public HeadsetTaskManager taskManager;
    public DeviceCommandRegistry commandRegistry;
    public PacketProcessor packetProcessor;
    public CommandQueueManager commandQueueManager;
    public final ConnectionTracker connectionTracker = new ConnectionTracker();
    /** The firmware upgrade engine of each earphone, made at its first upgrade. */
    public final Map<String, HeadSetUpgradeProcessor> upgradeProcessors = new ConcurrentHashMap<>();
    /**
     * Publishes how an upgrade goes as UpgradeStateInfo events (the processors hold it weakly, the
     * core keeps it).
     */
    public final UpgradeListener upgradeListener = new UpgradeListener() {
        @Override
        public void onStart(String address) {
            notifyUpgradeState(address, EVENT_ID_BT_UPGRADE_START, 0, 0);
        }

        @Override
        public void onProgress(String address, int progress) {
            notifyUpgradeState(address, EVENT_ID_BT_UPGRADE_PROGRESS, progress, 0);
        }

        @Override
        public void onFinish(String address, int status) {
            // Start reports 0 percent, progress reports the engine's figure, and finish always
            // reports 100 percent together with the engine's status.
            notifyUpgradeState(address, EVENT_ID_BT_UPGRADE_FINISH, 100, status);
        }
    };

    /**
     * When the audio (A2DP) link of each earphone last connected, by address.
     */
    public static class ConnectionTracker {
        public final Map<String, Long> a2dpConnectedTimes = new ConcurrentHashMap<>();

        public void onA2dpConnected(String address) {
            // elapsedRealtime counts from boot, sleep included, so the times stay comparable
            // across wall-clock changes; a later connect overwrites the earlier time.
            this.a2dpConnectedTimes.put(address, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Connection state changes of the earphone links: the state is stored and published, and a
     * newly connected earphone is asked what it supports, where its parts are, its battery,
     * equalizer mode and feature switches.
     */
    public final DeviceCallback deviceCallback = new DeviceCallback() {
        @Override
        public void onStateChanged(DeviceInfo info, int state, int reason, boolean isSppOverGatt) {
            if (info == null) {
                return;
            }
            Log.i(TAG, "onStateChanged state=" + state + ", reason=" + reason);
            // The state is stored before publishing, so observers that read the info see the new
            // value.
            info.setDeviceConnectState(state);
            notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_CONNECTION_STATE, info));
            // 2 is the connected state, as GameEqualizerVO reads it. These five requests need no
            // capability check; the capability reply then starts the reads that depend on what the
            // earphone supports (dispatchPacket).
            if (state == 2) {
                String address = info.getDeviceAddress();
                sendPacket(address, packetBuilder.createPacket(address, CMD_GET_CAPABILITY, PacketBuilder.EMPTY_DATA));
                sendPacket(address, packetBuilder.createPacket(address, CMD_GET_EAR_STATUS, PacketBuilder.EMPTY_DATA));
                sendPacket(address, packetBuilder.createPacket(address, CMD_GET_BATTERY, PacketBuilder.EMPTY_DATA));
                sendPacket(address, packetBuilder.createPacket(address, CMD_GET_EQUALIZER_MODE, PacketBuilder.EMPTY_DATA));
                pollCommandManager.requestFeatureSwitchStatus(address);
            }
        }
    };

    /**
     * Whole frames from the earphones: each is parsed into a Packet and handled on the service
     * thread.
     */
    public final DataListener dataListener = new DataListener() {
        @Override
        public void onDataReceived(DeviceInfo info, byte[] data) {
            // A null info or null data is dropped without a log.
            if (info == null || data == null) {
                return;
            }
            try {
                // Parsing happens on the link's thread and only the dispatch is posted, so a bad
                // frame is logged there and never reaches the service thread; posted packets keep
                // their arrival order.
                Packet packet = new Packet(data);
                handler.post(() -> dispatchPacket(info.getDeviceAddress(), packet));
            } catch (CommandException e) {
                Log.w(TAG, "onDataReceived, bad frame: " + e);
            }
        }
    };

    public static class Holder {
        /**
         * Created on the first access to Holder, which class initialisation makes thread-safe;
         * this is the core that MelodyBtManager wires, distinct from any instance that Android
         * creates for the Service.
         */
        public static final HeadsetCoreService INSTANCE = new HeadsetCoreService();
    }

    /**
     * Runs on the service thread. 1 refreshes the connected devices, 2 connects the address in obj;
     * the others carry what the command managers post, Pair(address, value) or the address with a
     * value in arg1: values are stored and published, the earphone's requests published.
     */
    public static class ServiceHandler extends Handler {
        public final HeadsetCoreService service;
        public Object pendingObserver;

        public ServiceHandler(HeadsetCoreService service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message message) {
            // Each value case reads obj as Pair(address, value) through update, and the value's
            // type must match its setter's cast, or the cast throws on the service thread.
            switch (message.what) {
                case 1:
                    service.refreshDevices();
                    return;
                case 2:
                    service.connect((String) message.obj);
                    return;
                case 8: // SetCommandManager: the earphone's free music request, answered there
                    service.notifyRequest(EVENT_ID_BT_FREE_MUSIC, (String) message.obj, null);
                    return;
                case 9:
                    service.update(message.obj, EVENT_ID_BT_VERSION, (info, value) -> info.setVersionInfo((List<VersionInfo>) value));
                    return;
                case 18:
                    // Feature switches are merged rather than replaced, so a partial report keeps
                    // the other features' switches.
                    service.update(message.obj, EVENT_ID_BT_EAR_SWITCH_FEATURE, (info, value) -> mergeFeatureSwitches(info, (List<FeatureSwitchInfo>) value));
                    return;
                case 24:
                    service.update(message.obj, EVENT_ID_BT_EQUALIZER_MODE, (info, value) -> info.setEqualizerModeInfo((EqualizerModeInfo) value));
                    return;
                case 48: // PollCommandManager.handleRecvEarScanFilterData: the ear scan's filter curves
                    // Only the Pair's value is used: the event carries the curves without an
                    // address and changes no DeviceInfo.
                    service.notifyReceiveData(new BluetoothReceiveData<>(HearingEnhancementConstants.EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS,
                            new FreqPacketInfo((List<FreqPacket>) ((Pair<String, Object>) message.obj).second)));
                    return;
                case 52: // PollCommandManager.handleRecvEarToneData: the earphone's tones
                    service.update(message.obj, EVENT_ID_BT_EAR_TONE, (info, value) -> info.setEarTone((List<EarTone>) value));
                    return;
                case 54:
                    service.update(message.obj, EVENT_ID_BT_ALL_EQ_DATA, (info, value) -> info.setEqInfoList((List<EqInfo>) value));
                    return;
                case 56:
                    service.update(message.obj, EVENT_ID_BT_CODEC, (info, value) -> info.setCodecList((List<Integer>) value));
                    return;
                case 57:
                    service.update(message.obj, EVENT_ID_BT_BASS_ENGINE, (info, value) -> info.setBassEngineValue((BassEngineInfo) value));
                    return;
                case 59:
                    service.update(message.obj, EVENT_ID_BT_ACCOUNT_KEY_EVENT, (info, value) -> info.setAccountKey((String) value));
                    return;
                case 32: // RequestCommandManager.onRequestCameraStatus: the earphone asks for the camera
                    service.notifyRequest(EVENT_ID_BT_CAMERA_REQUEST, (String) message.obj, null);
                    return;
                case 33: // RequestCommandManager.onRequestOperation: the operation that the earphone recognized
                    service.notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_RECOGNIZE_RESULT,
                            new EarphoneRecognitionResult((String) message.obj, message.arg1)));
                    return;
                case 38: // RequestCommandManager.onFullDialogRecoveryTime: the time in arg1
                    // RequestCommandManager sends only the address in obj, so the Pair for update
                    // is built here from arg1.
                    service.update(Pair.create((String) message.obj, message.arg1), EVENT_ID_BT_FULL_DIALOG_RECOVERY_TIME,
                            (info, value) -> info.setFullDialogRecoveryTime((Integer) value));
                    return;
                case 62:
                    service.update(message.obj, EVENT_ID_BT_SCREEN_OFF_BROADCAST_DELAY_TIME_RESULT, (info, value) -> info.setScreenOffBroadcastDelayTime((Integer) value));
                    return;
                case 63: // RequestCommandManager.onVoiceRecognition: arg1 1 opens it, 0 closes it
                    // arg1 becomes the text "1" or "0", which SpeechFindManager compares with "1".
                    service.notifyRequest(EVENT_ID_BT_VOICE_RECOGNITION, (String) message.obj, String.valueOf(message.arg1));
                    return;
                case 64:
                    service.update(message.obj, EVENT_ID_BT_SPINE_RANGE_DETECTION, (info, value) -> info.setSpineRangeDetection((List<Float>) value));
                    return;
                case 65:
                    service.update(message.obj, EVENT_ID_BT_SPINE_CALIBRATION_RESULT, (info, value) -> info.setSpineCalibrationResult((List<Integer>) value));
                    return;
                case 66:
                    service.update(message.obj, EVENT_ID_BT_SPINE_HISTORY_DATA_EVENT, (info, value) -> info.setSpineHistoryDatas((List<SpineHistoryDataInfo>) value));
                    return;
                case 67:
                    service.update(message.obj, EVENT_ID_BT_SPINE_FATIGUE_REMINDER_EVENT, (info, value) -> info.setSpineFatigueTime((Integer) value));
                    return;
                case 68:
                    service.update(message.obj, EVENT_ID_BT_SPINE_CERVICAL_REMINDER_EVENT, (info, value) -> info.setCervicalSpineRemindTime((Integer) value));
                    return;
                case 69:
                    service.update(message.obj, EVENT_ID_BT_SPINE_CALIBRATED_STATE, (info, value) -> info.setSpineCalibrationState((Integer) value));
                    return;
                case 70:
                    service.update(message.obj, EVENT_ID_BT_SPATIAL_TYPE, (info, value) -> info.setHeadsetSpatialType((Integer) value));
                    return;
                case 72:
                    service.update(message.obj, EVENT_ID_BT_GAME_SOUND, (info, value) -> info.setGameSoundInfo((GameSoundInfo) value));
                    return;
                case 75: // RequestCommandManager.onTip: Pair(address, tip type)
                    Pair<String, Integer> tip = (Pair<String, Integer>) message.obj;
                    // A tip is published as its own Tip payload and is not stored on the
                    // DeviceInfo.
                    service.notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_TIP, new Tip(tip.first, tip.second)));
                    return;
                default:
                    // Unknown codes are only logged, at debug level.
                    Log.d(TAG, "handleMessage: not handled " + message.what);
            }
        }
    }

    /**
     * The reported switches replace those of the same feature; the zen mode switch (15) is also
     * the info's zen mode status.
     */
    static void mergeFeatureSwitches(DeviceInfo info, List<FeatureSwitchInfo> reported) {
        // Example: kept [3 on, 15 off] and reported [15 on] give [15 on, 3 on] and zen status on;
        // reported switches come first, then the kept ones whose type was not reported.
        List<FeatureSwitchInfo> switches = new ArrayList<>(reported);
        for (FeatureSwitchInfo kept : info.getFeatureSwitchInfo()) {
            if (reported.stream().noneMatch(item -> item.getFeatureType() == kept.getFeatureType())) {
                switches.add(kept);
            }
        }
        for (FeatureSwitchInfo item : reported) {
            // If a report holds two type-15 entries, the later one's status wins.
            if (item.getFeatureType() == 15) {
                info.setZenModeSwitchStatus(item.getStatus());
            }
        }
        info.setFeatureSwitchInfo(switches);
    }

    /**
     * Stores one reported value into the DeviceInfo of the address.
     */
    interface Setter {
        void set(DeviceInfo info, Object value);
    }

    final void update(Object obj, int eventId, Setter setter) {
        // obj must be a Pair whose first element is the address.
        Pair<String, Object> pair = (Pair<String, Object>) obj;
        // obtainDeviceInfo creates the info for a valid unknown address; a malformed address gives
        // null, and then nothing is stored or published.
        DeviceInfo info = this.deviceInfoManager.obtainDeviceInfo(pair.first);
        if (info == null) {
            return;
        }
        setter.set(info, pair.second);
        // The event carries the whole DeviceInfo, not just the value, and is sent after the setter
        // so that readers see the new value.
        notifyReceiveData(new BluetoothReceiveData<>(eventId, info));
    }

    /** Publishes a request of the earphone at the address, with its value (JSON) or none. */
    final void notifyRequest(int eventId, String address, String value) {
        // The value is null for camera and free music requests, and "1" or "0" for voice
        // recognition.
        JsonDataInfo request = new JsonDataInfo();
        request.setAddress(address);
        request.setJsonData(value);
        notifyReceiveData(new BluetoothReceiveData<>(eventId, request));
    }

    /**
     * Android makes its own instance: the intent goes to the core that MelodyBtManager wired, on its
     * thread, as the command managers run there.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is dropped while the wired core has no handler yet, that is, before
        // MelodyBtManager has set it up.
        HeadsetCoreService core = Holder.INSTANCE;
        if (intent != null && core.handler != null) {
            // Posting runs the command on the service thread, where the command managers work, and
            // onStartCommand returns at once.
            core.handler.post(() -> core.serviceController.onCommand(intent));
        }
        // START_NOT_STICKY means that after the process is killed, the system does not restart the
        // service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients reach the core through start intents.
        return null;
    }

    public void start() {
        Log.i(TAG, "start");
        // Message 1 runs refreshDevices on the service thread, so the first sync happens after
        // start returns.
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Connects the bonded earphones whose audio is connected now.
     */
    public void refreshDevices() {
        // Without a context, nothing is synced.
        if (this.context != null) {
            BluetoothProfileStateManager.getInstance(this.context).syncBondedDevices();
        }
    }

    public void connect(String address) {
        // obtain rather than get, so an address seen for the first time gets its DeviceInfo, with
        // whitelist data, before connecting.
        DeviceInfo info = this.deviceInfoManager.obtainDeviceInfo(address);
        if (info == null) {
            Log.w(TAG, "connect: no device for address");
            return;
        }
        this.connectionManager.enableDevice(info);
    }

    public void connectDevice(String address) {
        connect(address);
    }

    public void disconnectDevice(String address) {
        // get rather than obtain, so an unknown address is not created just to be disconnected.
        DeviceInfo info = this.deviceInfoManager.getDeviceInfo(address);
        if (info != null) {
            this.connectionManager.disconnectDevice(info);
        }
    }

    public int getDeviceState(String address) {
        DeviceInfo info = this.deviceInfoManager.getDeviceInfo(address);
        // An unknown address answers 3 without asking the connection manager or creating an entry.
        return info != null ? this.connectionManager.getConnectState(info) : 3;
    }

    /**
     * Writes the packet as a frame to the earphone's link.
     */
    public void sendPacket(String address, Packet packet) {
        DeviceInfo info = this.deviceInfoManager.getDeviceInfo(address);
        // The connection must be a DeviceConnectionImpl, as the cast requires; getOrCreateDevice
        // may open the sender for a known device.
        DataSender sender = info != null ? ((DeviceConnectionImpl) this.connectionManager.connection).getOrCreateDevice(info) : null;
        if (sender == null) {
            // An unknown address drops the packet with only a log, and the future of a set command
            // then fails on its 5-second timeout.
            Log.w(TAG, "sendPacket: no link for " + packet);
            return;
        }
        // The callback argument is null, so no send result is reported back here.
        sender.sendData(info, frame(packet), null);
    }

    /**
     * The packet as a frame: 2-byte command, 1-byte sequence, 2-byte length, payload; little
     * endian, as Packet reads it.
     */
    public static byte[] frame(Packet packet) {
        // Example: command 262, sequence 5 and payload {1, 2} give the 7 bytes 06 01 05 02 00 01
        // 02.
        byte[] frame = new byte[packet.data.length + 5];
        ByteUtil.putInt(packet.cmd, frame, 0, 2, true);
        ByteUtil.putInt(packet.type, frame, 2, 1, true);
        ByteUtil.putInt(packet.data.length, frame, 3, 2, true);
        System.arraycopy(packet.data, 0, frame, 5, packet.data.length);
        return frame;
    }

    /**
     * Hands a downloaded firmware file to the earphone's upgrade engine, which sends it in blocks.
     * The file is named as the server names it: its first number is the part it is for
     * (FirmwareRepository.VERSION_PATTERN). Upgrade type 1 (background) leaves the commit to the
     * earphone.
     */
    public void startUpgrade(String address, int upgradeType, String path) {
        DeviceInfo info = this.deviceInfoManager.getDeviceInfo(address);
        File file = new File(path);
        // find searches the name for the pattern rather than requiring the whole name to match.
        Matcher name = FirmwareRepository.VERSION_PATTERN.matcher(file.getName());
        // Without a known device or a part number in the name, nothing starts and no upgrade event
        // is published.
        if (info == null || !name.find()) {
            Log.w(TAG, "startUpgrade: no device or no part for " + file.getName());
            return;
        }
        // One engine per address, made at its first upgrade and reused later with the same
        // listener; the upgrade type is set again on each call.
        HeadSetUpgradeProcessor processor = this.upgradeProcessors.computeIfAbsent(address, key -> new HeadSetUpgradeProcessor(key, this));
        processor.setPriority(upgradeType);
        // The info's product id, taken from the whitelist when the info was made, goes with the
        // file.
        UpgradeFileInfo fileInfo = new UpgradeFileInfo(file, Integer.parseInt(name.group(1)), info.getProductId());
        if (!processor.startUpgrade(Collections.singletonList(fileInfo), this.upgradeListener)) {
            Log.w(TAG, "startUpgrade: not started");
        }
    }

    void notifyUpgradeState(String address, int eventId, int percent, int status) {
        UpgradeStateInfo state = new UpgradeStateInfo();
        // The event id doubles as the state, so readers can tell start, progress and finish apart:
        // progress 40 gives state UPGRADE_PROGRESS, percent 40 and status 0.
        state.mAddress = address;
        state.mUpgradeState = eventId;
        state.mUpgradePercent = percent;
        state.mUpgradeFinishStatus = status;
        notifyReceiveData(new BluetoothReceiveData<>(eventId, state));
    }

    /**
     * Sends a set command; the future completes with the earphone's status when SetCommandManager
     * receives the reply to this packet (it keeps the future as the packet's listener, weakly, so
     * the caller's reference keeps it).
     */
    public CompletableFuture<SetCommandResult> setCommand(String address, int command, byte[] data) {
        // createPacket gives the packet the key under which SetCommandManager finds the callback.
        Packet packet = this.packetBuilder.createPacket(address, command, data);
        SetCommandFuture future = new SetCommandFuture(address);
        // Registered before sending, so a reply that arrives at once still finds its future.
        this.setCommandManager.callbacks.put(packet.getKey(), new WeakReference<>(future));
        sendPacket(address, packet);
        // Only status 0 leads to a read-back; a future that fails on timeout skips it, and the
        // action runs on whichever thread completes the future.
        future.thenAccept(result -> {
            if (result.getSetCommandStatus() == 0) {
                readBack(address, command);
            }
        });
        return future;
    }

    /**
     * After the earphone took a value that it does not report by itself, the value is read again
     * with the read of its CommandTables row (after an ear scan, its result).
     */
    void readBack(String address, int command) {
        // Sets not listed here, such as equalizer mode 1030, get no read-back.
        switch (command) {
            case CMD_SET_NOISE_MODE:
                this.pollCommandManager.requestCommand268Reset(address);
                break;
            case CMD_SET_KEY_FUNCTION:
                this.pollCommandManager.requestKeyFunction(address, CMD_GET_KEY_FUNCTION);
                break;
            case CMD_SET_CODEC:
                this.pollCommandManager.requestCommand291(address);
                break;
            case HearingEnhancementConstants.CMD_SET_EAR_SCAN:
                // After an ear scan set, its result is read rather than the value that was set.
                sendPacket(address, this.packetBuilder.createPacket(address, HearingEnhancementConstants.CMD_GET_EAR_SCAN_RESULT, PacketBuilder.EMPTY_DATA));
                break;
            case HearingEnhancementConstants.CMD_SET_EAR_RESTORE_DATA:
                sendPacket(address, this.packetBuilder.createPacket(address, HearingEnhancementConstants.CMD_GET_EAR_RESTORE_DATA, PacketBuilder.EMPTY_DATA));
                break;
            case CMD_SET_EAR_TONE:
                this.pollCommandManager.requestEarToneData(address);
                break;
            default:
                break;
        }
    }

    /**
     * The result of one set command, failing after 5 seconds without a reply.
     */
    static class SetCommandFuture extends TimedFuture<SetCommandResult> implements CommandStateListener {
        final String address;

        SetCommandFuture(String address) {
            // The timer starts at construction, which setCommand does just before sending.
            super(5L, TimeUnit.SECONDS);
            this.address = address;
        }

        @Override
        public void onReady() {
            // onReady is reported as status 0, the status that triggers the read-back.
            onStateChanged(0);
        }

        @Override
        public void onStateChanged(int state) {
            SetCommandResult result = new SetCommandResult();
            result.setAddress(this.address);
            result.setSetCommandStatus(state);
            // Only the first completion counts; later state changes are ignored by the future.
            complete(result);
        }
    }

    /**
     * Routes a packet from the earphones: those of group 0x03 go to its firmware upgrade, set
     * replies and requests of group 0x04 to SetCommandManager, requests of group 0x05 to
     * RequestCommandManager (the hearing status report, 1285, which it does not know, is published
     * here), and the replies to the reads sent here are stored or published.
     */
    public void dispatchPacket(String address, Packet packet) {
        // Replies set the top bit of the command: 0x8417 & 32767 is 0x0417, which is 1047, so a
        // reply and its command compare equal here.
        int command = packet.cmd & 32767;
        byte[] data = packet.data;
        // The 0x7f00 mask keeps the group byte: 1285 (0x505) & 0x7f00 is 0x500.
        if ((command & 0x7f00) == 0x300) {
            // the upgrade's confirms and the earphone's indications go to its engine
            HeadSetUpgradeProcessor upgrade = this.upgradeProcessors.get(address);
            // Group 0x03 packets for an address with no engine are dropped.
            if (upgrade != null) {
                upgrade.sendPacket(address, packet);
            }
        } else if ((command & 0x7f00) == 0x400) {
            this.setCommandManager.handlePacket(address, packet);
            // The set reply is first handed to SetCommandManager, which completes its future, and
            // the fit result is then published as well.
            if (command == CMD_SET_COMPACTNESS_DETECTION && packet.isResponse() && data.length > 1) {
                // status, count, then per bud: device type and fit status (1 a good fit)
                List<CompactnessDetectionInfo> results = new ArrayList<>();
                // Stops at the stated count or when a pair would run past the end: {0, 2, 1, 1, 2,
                // 0} gives (1, 1) and (2, 0).
                for (int i = 0, at = 2; i < (data[1] & 255) && at + 1 < data.length; i++, at += 2) {
                    results.add(new CompactnessDetectionInfo(data[at] & 255, data[at + 1] & 255));
                }
                update(Pair.create(address, results), EVENT_ID_BT_COMPACTNESS_DETECTION,
                        (info, value) -> info.setCompactnessDetectionInfo((List<CompactnessDetectionInfo>) value));
            }
        } else if (command == HearingEnhancementConstants.CMD_HEARING_STATUS_REPORT && data.length > 1) {
            // the status's type (2 a hearing test's) and the status
            notifyReceiveData(new BluetoothReceiveData<>(data[0] == 2 ? HearingEnhancementConstants.EVENT_ID_BT_HEARING_STATUS
                    : HearingEnhancementConstants.EVENT_ID_BT_EAR_SCAN_STATUS, new EarScanStatusInfo(address, data[0], data[1])));
        } else if ((command & 0x7f00) == 0x500) {
            // 1285 lies in this group but is taken by the branch above, which is why that branch
            // is tested first; RequestCommandManager gets the rest of the group.
            this.requestCommandManager.dispatchPacket(address, packet);
        } else if (command == CMD_GET_TRIANGLE_INFO && data.length > 6 && (!packet.isResponse() || data[0] == 0)) {
            // the answer (a status, then) or the earphone's own report: capability, version, HFP
            // and A2DP idle (1 idle), the other host's link open, its name's length and name
            int at = packet.isResponse() ? 1 : 0;
            // The earphone's own report is taken whatever its first byte, but an answer only with
            // status 0; more than 6 bytes keep every fixed field in range for both layouts.
            TriangleInfo triangle = new TriangleInfo();
            triangle.mCapability = data[at] & 255;
            triangle.mVersion = data[at + 1] & 255;
            triangle.mEarphoneHfpIdleState = data[at + 2];
            triangle.mEarphoneA2dpIdleState = data[at + 3];
            triangle.mAnotherDeviceDorveLinOpenState = data[at + 4];
            // The name length is clamped to what remains: in a 10-byte answer the name starts at
            // 7, so a stated length of 8 reads 3 bytes.
            triangle.mRelativeDeviceName = new String(data, at + 6, Math.min(data[at + 5] & 255, data.length - at - 6), StandardCharsets.UTF_8);
            triangle.mEarphoneStatusReply = true;
            update(Pair.create(address, triangle), EVENT_ID_BT_GET_TRIANGLE_INFO, (info, value) -> info.setTriangleInfo((TriangleInfo) value));
        } else if (!packet.isResponse() || data.length == 0 || data[0] != 0) {
            // Reached by requests, empty answers and answers with a non-zero status; from here on
            // only successful answers are decoded.
            Log.w(TAG, "dispatchPacket: not handled " + packet);
        } else if (command == CMD_GET_BATTERY) {
            List<BatteryInfo> batteries = new ArrayList<>();
            // status, count, then per part: device type and level, with bit 7 set while charging
            for (int i = 0, at = 2; i < (data[1] & 255) && at + 1 < data.length; i++, at += 2) {
                // Example: count 2 with bytes {1, 208, 2, 50} gives part 1 at 80 percent and
                // charging (208 & 127 = 80, bit 7 set), and part 2 at 50 percent and not charging.
                BatteryInfo battery = new BatteryInfo(data[at] & 255, data[at + 1] & 127);
                battery.mCharging = (data[at + 1] & 128) != 0;
                batteries.add(battery);
            }
            DeviceInfo info = this.deviceInfoManager.obtainDeviceInfo(address);
            info.setBatteryInfo(batteries);
            // Published directly rather than through update, with the same DeviceInfo payload.
            notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_BATTERY, info));
        } else if (command == CMD_GET_EQUALIZER_MODE && data.length > 1) {
            // Posted as message 24 rather than stored here, so it is stored on this same thread
            // after the current dispatch returns.
            this.handler.obtainMessage(24, Pair.create(address, new EqualizerModeInfo(1, data))).sendToTarget();
        } else if (command == CMD_GET_FEATURE_SWITCH && data.length > 1) {
            // Takes the same path as the equalizer mode: it is posted as message 18, where the
            // switches are merged into the info.
            this.handler.obtainMessage(18, Pair.create(address, CommandUtil.parseFeatureSwitchStatus(1, data))).sendToTarget();
        } else if (command == CMD_GET_CAPABILITY) {
            // Capabilities are stored first, because the setter's supportsCommand check and the
            // reads below depend on them.
            this.commandRegistry.setCapabilities(address, data, 1);
            // An earphone that takes two phones at once (61185, EarphoneCodecList's "one bring two")
            // supports the multi-device connection.
            update(Pair.create(address, data), EVENT_ID_BT_CAPABILITY, (info, value) -> info.setSupportMultiDeviceConnect(this.commandRegistry.supportsCommand(address, 61185)));
            // The reads that depend on what the earphone supports.
            this.pollCommandManager.requestCommand268Reset(address);
            this.pollCommandManager.requestKeyFunction(address, CMD_GET_KEY_FUNCTION);
            this.pollCommandManager.requestCommand291(address);
            // Each of these reads is sent only when the registry lists it for the earphone.
            for (int read : new int[]{CMD_GET_SCREEN_OFF_DELAY, CMD_GET_CALIBRATED_STATE, CMD_GET_SPATIAL_TYPE}) {
                if (this.commandRegistry.supportsCommand(address, read)) {
                    sendPacket(address, packetBuilder.createPacket(address, read, PacketBuilder.EMPTY_DATA));
                }
            }
            this.pollCommandManager.requestEarToneData(address);
            // The triangle part's support (one row), read only for a product whose whitelist names related.
            ProductInfo product = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(address);
            // All four conditions must hold; otherwise the triangle support is never read and the
            // info's flags keep their earlier values.
            if (product != null && product.getFunction() != null && FeatureSupportUtils.isSupported(product.getFunction().getRelated())
                    && this.commandRegistry.supportsCommand(address, CMD_GET_SUPPORT_TRIANGLE)) {
                sendPacket(address, packetBuilder.createPacket(address, CMD_GET_SUPPORT_TRIANGLE, PacketBuilder.EMPTY_DATA));
            }
        } else if (command == CMD_GET_EAR_STATUS && data.length > 1) {
            // update creates the info if needed, then stores and publishes the parsed status list.
            update(Pair.create(address, CommandUtil.parseStatusInfo(1, data)), EVENT_ID_BT_EAR_STATUS, (info, value) -> info.setStatusInfo((List<StatusInfo>) value));
        } else if (command == CMD_GET_NOISE_MODE && data.length > 2) {
            // This read needs more than 2 bytes, one more than the neighbouring reads.
            update(Pair.create(address, CommandUtil.parseCurrentNoiseMode(1, data)), EVENT_ID_BT_NOISE_MODE, (info, value) -> info.setCurrentNoiseModeInfo((CurrentNoiseModeInfo) value));
        } else if (command == CMD_GET_KEY_FUNCTION && data.length > 1) {
            update(Pair.create(address, CommandUtil.parseKeyFunctions(1, data)), EVENT_ID_BT_KEY_FUNCTION, (info, value) -> info.setKeyFunctionInfo((List<KeyFunctionInfo>) value));
        } else if (command == CMD_GET_CODEC) {
            this.pollCommandManager.handleReceiveCodecList(address, packet);
            // Besides the poll manager's handling of the list, byte 3, when present, is stored as
            // the codec type.
            if (data.length > 3) {
                update(Pair.create(address, data[3] & 255), EVENT_ID_BT_CODEC, (info, value) -> info.setCodecType((Integer) value));
            }
        } else if (command == CMD_GET_GAME_SOUND) {
            this.pollCommandManager.handleReceiveGameSoundInfo(address, packet);
        } else if (command == CMD_GET_ZEN_FILE && data.length > 2) {
            // status, file id, whether the file is intact, then the file's name in UTF-8
            notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_ZEN_FILE, new ZenModeFileInformation(data[1] & 255,
                    new String(data, 3, data.length - 3, StandardCharsets.UTF_8), data[2] != 0)));
        } else if (command == HearingEnhancementConstants.CMD_GET_HEARING_FILTER) {
            // a detection's filter curve, a packet an ear, as FreqDataCache reads it
            List<FreqPacket> curves = FreqDataCache.getInstance().onReceivePacket(address, packet, data);
            // Nothing is published while the cache hands back no curves.
            if (!curves.isEmpty()) {
                notifyReceiveData(new BluetoothReceiveData<>(HearingEnhancementConstants.EVENT_ID_BT_HEARING_FREQ_PARAMS, new FreqPacketInfo(curves)));
            }
        } else if (command == HearingEnhancementConstants.CMD_GET_HEARING_PROFILE && data.length > 6 && data.length > 6 + (data[5] & 255)) {
            // status, the saved detection's id, its name's length and name, its points' count and points
            int points = 6 + (data[5] & 255);
            // The second length check keeps the name inside the data: a name length of 4 puts the
            // name at 6 to 9 and the points' count at 10.
            List<HearingDetectingInfo> saved = new ArrayList<>();
            // Points are read in threes from just after the count until fewer than three bytes
            // remain; the count byte itself is not used.
            for (int at = points + 1; at + 2 < data.length; at += 3) {
                saved.add(new HearingDetectingInfo(data[at], data[at + 1], data[at + 2]));
            }
            // ByteBuffer reads big-endian by default, unlike the little-endian frame header, and
            // the id is published as its decimal text.
            notifyReceiveData(new BluetoothReceiveData<>(HearingEnhancementConstants.EVENT_ID_BT_HEARING_ENHANCE_DATA, new HearingEnhancementInfo(
                    String.valueOf(ByteBuffer.wrap(data, 1, 4).getInt()), address, new String(data, 6, data[5] & 255, StandardCharsets.UTF_8), 0, saved)));
        } else if (command == HearingEnhancementConstants.CMD_GET_EAR_SCAN_RESULT && data.length > 5) {
            // status, the scan's action, its detection id, then its result
            notifyReceiveData(new BluetoothReceiveData<>(HearingEnhancementConstants.EVENT_ID_BT_EAR_SCAN_RESULT,
                    new EarScanResult(address, data[1], ByteBuffer.wrap(data, 2, 4).getInt(), Arrays.copyOfRange(data, 6, data.length))));
        } else if (command == HearingEnhancementConstants.CMD_GET_EAR_RESTORE_DATA && data.length > 1) {
            // status, count, then each record's type, length and bytes
            List<EarRestoreDataDTO> records = new ArrayList<>();
            // Records have variable length, so the position moves by 2 plus each record's length:
            // {0, 2, 1, 2, a, b, 3, 1, c} gives (1, 2, [a, b]) and (3, 1, [c]). copyOfRange
            // zero-pads a record whose length runs past the end.
            for (int i = 0, at = 2; i < (data[1] & 255) && at + 1 < data.length; i++, at += 2 + (data[at + 1] & 255)) {
                records.add(new EarRestoreDataDTO(data[at] & 255, data[at + 1] & 255, Arrays.copyOfRange(data, at + 2, at + 2 + (data[at + 1] & 255))));
            }
            update(Pair.create(address, records), HearingEnhancementConstants.EVENT_ID_BT_EAR_RESTORE_DATA,
                    (info, value) -> info.setEarRestoreDataInfoList((List<EarRestoreDataDTO>) value));
        } else if (command == HearingEnhancementConstants.CMD_GET_EAR_SCAN_FILTER) {
            this.pollCommandManager.handleRecvEarScanFilterData(address, packet);
        } else if (command == 289) {
            this.pollCommandManager.handleRecvEarToneData(address, packet);
        } else if (command == CMD_GET_BASS_ENGINE) {
            this.pollCommandManager.handleReceiveBassEngineResult(address, packet);
        } else if (command == CMD_GET_MULTI_CONNECT && data.length > 1) {
            // status, count, then per device: its connection state, flag (1 the asking phone),
            // address (6 bytes), the name's length and the name in UTF-8
            List<MultiConnectInformationElement> devices = new ArrayList<>();
            // Each entry takes 9 bytes plus its name, so a 5-byte name moves the position by 14;
            // the check at + 8 < length keeps the name-length byte in range.
            for (int i = 0, at = 2; i < (data[1] & 255) && at + 8 < data.length; i++, at += 9 + (data[at + 8] & 255)) {
                // The six address bytes start at at + 2 and are written out with colons.
                devices.add(new MultiConnectInformationElement(util.ToastUtils.toAddressString(data, at + 2, 6, false, ":"), data[at] & 255,
                        new String(data, at + 9, data[at + 8] & 255, StandardCharsets.UTF_8), data[at + 1] & 255, null));
            }
            // The list is stored on the info but published with a MultiConnectInformations payload
            // rather than the DeviceInfo.
            this.deviceInfoManager.obtainDeviceInfo(address).setMultiConnectionInfo(devices);
            notifyReceiveData(new BluetoothReceiveData<>(EVENT_ID_BT_MULTI_CONNECT, new MultiConnectInformations(address, devices)));
        } else if (command == CMD_GET_SUPPORT_TRIANGLE && data.length > 2) {
            // a status, then the triangle link's support and the related devices' (1 supported)
            update(Pair.create(address, data[1] == 1), EVENT_ID_BT_GET_SUPPORT_TRIANGLE, (info, value) -> info.setSupportTriangle((Boolean) value));
            // Only the value 1 counts as supported; each of the two flags is stored and published
            // as its own event.
            update(Pair.create(address, data[2] == 1), EVENT_ID_BT_GET_SUPPORT_RELATED, (info, value) -> info.setSupportRelated((Boolean) value));
        } else if (command == CMD_GET_SPATIAL_TYPE) {
            this.pollCommandManager.handleRecvHeadSetSpatialType(address, packet);
        } else if (command == 293) {
            this.pollCommandManager.handleReceiveAccountKey(address, packet);
        } else if (command == CMD_GET_SCREEN_OFF_DELAY) {
            this.pollCommandManager.handleReceiveScreenOffDelay(address, packet);
        } else if (command == CMD_GET_CALIBRATED_STATE) {
            this.pollCommandManager.handleRecvCalibratedState(address, packet);
        } else if (command == HeadsetServiceController.CMD_GET_ALL_EQ_INFO) {
            this.pollCommandManager.handleReceiveAllEqInfo(address, packet);
        } else {
            // Read replies that no branch here handles are only logged.
            Log.w(TAG, "dispatchPacket: not handled " + packet);
        }
    }

    /**
     * Publishes the event to the observers of BluetoothReceiveEvent.
     */
    public void notifyReceiveData(BluetoothReceiveData<?> data) {
        // Wraps the payload in a BluetoothReceiveEvent; readers tell events apart by the id inside
        // it.
        ObserverRegistry.dispatchEvent(new BluetoothReceiveEvent(data));
    }

    /**
     * Same as notifyReceiveData, from the service thread.
     */
    public void postReceiveData(BluetoothReceiveData<?> data) {
        // Posting places the publication after the messages already queued on the service thread.
        this.handler.post(() -> notifyReceiveData(data));
    }
}
