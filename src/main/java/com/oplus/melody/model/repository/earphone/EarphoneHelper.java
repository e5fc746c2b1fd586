/*
 * Static, null-tolerant readings of an EarphoneDTO and its lists: each returns false, 0, null or
 * an empty string for a null earphone or list instead of throwing. The version path starts at
 * convertVersionList, which folds the earphone's raw VersionInfo report into one DeviceVersionDTO
 * per device type. findMainDevice and getSoftwareVersion then pick the first of those parts that
 * has a running version. Capability checks all come down to hasCapability, a membership test on
 * the reported id list. Connection checks compare the DTO's link state with STATE_CONNECTED.
 */
package com.oplus.melody.model.repository.earphone;

import android.text.TextUtils;

import com.oplus.melody.btsdk.ota.VersionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small readings of an EarphoneDTO that many screens share.
 */
public final class EarphoneHelper {
    /** Connection state code of a connected link. */
    public static final int STATE_CONNECTED = 2;
    /** Version type of a part's running firmware in the earphone's version report. */
    public static final int VERSION_RUNNING = 2;
    /** Bit of the case status that is set while its cover is open. */
    public static final int BOX_OPEN = 4;
    /** A Bluetooth address such as 11:22:33:AA:BB:CC. */
    public static final Pattern PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private EarphoneHelper() {
    }

    /**
     * The repository's code of an Android profile connection state (BluetoothProfile: 0
     * disconnected, 1 connecting, 2 connected, 3 disconnecting): 1 connecting, 2 connected and 3
     * for every state without a link.
     */
    public static int mapConnectionState(int profileState) {
        // Only connecting and connected keep their own codes. For example 1 stays 1 and 2 stays 2,
        // while 0, 3 and any out-of-range value such as -1 or 7 all come back as 3.
        if (profileState == 1 || profileState == 2) {
            return profileState;
        }
        return 3;
    }

    /**
     * True when the app's own (SPP) link to the earphone is up.
     */
    public static boolean isSppConnected(EarphoneDTO earphone) {
        // A null earphone reads as not connected rather than throwing, which lets isEnabled pass
        // null list entries through.
        return earphone != null && earphone.getConnectionState() == STATE_CONNECTED;
    }

    /**
     * The state of the app's own (SPP) link, 0 without an earphone.
     */
    public static int getConnectionState(EarphoneDTO earphone) {
        return earphone == null ? 0 : earphone.getConnectionState();
    }

    /**
     * True when any earphone of the list has the app's link up.
     */
    public static boolean isEnabled(List<EarphoneDTO> earphones) {
        // anyMatch stops at the first connected earphone; a null or empty list gives false.
        return earphones != null && earphones.stream().anyMatch(EarphoneHelper::isSppConnected);
    }

    public static boolean isSpp(EarphoneDTO earphone) {
        return isSppConnected(earphone);
    }

    public static boolean hasCapability(List<Integer> capabilities, int capability) {
        // contains autoboxes the int and compares with equals, so ids above the small Integer
        // cache, such as 1059, still match.
        return capabilities != null && capabilities.contains(capability);
    }

    /** Whether the capability event reported any capability of the earphone. */
    public static boolean supportsCapability(int capAbility) {
        // Any nonzero value, negative ones included, counts as reported.
        return capAbility != 0;
    }

    public static boolean isBoxOpen(int boxStatus) {
        // Only bit 2 (value 4) is tested and the other bits are ignored: a status of 5 (4 | 1) is
        // open, a status of 3 is closed.
        return (boxStatus & BOX_OPEN) != 0;
    }

    public static String getDeviceName(EarphoneDTO earphone) {
        return earphone == null ? null : earphone.getName();
    }

    /**
     * The part whose firmware stands for the earphone: the first one that the version list
     * reports with a running version; null when none does.
     */
    public static DeviceVersionDTO findMainDevice(String address, List<DeviceVersionDTO> versions) {
        // Order decides: the first non-null entry with a non-empty running version wins. With
        // parts [type 1 without a running version, type 2 running "1.2.3"] the type-2 part is
        // returned.
        if (versions != null) {
            for (DeviceVersionDTO version : versions) {
                if (version != null && !TextUtils.isEmpty(version.getRunning())) {
                    return version;
                }
            }
        }
        return null;
    }

    /**
     * The running firmware version of the main part.
     */
    public static String getSoftwareVersion(String address, List<DeviceVersionDTO> versions) {
        DeviceVersionDTO main = findMainDevice(address, versions);
        // Gives an empty string rather than null when no part has a running version, so callers
        // can compare or concatenate without a null check.
        return main == null ? "" : main.getRunning();
    }

    public static String getVersion(EarphoneDTO earphone) {
        // Passes the DTO's own address and version list to getSoftwareVersion.
        return earphone == null ? "" : getSoftwareVersion(earphone.getMacAddress(), earphone.getDeviceVersionList());
    }

    public static String getLeftBatteryLevel(EarphoneDTO earphone) {
        // String.valueOf of the int level, so a level of 0 gives "0" while a null earphone gives
        // "".
        return earphone == null ? "" : String.valueOf(earphone.getLeftBattery());
    }

    public static String getRightBatteryLevel(EarphoneDTO earphone) {
        return earphone == null ? "" : String.valueOf(earphone.getRightBattery());
    }

