package stubs.earphone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import app.common3.ByteUtil;
import app.headset.service.HeadsetServiceController;
import app.protocol.wrapper.OpoV1PacketWrapper;
import app.quareto.CommandException;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;

import command.CommandUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import protocol.packet.CommandTables;
import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

/**
 * STAND-IN: a pair of earphones, which cannot exist on this host. It sits on the far end of the
 * RFCOMM socket that the app opens (Robolectric's shadow socket hands over both ends), decodes the
 * frames the app sends with the app's own frame and payload code (OpoV1PacketWrapper, Packet,
 * CommandUtil) and answers each command from the state it keeps, so that a value the app sets is
 * read back changed. Reads: 256 supported commands (a bit for each row of
 * CommandTables.commandIds, all set unless a test clears some), 257 ear status, 262 battery,
 * 264 button functions, 268 noise mode, 269 feature switches, 271 equalizer mode, 274 the devices
 * that it is connected to (each one's state, flag, address and name), 281 zen mode sound
 * file (its id, whether it is intact, its name), 289 tones (each one's id, CRC32, whether it is
 * selected and name), 290 custom equalizers, 291 codecs (supported set and current type), 298
 * spatial audio type, 299 game sound. Sets, each kept: 1024 find mode (1: both buds play the
 * finding tone, 0: they stop), 1025 button functions, 1027 a feature switch (reported back with
 * 1283, as earphones report their switches), 1028 noise mode, 1029 fit detection (answered, when
 * started, with each bud's fit), 1030 equalizer mode (reported back with 1284), 1040 zen mode sound
 * file, 1047 a tone's file (id, size, CRC32, name; then selected), 1048 custom equalizer (1 adds
 * it under a new id and selects it, 2 saves and selects it, 3 deletes it), 1050 codec and its
 * hi-res switch (feature 24, reported back with 1283), 1051 bass engine (read with 292, reported
 * back with 1288), 1053 screen-off broadcast delay (read with 295), 1056 game status (kind and
 * status), 1058 spatial audio type (reported back with 1296), 1059 game sound, 1060 control guide
 * mode; 517 reads the spine calibrated state. Its own reports (spine data, tips, requests) go out
 * with {@link #report}. Firmware upgrade (768-775, as UpgradeStateMachine sends them): it takes the image in
 * pieces, verifies each block's CRC32 and the whole image's MD5 tail, and on commit the part runs
 * it: the image's last word (after its last '-') is reported (1299) as the part's new version. Any
 * other command is answered with a failure status. When attached it sends its firmware versions
 * (1299), as earphones do after connecting; an operation that the user makes on it is reported
 * with 1282.
 * <p>The hearing test and the ear scan (assumed ids, README): sets 1038 detection mode, 1037 a tone
 * (kept while detecting), 1039 a detection action (a save's id, name and points kept), 1041 the ear
 * scan, 1042 the ear restore records, 1043 ear scan data; reads 277 the filter curve of a detection's
 * points (a packet an ear), 278 the saved detection, 280 the ear scan's result, 282 the ear restore
 * records, 284 the filter curve of this earphone's ear scan; a bud taken out or put back is reported
 * with 1285.
 * <p>The triangle part (assumed ids, README): reads 286 whether it supports the triangle link and
 * related devices, 287 its triangle info, which it also reports by itself ({@link #reportTriangleInfo}).
 */
