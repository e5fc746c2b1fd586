/*
 * On init, builds a MediatorLiveData fed from the device manager's receive live data through
 * SwitchingObserver kind 0, and observes it forever with onRequest. handleReceiveData takes the
 * manager, the mediator and an event, and sets the mediator's value only for voice recognition and
 * free music events. onRequest treats every event that is not voice recognition as free music, so
 * it relies on only those two ids reaching the mediator.
 */
package com.oplus.melody.alive.component.speechfind;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MediatorLiveData;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.JsonDataInfo;

import app.businesscenter.ComponentInitializer;
import app.device2.SwitchingObserver;
import app.ralrifen.RalriFenConnection;
import app.utils.AppContext;
import app.utils.Logger2;
import bluetooth.bridge.BluetoothReceiveDto;
import bluetooth.bridge.DeviceManagerProvider;

/**
 * The speech module that BusinessCenter loads by name. Of the Bluetooth receive events that reach
 * it through a mediator (app.device2.SwitchingObserver kind 0), it keeps the earphone's speech
 * requests: voice recognition (1 opens the voice assistant, 0 asks to close it) and free music,
 * which asks the speech assistant's service for music (RalriFenConnection).
 */
public class SpeechFindManager extends ComponentInitializer {
    private static final String TAG = "SpeechFindManager";

    @Override
    public void init(Context context) {
        Logger2.i(TAG, "init");
        MediatorLiveData<BluetoothReceiveDto<?>> requests = new MediatorLiveData<>();
        requests.addSource(DeviceManagerProvider.getInstance().getReceiveLiveData(), new SwitchingObserver(this, requests, 0));
        requests.observeForever(this::onRequest);
    }

    @SuppressWarnings("unchecked")
    public static void handleReceiveData(SpeechFindManager manager, MediatorLiveData mediator, BluetoothReceiveDto event) {
        if (event != null && (event.getEventId() == HeadsetCoreService.EVENT_ID_BT_VOICE_RECOGNITION
                || event.getEventId() == HeadsetCoreService.EVENT_ID_BT_FREE_MUSIC)) {
            // LiveData.setValue must run on the main thread, so this may only be called there.
            mediator.setValue(event);
        }
    }

    void onRequest(BluetoothReceiveDto<?> event) {
        RalriFenConnection assistant = RalriFenConnection.getInstance(AppContext.context);
        if (event.getEventId() == HeadsetCoreService.EVENT_ID_BT_VOICE_RECOGNITION) {
            // Only the exact text "1" passes true; "0", any other text or a null value pass false.
            // The data must be a JsonDataInfo, as HeadsetCoreService.notifyRequest builds it.
            assistant.startAssistService("1".equals(((JsonDataInfo) event.getData()).getJsonData()));
        } else if (assistant.componentName == null) {
            Logger2.w(TAG, "free music: no speech assistant");
        } else {
            // The connection object is itself the ServiceConnection, and BIND_AUTO_CREATE creates
            // the assistant's service if it is not running.
            AppContext.context.bindService(new Intent().setComponent(assistant.componentName), assistant, Context.BIND_AUTO_CREATE);
        }
    }
}
