/*
 * Helpers that derive a display name for a Bluetooth device and a single running firmware version
 * from per-bud version entries. getVersionNum builds on getRunningVersion, and both use the string
 * "-1" as the no-version marker that isValidVersion rejects.
 */
package app.utils2;

import common.CommonUtils;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.executor.BluetoothHelper;
import bluetooth.ToastUtils;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;

import java.util.Iterator;
import java.util.List;

public class DeviceUtils {

    /**
     * Returns the device alias, falling back to the name from BluetoothHelper when the alias is
     * empty; a null device gives null.
     */
    public static String getDeviceSn(BluetoothDevice device) {
        String deviceName = null;
        if (device != null) {
            deviceName = ToastUtils.getDeviceAlias(device);
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = BluetoothHelper.instance.getDeviceName(device);
            }
        }
        return deviceName;
    }

    public static String getRunningVersion(List<DeviceVersionDTO> deviceVersionList) {
        String rightBudsVersion = "-1";
        String leftBudsVersion = "-1";
        if (deviceVersionList != null && !deviceVersionList.isEmpty()) {
            // Only the first entry of device type 1 is used as the left version, and later
            // duplicates are ignored; a null element would throw here.
            for (DeviceVersionDTO deviceVersion : deviceVersionList) {
                if (deviceVersion.getDeviceType() == 1) {
                    leftBudsVersion = deviceVersion.getRunning();
                    break;
                }
            }
            // A second pass finds the first entry of type 2 for the right version, regardless of
            // where the left one was.
            Iterator<DeviceVersionDTO> deviceVersionIterator = deviceVersionList.iterator();
            while (true) {
                if (!deviceVersionIterator.hasNext()) {
                    break;
                }
                DeviceVersionDTO deviceVersionRight = deviceVersionIterator.next();
                if (deviceVersionRight.getDeviceType() == 2) {
                    rightBudsVersion = deviceVersionRight.getRunning();
                    break;
                }
            }
            if (isValidVersion(leftBudsVersion) && isValidVersion(rightBudsVersion)) {
                // When both sides are valid, the right version is returned when compareVersion(left,
                // right) is 0 or more; otherwise the left version is returned.
                if (CommonUtils.compareVersion(leftBudsVersion, rightBudsVersion) >= 0) {
                    return rightBudsVersion;
                }
                return leftBudsVersion;
            } else if (isValidVersion(leftBudsVersion)) {
                return leftBudsVersion;
            } else {
                if (isValidVersion(rightBudsVersion)) {
                    return rightBudsVersion;
                }
            }
        }
        return "-1";
    }

    public static int getVersionNum(List<DeviceVersionDTO> deviceVersionList) {
        int versionNum = -1;
        String deviceVersionNum = "-1";
        try {
            deviceVersionNum = getRunningVersion(deviceVersionList);
            // Dotted or other non-integer versions make parseInt throw; the exception is logged
            // and -1 is returned, the same value as when no version is found.
            versionNum = Integer.parseInt(deviceVersionNum);
        } catch (Exception e) {
            Logger2.e("DeviceUtils", "getDeviceVersionNum error");
        }
        return versionNum;
    }

    public static boolean isValidVersion(String version) {
        return (TextUtils.isEmpty(version) || "-1".equals(version)) ? false : true;
    }
}
