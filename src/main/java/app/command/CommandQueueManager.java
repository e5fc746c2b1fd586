/*
 * Holds the looper and the core service given at construction. Both fields are final, so one
 * manager stays bound to one looper and one service for its whole life.
 */
package app.command;

import android.os.Looper;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Queue of commands waiting for the core service, run on the service's looper.
 */
public class CommandQueueManager {
    public final Looper looper;
    public final HeadsetCoreService service;

    public CommandQueueManager(Looper looper, HeadsetCoreService service) {
        this.looper = looper;
        this.service = service;
    }
}
