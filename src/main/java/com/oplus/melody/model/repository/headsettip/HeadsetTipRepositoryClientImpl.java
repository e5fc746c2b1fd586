/*
 * Relays ear-tip cleaning reminders to a process other than the main one. One MessengerLiveData,
 * created with the object, serves every observer. Finishing a cleaning is a one-way send that
 * returns no result.
 */
package com.oplus.melody.model.repository.headsettip;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.dranebex.TipCleanRepositoryHolder;
import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Ear-tip cleaning reminders in a process other than the main one: listens with 27001 and
 * completes a cleaning with 27002, as TipRepositoryServerImpl answers.
 */
public final class HeadsetTipRepositoryClientImpl extends TipCleanRepositoryHolder {
    public static final int INITIAL_VALUE = 0;

    /**
     * A single shared listen with no arguments, since the data covers all earphones. The type lets
     * the JSON reply be parsed as an ArrayList of HeadsetTipCleanDTO.
     */
    private final LiveData<ArrayList<HeadsetTipCleanDTO>> tipCleanData = new MessengerLiveData<>(27001, null,
            new TypeToken<ArrayList<HeadsetTipCleanDTO>>() {
            }.getType());

    @Override
    public void completeTipClean(String address) {
        Bundle args = new Bundle();
        // This request puts the address under "macAddress", not the "arg1" key that the other
        // Messenger clients use.
        args.putString("macAddress", address);
        MessengerClientHelper.INSTANCE.send(27002, args);
    }

    @Override
    public LiveData<ArrayList<HeadsetTipCleanDTO>> observeTipCleanData() {
        return this.tipCleanData;
    }
}
