package com.oplus.melody.alive.component.speechfind;

import androidx.lifecycle.MediatorLiveData;

import bluetooth.bridge.BluetoothReceiveDto;

/**
 * The speech-find module that BusinessCenter loads by name. Only its receive handler is in the
 * tree (app.device2.SwitchingObserver kind 0): a Bluetooth receive event observed through a
 * mediator becomes the mediator's value. What the module sets up at start is not shown, so it has
 * no init and BusinessCenter logs it as not started.
 */
public class SpeechFindManager {

    @SuppressWarnings("unchecked")
    public static void handleReceiveData(SpeechFindManager manager, MediatorLiveData mediator, BluetoothReceiveDto event) {
        mediator.setValue(event);
    }
}
