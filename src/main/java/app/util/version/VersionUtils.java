/*
 * Reports whether the device's OS version is at least 22, treating any failure to read the version
 * as unsupported.
 */
package app.util.version;

import app.utils.LogUtils;
import com.oplus.os.OplusBuild;

public class VersionUtils {
    public static synchronized boolean isValbeRenVersionSupported() {
        boolean fallback = false;
        try {
            return OplusBuild.getOplusOSVERSION() >= 22 ? true : fallback;
        } catch (Throwable e) {
            LogUtils.log("VersionUtils", "Get OsVersion Exception : " + e.toString());
            return false;
        }
    }
}
