/*
 * Owns one background HandlerThread named TriangleThread and a Handler on its looper, so posted
 * work runs in order on that thread.
 */
package app.triangle.sync;

import android.os.Handler;
import android.os.HandlerThread;

public class TriangleHandler {
    public Handler handler;

    private TriangleHandler() {
        // 10 is passed to HandlerThread as the thread priority.
        HandlerThread handlerThread = new HandlerThread("TriangleThread", 10);
        // Started before getLooper, which waits until the started thread has created its looper.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public static class Holder {
        public static final TriangleHandler INSTANCE = new TriangleHandler();
    }
}
