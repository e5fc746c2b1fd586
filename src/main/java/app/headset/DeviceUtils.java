/*
 * Static helpers for device data: decoding a battery value from a map, zero-padding numeric
 * strings, reading an app's version code, building a map from counted key/value arguments,
 * checking a name prefix and remapping device type codes. They share no state, and each can be
 * called on its own.
 */
package app.headset;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import app.utils.Logger2;

import app.utils.LogUtils;

/**
 * 设备工具类
 */
public class DeviceUtils {
    public static int getBatteryLevel(HashMap map, int id) {
        if (!map.containsKey(id)) {
            return 0;
        }
        // Values above 1000 keep their last three digits as a percentage, so 1085 gives 85.
        // Smaller values are steps scaled by ten, so 5 gives (5+1)*10 = 60. Results outside 1..100
        // are logged and become 0; for example, 10 gives 110 and 2000 gives 0. A missing key or a
        // non-Integer value gives 0, except the string "s" in any case, which gives 1.
        Object value = map.get(id);
        if (value instanceof Integer) {
            int batteryValue = ((Integer) value).intValue();
            int level = 1;
            if (batteryValue > 1000) {
                level = batteryValue % 1000;
            } else {
                level = (batteryValue + 1) * 10;
            }
            if (level > 100 || level < 1) {
                LogUtils.e("Utils", " battery exception , reset to 0 , type = " + id + " , level = " + level);
                return 0;
            }
            return level;
        } else if (!(value instanceof String) || !TextUtils.equals("s", ((String) value).toLowerCase())) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String formatNumber(String str) {
        // Only all-digit strings are padded to three places, so "7" gives "007" while "1234" and
        // "" come back unchanged. A digit string beyond int range makes Integer.valueOf throw.
        if (!str.matches("[0-9]+")) {
            return str;
        }
        return String.format(Locale.ENGLISH, "%03d", new Object[]{Integer.valueOf(str)});
    }

    /**
     * 获取 APP 版本号
     *
     * @param context 上下文
     * @param packageName 包名
     * @return APP 版本号
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e("Utils", "getAppVersionCode", e);
        }
        return versionCode;
    }

    public static HashMap buildKeyMapFromAtArgs(Object[] args) {
        HashMap map = new HashMap<>();
        boolean valid = false;
        // args[0] must be an Integer count N above zero, followed by exactly N key/value pairs, as
        // in [2, k1, v1, k2, v2] of length 5. Otherwise an empty map is returned.
        if (args.length > 0 && ((Integer) args[0]).intValue() > 0 && (((Integer) args[0]).intValue() * 2) + 1 == args.length) {
            valid = true;
        }
        if (!valid) {
            Logger2.w("Utils", "get version vode by AT args error !");
            return map;
        }
        for (int i = 1; i < args.length; i += 2) {
            Logger2.i("Utils", new StringBuilder("getKeyMapByATCommand key is ").append(args[i]).append(", value is ").append(args[i + 1]).toString());
            map.put(args[i], args[i + 1]);
        }
        return map;
    }

    public static boolean isRealDeviceName(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("real");
    }

    /**
     * 将传入的设备类型值映射为应用内使用的类型值
     * @param type 设备类型
     * @return 应用内使用的类型值
     */
    public static int mapDeviceType(int type) {
        if (type == 2) {
            return 2;
        }
        if (type == 1) {
            return 1;
        }
        // 3 becomes 4, and every value other than 1, 2 or 3 becomes 3.
        return type == 3 ? 4 : 3;
    }
}
