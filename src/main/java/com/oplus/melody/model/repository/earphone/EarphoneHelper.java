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

    private EarphoneHelper() {
    }

    /**
     * The repository's code of an Android profile connection state (BluetoothProfile: 0
     * disconnected, 1 connecting, 2 connected, 3 disconnecting): 1 connecting, 2 connected and 3
     * for every state without a link.
     */
    public static int mapConnectionState(int profileState) {
        if (profileState == 1 || profileState == 2) {
            return profileState;
        }
        return 3;
    }

    /**
     * True when the app's own (SPP) link to the earphone is up.
     */
    public static boolean isSppConnected(EarphoneDTO earphone) {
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
        return earphones != null && earphones.stream().anyMatch(EarphoneHelper::isSppConnected);
    }

    public static boolean isSpp(EarphoneDTO earphone) {
        return isSppConnected(earphone);
    }

    public static boolean hasCapability(List<Integer> capabilities, int capability) {
        return capabilities != null && capabilities.contains(capability);
    }

    /** Whether the capability event reported any capability of the earphone. */
    public static boolean supportsCapability(int capAbility) {
        return capAbility != 0;
    }

    public static boolean isBoxOpen(int boxStatus) {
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
        return main == null ? "" : main.getRunning();
    }

    public static String getVersion(EarphoneDTO earphone) {
        return earphone == null ? "" : getSoftwareVersion(earphone.getMacAddress(), earphone.getDeviceVersionList());
    }

    public static String getLeftBatteryLevel(EarphoneDTO earphone) {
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
        Map<Integer, DeviceVersionDTO> byDevice = new LinkedHashMap<>();
        if (versionInfos != null) {
            for (VersionInfo info : versionInfos) {
                if (info == null) {
                    continue;
                }
                DeviceVersionDTO version = byDevice.computeIfAbsent(info.getDeviceType(), type -> {
                    DeviceVersionDTO dto = new DeviceVersionDTO();
                    dto.setDeviceType(type);
                    return dto;
                });
                if (info.getVersionType() == VERSION_RUNNING) {
                    version.setRunning(info.getVersion());
                }
            }
        }
        return new ArrayList<>(byDevice.values());
    }
}
