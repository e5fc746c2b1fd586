/*
 * Starts a task for the earphone at the view model's address each time device data passes through
 * the ActionObserver chain. init builds a ZendeDexViewModel, feeds the receive LiveData into a
 * MediatorLiveData through ActionObserver, and observes it forever. Each value, with no duplicate
 * filtering, looks up the earphone and submits a TaskRunnable to the IO executor.
 */
package com.oplus.melody.alive.component.zendedex;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.businesscenter.ComponentInitializer;

import bluetooth.bridge.DeviceManagerProvider;

import app.executor.ThreadPools;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import app.zendedex.ActionObserver;
import app.zendedex.ZendeDexViewModel;

import app.task.TaskRunnable;

import app.utils.Logger2;

public class ZendeDexManager extends ComponentInitializer {
    public ZendeDexViewModel dataHolder;
    public CompletableFuture<SetCommandResult> pendingEarphone;

    @Override
    public void init(Context application) {
        Logger2.verbose("ZendeDexManager", "init: " + getClass().getSimpleName());
        // Created before the observers that read its address are attached.
        dataHolder = new ZendeDexViewModel();

        MediatorLiveData liveData = new MediatorLiveData<>();
        liveData.addSource(DeviceManagerProvider.getInstance().getReceiveLiveData(),
                new ActionObserver(dataHolder, liveData, 0));
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(Object o) {
                // The value is the earphone's capability; the task takes the earphone it came from.
                List list = Collections.singletonList(EarphoneRepository.getInstance().getEarphone(dataHolder.address));
                // The status is set on the IO pool.
                Executor executor = ThreadPools.IoExecutorHolder.executor;
                // The list is immutable and holds exactly one element, whatever getEarphone
                // returned. The cast on the next line throws ClassCastException unless the IO
                // executor is a ThreadPoolExecutor.
                TaskRunnable task = new TaskRunnable(ZendeDexManager.this, list, 3);
                ((ThreadPoolExecutor) executor).execute(task);
            }
        });
    }

}