public class StandInEarphone {
    /** The status that a command that the earphone does not know gets. */
    public static final int STATUS_UNKNOWN_COMMAND = 1;
    /** The frequencies of the hearing test's tone types 1 to 6. */
    private static final float[] HEARING_FREQUENCIES = {80, 250, 1200, 2400, 4800, 10000};
    public final Map<Integer, Integer> battery = new LinkedHashMap<>();
    public final Map<Integer, String> versions = new LinkedHashMap<>();
    public final Map<Integer, Integer> featureSwitches = new LinkedHashMap<>();
    /** Each part's status bits (1 in the case, 2 in the ear, 4 the case's cover open). */
    public final Map<Integer, Integer> earStatus = new LinkedHashMap<>();
    /** The function bound to each button action, by device type * 256 + action. */
    public final Map<Integer, KeyFunctionInfo> keyFunctions = new LinkedHashMap<>();
    public final Map<Integer, byte[]> customEqs = new LinkedHashMap<>();
    /** The rows of CommandTables.commandIds that the earphone supports, as bits. */
    public final byte[] capabilities = new byte[(CommandTables.commandIds.length + 7) / 8];
    public volatile int equalizerMode = 0;
    public volatile int noiseMode = 1;
    /** Codec types offered, as bits of type - 1 (CommandUtil's codec list reading), and the one in use. */
    public volatile int codecs = 0b101;
    public volatile int codecType = 1;
    public volatile int findMode = 0;
    /** Whether the fit detection runs (1029), and each bud's fit (1 a good fit) that it then answers. */
    public volatile int fitDetection = 0;
    public final Map<Integer, Integer> fit = new LinkedHashMap<>();
    /** The zen mode sound file that the earphone holds (1040 sets it, 281 reads it); no name while it holds none. */
    public volatile int zenFileId = 0;
    public volatile String zenFileName;
    /**
     * The tones whose files the earphone holds, by id, and the one it plays (1047 sets one and
     * selects it, 289 lists them); it comes with its own tone 1.
     */
    public final Map<Integer, Tone> tones = new LinkedHashMap<>();
    public volatile int selectedTone = 1;
    /** The devices that the earphone is connected to, or was (274 lists them). */
    public final List<Connection> connections = new ArrayList<>();
    /** The game status of each kind (1056), which the game equalizer follows. */
    public final Map<Integer, Integer> gameStatus = new LinkedHashMap<>();
    /** The spatial audio type (1058 sets it and it is reported back with 1296, 298 reads it). */
    public volatile int spatialType = 0;
    /** Whether the control guide mode is on (1060). */
    public volatile int guideMode = 0;
    public volatile int gameSound = 1;
    public volatile int[] gameSounds = {0, 1, 2};
    /** The bass engine's range and value (min, max, current), as CommandUtil.parseBassEngineInfo reads them. */
    public volatile byte[] bassEngine = {0, 10, 4};
    public volatile int screenOffDelay = 10;
    public volatile int calibratedState = 0;
    /** Hearing detection mode (1038), the tones asked (1037: device type, type, dB), the last detection action (1039). */
    public volatile int hearingDetectMode = 0;
    public final List<int[]> hearingTones = new CopyOnWriteArrayList<>();
    public volatile int hearingAction = 0;
    /** The detection that the last save (1039 action 3) named: its id, name and points. */
    public volatile int hearingProfileId = 0;
    public volatile String hearingProfileName;
    public volatile byte[] hearingProfilePoints = new byte[0];
    /** The ear restore records (1042 sets them, 282 reads them): count, then each one's type, length and bytes. */
    public volatile byte[] restoreData = {0};
    /** The ear scan (1041): its action (1 started, 0 stopped), its detection id, and what it measures. */
    public volatile int earScanAction = 0;
    public volatile int earScanId = 0;
    public volatile byte[] earScanResult = {12, 34, 56, 78};
    /** The last ear scan data action (1043, as 1039's) and the data saved (action 3): the action and the detection id, then the data. */
    public volatile int earScanDataAction = 0;
    public volatile byte[] earScanData = new byte[0];
    /** The filter curve of this earphone's ear scan, six values a segment (x, gain, slope at both ends). */
    public volatile float[] earScanCurve = {80, -2, 0, 1200, -4, 0, 1200, -4, 0, 10000, -6, 0};
    /** Whether it supports the triangle link and related devices (286): 1 yes, 0 no. */
    public volatile int supportTriangle = 1;
    public volatile int supportRelated = 1;
    /** Its triangle info (287): capability, version, HFP and A2DP idle (1 idle), the other host's link open; that host's name. */
    public final int[] triangleInfo = {1, 3, 1, 1, 0};
    public volatile String otherHost = "Laptop";
    /** The firmware image being received, the part its sync named and the tail of its MD5. */
    public volatile byte[] firmware = new byte[0];
    private int firmwarePart;
    private byte[] firmwareCheck = new byte[0];
    private int firmwareEnd;
    private final OpoV1PacketWrapper wrapper = new OpoV1PacketWrapper();
    private OutputStream toApp;
    private Thread reader;

    public StandInEarphone() {
        battery.put(1, 80);
        battery.put(2, 75);
        battery.put(3, 60);
        versions.put(1, "123");
        versions.put(2, "123");
        versions.put(3, "201");
        featureSwitches.put(4, 1);
        earStatus.put(1, 2);
        earStatus.put(2, 2);
        earStatus.put(3, 0);
        fit.put(1, 1);
        fit.put(2, 1);
        tones.put(1, new Tone(0, 0, "1"));
        connections.add(new Connection("AA:BB:CC:00:00:01", 2, 1, "Phone"));
        connections.add(new Connection("AA:BB:CC:00:00:02", 2, 0, "Laptop"));
        Arrays.fill(capabilities, (byte) 255);
    }