    /**
     * One DeviceVersionDTO per part (device type) from the earphone's version report; the running
     * firmware version goes to getRunning().
     */
    public static List<DeviceVersionDTO> convertVersionList(List<VersionInfo> versionInfos) {
        // LinkedHashMap keeps the first-seen order of device types, and findMainDevice depends on
        // that order when it picks the first part with a running version.
        Map<Integer, DeviceVersionDTO> byDevice = new LinkedHashMap<>();
        if (versionInfos != null) {
            for (VersionInfo info : versionInfos) {
                if (info == null) {
                    continue;
                }
                // Entries of the same device type merge into one DTO: [type 1 version type 1, type
                // 1 version type 2] yields a single type-1 DTO. A part is created even when only
                // non-running versions are reported for it, and its getRunning() then stays unset.
                DeviceVersionDTO version = byDevice.computeIfAbsent(info.getDeviceType(), type -> {
                    DeviceVersionDTO dto = new DeviceVersionDTO();
                    dto.setDeviceType(type);
                    return dto;
                });
                // Only the running version type is kept. A later running entry for the same part
                // overwrites an earlier one.
                if (info.getVersionType() == VERSION_RUNNING) {
                    version.setRunning(info.getVersion());
                }
            }
        }
        // Returns a new list, so callers may change it without affecting the map.
        return new ArrayList<>(byDevice.values());
    }

    /**
     * Capability id of ear tones: the ear-tone read 289, which PollCommandManager.requestEarToneData
     * sends only to an earphone supporting it and whose replies HeadsetCoreService.dispatchPacket
     * hands to handleRecvEarToneData (CommandTables row {289, 1047}).
     */
    public static final int CAPABILITY_EAR_TONE = 289;
    /**
     * Capability id of the game sounds: PollCommandManager.requestFeatureSwitchStatus asks feature
     * switches 39 and 40 when the product lists game sounds (FunctionInfo.getGameSoundList) or the
     * earphone supports 1059 (CommandTables row {1059, 299}).
     */
    public static final int CAPABILITY_GAME_SOUND = 1059;

    public static boolean isSupportEarTone(List<Integer> capabilities) {
        return hasCapability(capabilities, CAPABILITY_EAR_TONE);
    }

    /**
     * The earphone's own report of the multi-device connection (DeviceInfo.getSupportMultiDeviceConnect,
     * which the core reads from its capability 61185, kept by DeviceStatusUpdater) decides.
     */
    public static boolean isSupportObveTo(EarphoneDTO earphone) {
        // A null earphone reads as not supporting multi-device connection.
        return earphone != null && earphone.getSupportMultiDeviceConnect();
    }

    public static boolean supportsGameSound(List<Integer> capabilities) {
        return hasCapability(capabilities, CAPABILITY_GAME_SOUND);
    }

    /**
     * No capability id of the in-ear status stands in the tree: the product's wear-detection and
     * in-ear flags (PlayToneStateMachine.isWhiteListSupportEarStatus, tested before this) decide;
     * this only tells that the earphone has reported its capability list.
     */
    public static boolean supportsEarStatus(List<?> capabilities) {
        // Any non-empty list counts, whatever ids it holds; null and empty both read as not
        // reported.
        return capabilities != null && !capabilities.isEmpty();
    }

    /** Whether the earphone has reported its capabilities, so that its wear state can be checked. */
    public static boolean hasValidCapability(List<Integer> capabilities) {
        return supportsEarStatus(capabilities);
    }

    /**
     * No capability id of spatial sound stands in the tree: the product's spatial types
     * (FunctionInfo.getspatialTypes, tested beside this) decide; this only tells that the earphone
     * has reported its capability list.
     */
    public static boolean supportsZendeDex(List<Integer> capabilities) {
        return capabilities != null && !capabilities.isEmpty();
    }

    /** Whether the earphone is a known product whose states are collected. */
    public static boolean isSupported(EarphoneDTO earphone) {
        // A null or empty product id means the earphone is not treated as a known product.
        return earphone != null && !TextUtils.isEmpty(earphone.getProductId());
    }

    /** A tracked value as its decimal text. */
    public static String formatValue(int value) {
        return String.valueOf(value);
    }

    /** The battery levels tracked for the earphone: "left,right,box". */
    public static String getBatteries(EarphoneDTO earphone) {
        if (earphone == null) {
            return "";
        }
        // For example left 80, right 75 and box 50 give "80,75,50". The case level is always
        // included, even though the fields are raw ints.
        return earphone.getLeftBattery() + "," + earphone.getRightBattery() + "," + earphone.getBoxBattery();
    }

    /**
     * The resource version of a product's color variant: each color has its own resource set,
     * numbered by the color.
     */
    public static int resolveVersion(String productId, int color) {
        // The color comes back unchanged: color 3 gives resource version 3 whatever the product
        // id.
        return color;
    }

    /** The id of the function resources of a product's color variant. */
    public static int getFunctionId(String productId, int color) {
        // Shares resolveVersion's number, so a color variant's function id and resource version
        // always coincide.
        return resolveVersion(productId, color);
    }

    /** Whether the earphone is a product that hides the hearing plan tips; the tree lists none. */
    public static boolean isSpecialProduct(String address) {
        return false;
    }

    /** Whether the product's noise modes need at least two choices; the tree lists no such product. */
    public static boolean requiresTwoModes(String productId) {
        return false;
    }

    /**
     * The button action of a key function for a control action id. The tree shows no table between
     * the two, so an action is compared as the same number.
     */
    public static int toButtonAction(int action) {
        // Identity mapping: action 5 gives button action 5.
        return action;
    }
}
