/*
 * Keeps the given core service and handler in final public fields, fixed for the manager's life,
 * for the code that uses it.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Handler;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Sends protocol commands for the core service; it shares the service's handler.
 */
public class ProtocolCommandManager {
    public final HeadsetCoreService service;
    public final Handler handler;

    public ProtocolCommandManager(HeadsetCoreService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }
}