    /** Stops supporting the commands of the row of CommandTables.commandIds that holds the command. */
    public void unsupport(int command) {
        for (int row = 0; row < CommandTables.commandIds.length; row++) {
            if (Arrays.stream(CommandTables.commandIds[row]).anyMatch(id -> id == command)) {
                capabilities[row / 8] &= (byte) ~(1 << (row % 8));
            }
        }
    }

    /** A command of a row of CommandTables.commandIds that it does not support is refused as unknown. */
    private boolean supports(int command) {
        for (int row = 0; row < CommandTables.commandIds.length; row++) {
            if ((capabilities[row / 8] & (1 << (row % 8))) == 0 && Arrays.stream(CommandTables.commandIds[row]).anyMatch(id -> id == command)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the far end of the app's socket and starts answering.
     */
    public synchronized void attach(BluetoothSocket socket) {
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        reader = new Thread(() -> readLoop(fromApp), "StandInEarphone");
        reader.start();
        send(new Packet(1299, 0, versionPayload()));
    }

    /**
     * The user makes an operation on the earphone (a pinch or a touch), which the earphone reports
     * as its request of that operation (1282).
     */
    public void operate(int operation) {
        send(new Packet(1282, 0, new byte[]{(byte) operation}));
    }

    /** The earphone sends a report or request of its own (group 0x05), with its payload. */
    public void report(int command, byte... data) {
        send(new Packet(command, 0, data));
    }

    /**
     * Hangs up: the app's read of the socket ends.
     */
    public synchronized void detach() throws IOException {
        if (toApp != null) {
            toApp.close();
            toApp = null;
        }
        if (reader != null) {
            reader.interrupt();
        }
    }

    private void readLoop(InputStream fromApp) {
        OutputStream link = toApp;
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = fromApp.read(buffer)) >= 0) {
                byte[] chunk = Arrays.copyOf(buffer, count);
                for (byte[] frame : wrapper.spliceMtuPackage(chunk)) {
                    Packet request = new Packet(wrapper.parseResponsePacket(frame).data);
                    // the app's answers to the earphone's own requests need no answer
                    if (!request.isResponse()) {
                        answer(request);
                    }
                }
            }
        } catch (IOException | CommandException e) {
            // the app closed its end
        }
        // a link closes both ways: the app's read of it ends too
        try {
            link.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void answer(Packet request) {
        byte[] data = request.data;

        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        Packet report = null;
        switch (supports(request.cmd) ? request.cmd : -1) {
            case 256:
                reply.write(capabilities, 0, capabilities.length);
                break;
            case 257:
                pairs(reply, earStatus);
                break;
            case 262:
                pairs(reply, battery);
                break;
            case 264:
                reply.write(keyFunctions.size());
                keyFunctions.values().forEach(key -> reply.write(new byte[]{(byte) key.getDeviceType(), (byte) key.getDeviceButton(),
                        (byte) key.getButtonAction(), (byte) key.getFunction()}, 0, 4));
                break;
            case 268:
                reply.write(1);
                reply.write(noiseMode);
                break;
            case 269:
                reply.write(data[0]);
                for (int i = 0; i < (data[0] & 255); i++) {
                    reply.write(data[1 + i]);
                    reply.write(featureSwitches.getOrDefault(data[1 + i] & 255, 0));
                }
                break;
            case 271:
                reply.write(equalizerMode);
                break;
            case 289:
                reply.write(tones.size());
                tones.forEach((id, tone) -> {
                    byte[] name = tone.name.getBytes(StandardCharsets.UTF_8);
                    reply.write(new byte[]{(byte) id.intValue(), (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24), 1,
                            (byte) tone.crc32, (byte) (tone.crc32 >> 8), (byte) (tone.crc32 >> 16), (byte) (tone.crc32 >> 24),
                            (byte) (id == selectedTone ? 1 : 0), (byte) name.length}, 0, 11);
                    reply.write(name, 0, name.length);
                });
                break;
            case 290:
                reply.write(customEqs.size());
                customEqs.values().forEach(eq -> reply.write(eq, 0, eq.length));
                break;
            case 291:
                reply.write(codecs);
                reply.write(codecs >> 8);
                reply.write(codecType);
                break;
            case 277: // a detection's filter curve from its points: both ears' count of values, packet 0, enhance type 2
                byte[] counted = {(byte) (HEARING_FREQUENCIES.length * 12 - 12), 0, 0, 2};
                byte[] leftCurve = curve(data, 1, counted, hearingCurve(data, 1));
                reply.reset();
                reply.write(leftCurve, 0, leftCurve.length);
                // the right ear's packet follows
                report = PacketBuilder.getInstance().withData(request, curve(data, 2, counted, hearingCurve(data, 2)));
                break;
            case 278: // the saved detection: its id, name's length and name, then its points as they were sent
                if (hearingProfileName == null) {
                    reply.reset();
                    reply.write(1);
                    break;
                }
                byte[] profileName = hearingProfileName.getBytes(StandardCharsets.UTF_8);
                reply.write(ByteBuffer.allocate(4).putInt(hearingProfileId).array(), 0, 4);
                reply.write(profileName.length);
                reply.write(profileName, 0, profileName.length);
                reply.write(hearingProfilePoints, 0, hearingProfilePoints.length);
                break;
            case 280: // the ear scan's result: its action, its detection id, what it measured
                if (earScanAction != 1) {
                    reply.reset();
                    reply.write(1);
                    break;
                }
                reply.write(earScanAction);
                reply.write(ByteBuffer.allocate(4).putInt(earScanId).array(), 0, 4);
                reply.write(earScanResult, 0, earScanResult.length);
                break;
            case 282:
                reply.write(restoreData, 0, restoreData.length);
                break;
            case 284: // the filter curve of ear scan data (its detection id, then the data), when it is this earphone's scan
                reply.reset();
                if (!Arrays.equals(Arrays.copyOfRange(data, 4, data.length), earScanResult)) {
                    reply.write(1);
                    break;
                }
                byte[] sampled = {16, 0, (byte) (earScanCurve.length * 2), 0, 0};
                byte[] scanCurve = curve(data, 1, sampled, earScanCurve);
                reply.write(scanCurve, 0, scanCurve.length);
                // the right ear's packet follows
                report = PacketBuilder.getInstance().withData(request, curve(data, 2, sampled, earScanCurve));
                break;
            case 292:
                reply.write(bassEngine, 0, 3);
                break;
            case 295:
                reply.write(screenOffDelay);
                break;
            case 274:
                reply.write(connections.size());
                connections.forEach(device -> {
                    byte[] name = device.name.getBytes(StandardCharsets.UTF_8);
                    reply.write(device.state);
                    reply.write(device.flag);
                    for (String part : device.address.split(":")) {
                        reply.write(Integer.parseInt(part, 16));
                    }
                    reply.write(name.length);
                    reply.write(name, 0, name.length);
                });
                break;
            case 281:
                reply.write(zenFileId);
                reply.write(zenFileName != null ? 1 : 0);
                byte[] zenName = zenFileName != null ? zenFileName.getBytes(StandardCharsets.UTF_8) : new byte[0];
                reply.write(zenName, 0, zenName.length);
                break;
            case 298:
                reply.write(spatialType);
                break;
            case 299:
                reply.write(gameSound);
                reply.write(gameSounds.length);
                Arrays.stream(gameSounds).forEach(reply::write);
                break;
            case 517:
                reply.write(calibratedState);
                break;
            case 286:
                reply.write(supportTriangle);
                reply.write(supportRelated);
                break;
            case 287:
                byte[] triangle = trianglePayload();
                reply.write(triangle, 0, triangle.length);
                break;
            case 1024:
                findMode = data[0];
                break;
            case 1025:
                for (KeyFunctionInfo key : CommandUtil.parseKeyFunctions(0, data)) {
                    keyFunctions.put(key.getDeviceType() * 256 + key.getButtonAction(), key);
                }
                break;
            case 1027:
                for (FeatureSwitchInfo item : CommandUtil.parseFeatureSwitchStatus(0, data)) {
                    featureSwitches.put(item.getFeatureType(), item.getStatus());
                }
                report = new Packet(1283, 0, data);
                break;
            case 1029:
                fitDetection = data[0];
                if (fitDetection == 1) {
                    pairs(reply, fit);
                }
                break;
            case 1028:
                CurrentNoiseModeInfo mode = CommandUtil.parseCurrentNoiseMode(0, data);
                noiseMode = mode.getCurrentNoiseReductionModeIndex();
                break;
            case 1030:
                equalizerMode = data[0] & 255;
                report = new Packet(1284, 0, new byte[]{(byte) equalizerMode});
                break;
            case 1037: // a tone, while detecting: device type, type, dB
                if (hearingDetectMode != 1) {
                    reply.reset();
                    reply.write(1);
                    break;
                }
                hearingTones.add(new int[]{data[0], data[1], data[2]});
                break;
            case 1038:
                hearingDetectMode = data[0];
                break;
            case 1039: // a detection action, its id, its name's length and name, its points
                hearingAction = data[0];
                if (hearingAction == 3) {
                    hearingProfileId = ByteBuffer.wrap(data, 1, 4).getInt();
                    hearingProfileName = new String(data, 6, data[5] & 255, StandardCharsets.UTF_8);
                    hearingProfilePoints = Arrays.copyOfRange(data, 6 + (data[5] & 255), data.length);
                }
                break;
            case 1041: // the ear scan's action (1 start, 0 stop) and detection id
                earScanAction = data[0];
                earScanId = ByteBuffer.wrap(data, 1, 4).getInt();
                break;
            case 1042:
                restoreData = data.clone();
                break;
            case 1043: // ear scan data: its action, and the data when saved (action 3) with a detection
                earScanDataAction = data[0];
                if (earScanDataAction == 3) {
                    earScanData = data.clone();
                }
                break;
            case 1040:
                zenFileId = data[0] & 255;
                zenFileName = new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
                break;
            case 1047:
                selectedTone = ByteUtil.toInt(data, 0, 4, true);
                tones.put(selectedTone, new Tone(ByteUtil.toInt(data, 4, 4, true), ByteUtil.toInt(data, 8, 4, true),
                        new String(data, 13, data[12] & 255, StandardCharsets.UTF_8)));
                break;
            case 1048:
                reply.write(saveEq(data));
                break;
            case 1050:
                codecType = data[0] & 255;
                featureSwitches.put(24, data[1] & 255);
                report = new Packet(1283, 0, HeadsetServiceController.featureSwitch(24, data[1]));
                break;
            case 1051:
                bassEngine = Arrays.copyOf(data, 3);
                report = new Packet(1288, 0, bassEngine);
                break;
            case 1053:
                screenOffDelay = data[0];
                break;
            case 1056:
                gameStatus.put(data[0] & 255, data[1] & 255);
                break;
            case 1058:
                spatialType = data[0];
                report = new Packet(1296, 0, new byte[]{(byte) spatialType});
                break;
            case 1059:
                gameSound = data[1] != 0 ? data[0] : 0;
                break;
            case 1060:
                guideMode = data[0];
                break;
            case 768: // upgrade sync: the part, start from the beginning, blocks verified, block and transfer size
                firmwareCheck = Arrays.copyOf(data, 4);
                firmwarePart = data[4] & 255;
                reply.write(new byte[]{(byte) firmwarePart, 0, 1, 0, 16, 0, 0, (byte) 200, 0, 0, 0, 0, 0}, 0, 13);
                break;
            case 769: // upgrade start of the image's size: the part, start at offset 0
                firmware = new byte[ByteUtil.toInt(data, 2, 4, true)];
                reply.write(new byte[]{(byte) firmwarePart, 0, 0, 0, 0, 0}, 0, 6);
                break;
            case 770: // a piece of the image at its offset; no delay before the next
                firmwareEnd = ByteUtil.toInt(data, 0, 4, true) + data.length - 4;
                System.arraycopy(data, 4, firmware, firmwareEnd - data.length + 4, data.length - 4);
                reply.write(new byte[]{0, 0}, 0, 2);
                break;
            case 771: // block verify: the CRC32 of the block from its offset to what was received
                int block = ByteUtil.toInt(data, 0, 4, true);
                CRC32 crc = new CRC32();
                crc.update(firmware, block, firmwareEnd - block);
                if ((int) crc.getValue() != ByteUtil.toInt(data, 4, 4, true)) {
                    reply.reset();
                    reply.write(17); // resend the block
                }
                break;
            case 772: // validation: the image's MD5 ends as its sync said
                if (!Arrays.equals(firmwareCheck, Arrays.copyOfRange(md5(firmware), 12, 16))) {
                    reply.reset();
                    reply.write(1);
                }
                reply.write(new byte[]{0, 0}, 0, 2);
                break;
            case 774: // commit: the part runs the image, whose version is its last word
                String image = new String(firmware, StandardCharsets.US_ASCII).trim();
                versions.put(firmwarePart, image.substring(image.lastIndexOf('-') + 1));
                report = new Packet(1299, 0, versionPayload());
                break;
            case 775: // abort
                firmware = new byte[0];
                break;
            default:
                reply.reset();
                reply.write(STATUS_UNKNOWN_COMMAND);
        }
        send(PacketBuilder.getInstance().withData(request, reply.toByteArray()));
        if (report != null) {
            send(report);
        }
    }

    /** The earphone reports its triangle info by itself (287, the answer without its status), as after a change of it. */
    public void reportTriangleInfo() {
        send(new Packet(287, 0, trianglePayload()));
    }

    private byte[] trianglePayload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Arrays.stream(triangleInfo).forEach(out::write);
        byte[] name = otherHost.getBytes(StandardCharsets.UTF_8);
        out.write(name.length);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    /**
     * The user takes a bud out, puts it back, ... : the earphone reports the status (1285) of the
     * running hearing test (type 2) or ear scan (type 1).
     */
    public void reportHearingStatus(int type, int status) {
        send(new Packet(1285, 0, new byte[]{(byte) type, (byte) status}));
    }

    /**
     * One ear's heard dB at the tones' frequencies (types 1 to 6), as a curve: a flat segment
     * between each two, six values each (x, gain, slope at both ends).
     */
    private static float[] hearingCurve(byte[] request, int ear) {
        float[] gains = new float[HEARING_FREQUENCIES.length];
        for (int at = 5; at + 2 < request.length; at += 3) {
            if (request[at] == ear && request[at + 1] >= 1 && request[at + 1] <= gains.length) {
                gains[request[at + 1] - 1] = request[at + 2];
            }
        }
        float[] curve = new float[gains.length * 6 - 6];
        for (int i = 0; i + 1 < gains.length; i++) {
            System.arraycopy(new float[]{HEARING_FREQUENCIES[i], gains[i], 0, HEARING_FREQUENCIES[i + 1], gains[i + 1], 0}, 0, curve, i * 6, 6);
        }
        return curve;
    }

    /** A curve's answer for one ear: status, the request's detection id, the ear, the header, the values (little-endian floats). */
    private static byte[] curve(byte[] request, int ear, byte[] header, float[] values) {
        ByteBuffer out = ByteBuffer.allocate(6 + header.length + values.length * 4).put((byte) 0).put(request, 0, 4).put((byte) ear).put(header);
        out.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().put(values);
        return out.array();
    }

    /** A tone's file as the app names it: its size, CRC32 and name. */
    public static final class Tone {
        public final int size;
        public final int crc32;
        public final String name;

        public Tone(int size, int crc32, String name) {
            this.size = size;
            this.crc32 = crc32;
            this.name = name;
        }
    }

    /** A device that the earphone is connected to (state 2), or was; flag 1 is the phone that asks. */
    public static final class Connection {
        public final String address;
        public final int state;
        public final int flag;
        public final String name;

        public Connection(String address, int state, int flag, String name) {
            this.address = address;
            this.state = state;
            this.flag = flag;
            this.name = name;
        }
    }

    /** Count, then each key and value as one byte each. */
    private static void pairs(ByteArrayOutputStream out, Map<Integer, Integer> values) {
        out.write(values.size());
        values.forEach((key, value) -> {
            out.write(key);
            out.write(value);
        });
    }

    /**
     * Keeps a custom equalizer as the app sends it (the action, then the equalizer as
     * CommandUtil.parseCustomEqInfo reads it); returns its id.
     */
    private int saveEq(byte[] data) {
        byte[] eq = Arrays.copyOfRange(data, 1, data.length);
        int id = eq[1] & 255;
        if (data[0] == 3) {
            customEqs.remove(id);
            return id;
        }
        if (data[0] == 1) {
            id = customEqs.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            eq[1] = (byte) id;
        }
        customEqs.values().forEach(kept -> kept[0] = 0);
        eq[0] = 1;
        customEqs.put(id, eq);
        return id;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] versionPayload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(versions.size());
        for (Map.Entry<Integer, String> part : versions.entrySet()) {
            byte[] text = part.getValue().getBytes(StandardCharsets.US_ASCII);
            out.write(part.getKey());
            out.write(2);
            out.write(text.length);
            out.write(text, 0, text.length);
        }
        return out.toByteArray();
    }

    private synchronized void send(Packet packet) {
        try {
            for (byte[] frame : wrapper.buildFrames(HeadsetCoreService.frame(packet))) {
                toApp.write(frame);
            }
            toApp.flush();
        } catch (IOException | NullPointerException e) {
            // detached
        }
    }
}
