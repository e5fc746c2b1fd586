/*
 * Consumer that casts each accepted object to String and writes it to the Android log under the
 * tag LogUtils.tag(message). The mode picks the level: 0 is debug, 1 is warning, and any other
 * value is error.
 */
package app.utils;

import android.util.Log;

import java.util.function.Consumer;

public final class LogMessageConsumer implements Consumer {
    public final String message;
    public final int mode;

    public LogMessageConsumer(String message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Log.d(LogUtils.tag(this.message), (String) obj);
                return;
            case 1:
                Log.w(LogUtils.tag(this.message), (String) obj);
                return;
            default:
                Log.e(LogUtils.tag(this.message), (String) obj);
                return;
        }
    }
}
