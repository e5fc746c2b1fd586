/*
 * Pairs a core service with a Handler; the constructor stores both once in public final fields,
 * and the class only holds them.
 */
package app.headset.task;

import android.os.Handler;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Runs the core service's background tasks on its handler.
 */
public class HeadsetTaskManager {
    public final HeadsetCoreService service;
    public final Handler handler;

    public HeadsetTaskManager(HeadsetCoreService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }
}
