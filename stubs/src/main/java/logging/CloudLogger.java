package logging;

import android.util.Log;

/**
 * Stand-in for the logger that the cloud-config SDK hands its environment module (see
 * env.CloudEnv): writes to the Android log.
 */
public class CloudLogger {
    public void warn(String tag, String message, Throwable throwable, Object[] args) {
        Log.w(tag, message, throwable);
    }
}
