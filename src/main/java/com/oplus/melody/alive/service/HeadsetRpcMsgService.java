/*
 * A service that logs its lifecycle events and, on bind, returns the binder kept by
 * SignedCallerRpcService.
 */
package com.oplus.melody.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.utils.Logger2;

import app.rpc.SignedCallerRpcService;

public class HeadsetRpcMsgService extends SignedCallerRpcService {
    private static final String TAG = "HeadsetRpcMsgService";

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "m_event_start.onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Logger2.info(TAG, "onCreate: ");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(TAG, "m_event_start.onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY stops the system from restarting the service after it is killed, unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }
}
