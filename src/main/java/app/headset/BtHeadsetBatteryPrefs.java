/*
 * Stores battery levels for the charging box and for the left and right earbuds in one named
 * SharedPreferences file. Each setter fetches the preferences and returns with a warning if they
 * or their editor are null. Otherwise it writes an int under a key made of the device address
 * followed by a fixed suffix.
 */
package app.headset;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import app.utils.Logger2;

/**
 * 用于存储耳机电量数据的 SharedPreferences
 */
public final class BtHeadsetBatteryPrefs {
    public static SharedPreferences getPreferences() {
        return MelodyAlivePreferencesHelper.getPreferences("BtHeadsetBatteryInfoPreferences");
    }

    /**
     * 设置充电盒电量
     * @param address 设备地址
     * @param boxBattery 电量
     */
    public static void setBoxBattery(Context context, String address, int boxBattery) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setBoxBattery pref is null!");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setBoxBattery editor is null!");
            return;
        }
        // The key is the address plus the suffix with no separator, so address "X" gives
        // "Xbox_battery". apply() saves without waiting for the disk write.
        editor.putInt(address + "box_battery", boxBattery);
        editor.apply();
    }

    /**
     * 设置左耳电量
     * @param address 设备地址
     * @param leftBattery 电量
     */
    public static void setLeftBattery(Context context, String address, int leftBattery) {
        // Writes to the same file as setBoxBattery. Only the key suffix differs, so the three
        // values for one address never overwrite each other.
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setLeftBattery pref is null!");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setLeftBattery editor is null!");
            return;
        }
        editor.putInt(address + "left_battery", leftBattery);
        editor.apply();
    }

    /**
     * 设置右耳电量
     * @param address 设备地址
     * @param rightBattery 电量
     */
    public static void setRightBattery(Context context, String address, int rightBattery) {
        // A repeated call for the same address replaces the earlier right-ear value.
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setRightBattery pref is null!");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            Logger2.w("BtHeadsetBatteryInfoPreferences", "setRightBattery editor is null!");
            return;
        }
        editor.putInt(address + "right_battery", rightBattery);
        editor.apply();
    }
}
