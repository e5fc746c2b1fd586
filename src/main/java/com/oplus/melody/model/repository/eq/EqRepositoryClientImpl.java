/*
 * Lets a process other than the main one read and change the equalizer data of one earphone by
 * address. Synchronous reads go through MessengerClientHelper queries with a Map of parameters.
 * Listens and commands go through a Messenger with a Bundle. In both cases the address is the only
 * parameter every call shares. The class keeps no state between calls, so each method can be
 * called on its own in any order.
 */
package com.oplus.melody.model.repository.eq;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;

import app.equalizer.BassEngineValue;
import app.equalizer.EqRepository;
import app.equalizer.EqSettings;
import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.utils.AppContext;
import app.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Equalizer data in a process other than the main one. Reads go through the provider (10001 the
 * presets, 10005 the mode), requests and listens through the Messenger helpers with the codes that
 * EqRepositoryLocalImpl.handleMessage answers; the address is always "arg1".
 */
public final class EqRepositoryClientImpl extends EqRepository {
    /** Parses the preset list that the main process sends as JSON. */
    public final Type listType = new TypeToken<List<EqSettings>>() {
    }.getType();
    /** Parses the bass engine value that the main process sends as JSON. */
    public final Type valueType = BassEngineValue.class;

    /**
     * Bundle form of the address, for MessengerLiveData listens and MessengerClientHelper.send;
     * setEqInfo adds further keys to the Bundle this returns.
     */
    private static Bundle addressArgs(String address) {
        Bundle args = new Bundle();
        args.putString("arg1", address);
        return args;
    }

    /**
     * Map form of the same "arg1" parameter, for the synchronous queries; keep the key identical
     * to addressArgs so the main process finds the address either way.
     */
    private static Map<String, String> addressParams(String address) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("arg1", address);
        return params;
    }

    @Override
    public LiveData<BassEngineValue> getModeLiveData(String address) {
        // Every call builds a new MessengerLiveData, so each caller gets its own listen on 10007
        // rather than a shared one.
        return new MessengerLiveData<>(10007, addressArgs(address), new observer.DispatchFunction(this, 3));
    }

    @Override
    public List<EqSettings> getEqInfoList(String address) {
        // The lambda turns each JSON string it is given into one EqSettings.
        return MessengerClientHelper.INSTANCE.queryList(AppContext.context, 10001, addressParams(address),
                json -> JsonUtils.fromJson(json, EqSettings.class));
    }

    @Override
    public LiveData<List<EqSettings>> observeEqInfoList(String address) {
        return new MessengerLiveData<>(10006, addressArgs(address), new app.renmezo.DispatchFunction(this, 3));
    }

    /** 0 when the main process does not answer. */
    @Override
    public int getEqualizerMode(String address) {
        // Integer::valueOf parses the reply text, so a reply of "3" becomes mode 3.
        Integer mode = MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 10005, addressParams(address),
                Integer::valueOf);
        return mode == null ? 0 : mode;
    }

    @Override
    public void requestAllEqInfo(String address) {
        MessengerClientHelper.INSTANCE.send(10002, addressArgs(address));
    }

    @Override
    public void requestEqMode(String address) {
        MessengerClientHelper.INSTANCE.send(10008, addressArgs(address));
    }

    @Override
    public void startEqSync(String address) {
        MessengerClientHelper.INSTANCE.send(10004, addressArgs(address));
    }

    @Override
    public void setEqInfo(String address, EqSettings eqSettings, int action) {
        // The settings travel as JSON under "arg2" and the action as an int under "arg3", next to
        // the address in "arg1".
        Bundle args = addressArgs(address);
        args.putString("arg2", JsonUtils.toJson(eqSettings));
        args.putInt("arg3", action);
        MessengerClientHelper.INSTANCE.send(10003, args);
    }
}
