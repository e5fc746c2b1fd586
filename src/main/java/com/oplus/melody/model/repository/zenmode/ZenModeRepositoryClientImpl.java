/*
 * Forwards every repository call to the main process as a message. The arguments go in a Bundle
 * under arg1, arg2 and arg3, the keys that ZenModeRepository2.handleMessage reads. Replies come
 * back as futures or a LiveData; only getAllResInfo waits for its reply. Nothing here fills
 * scenes.
 */
package com.oplus.melody.model.repository.zenmode;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import app.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.model.db.ZenModeResourceInfo;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import repository.gamesound.ResponseMapper;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;

/**
 * Zen mode repository of the processes other than the main one: each call is a message to
 * ZenModeRepository2 in the main process.
 */
public class ZenModeRepositoryClientImpl extends ZenModeRepository {
    /** Message code of the first request (6001); the dispatch cases read it to load this class. */
    public static final int initFlag = ID + 1;

    /** The type of the JSON list that the main process sends back for 6003. */
    public final Type listType = new TypeToken<List<ZenModeResourceInfo>>() {
    }.getType();

    @Override
    public LiveData<ZenModeInfo> observeZenMode(String address) {
        Bundle args = new Bundle();
        args.putString("arg1", address);
        // Each call builds a new MessengerLiveData for request 6001, so two observers of one
        // address hold two separate listens.
        return new MessengerLiveData<ZenModeInfo>(6001, args, ResponseMapper.parseZenModeRule);
    }

    @Override
    public CompletableFuture<SetCommandResult> sendScene(String address, int fileId, String fileName) {
        Bundle args = new Bundle();
        args.putString("arg1", address);
        args.putInt("arg2", fileId);
        args.putString("arg3", fileName);
        // The reply passes through two mapping steps before the caller gets its SetCommandResult.
        return MessengerClientHelper.INSTANCE.listen(6004, args, null).thenApply(new DiscoveryResultFunction(String.class, 2))
                .thenApply(HealthValueMapper.PARSE_FLAG_STATE_RESULT);
    }

    @Override
    public void refresh() {
        // No arguments are sent and the returned future is dropped, so the caller can't tell when,
        // or whether, the query ran.
        MessengerClientHelper.INSTANCE.send(6002, null);
    }

    @Override
    public List<ZenModeResourceInfo> getAllResInfo(String bindId, String resType) {
        Bundle args = new Bundle();
        args.putString("arg1", bindId);
        args.putString("arg2", resType);
        try {
            // get blocks the calling thread until the main process answers.
            Bundle reply = MessengerClientHelper.INSTANCE.send(6003, args).get();
            // A null reply or a null parse result gives an empty list, so callers never get null.
            List<ZenModeResourceInfo> list = reply == null ? null : JsonUtils.fromJson(reply.getString("value"), listType);
            return list == null ? Collections.emptyList() : list;
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted wait also gives an empty list, the same as having no stored
            // resources.
            return Collections.emptyList();
        }
    }
}
