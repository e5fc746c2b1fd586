/*
 * A lazy singleton picks the server implementation in the main process and the client
 * implementation elsewhere. Each implementation supplies every query and the mode switch.
 */
package com.oplus.melody.leaudio.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.CompletableFuture;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.renmezo.RenmeZoRepositoryClientImpl;
import app.renmezo.RenmeZoRepositoryServerImpl;
import app.utils.AppContext;

/**
 * LE Audio state of the earphones: whether a device is LE-only, the other device of its group,
 * and the LE Audio mode switch. The main process holds the server implementation, every other
 * process a client that asks it by message.
 */
public abstract class LeAudioRepository extends LifecycleObserverBase {
    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile LeAudioRepository instance;

    public static LeAudioRepository getInstance() {
        // The outer check avoids locking once the instance is set. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LeAudioRepository.class) {
                if (instance == null) {
                    Context context = AppContext.context;
                    // The process type seen on the first call fixes the implementation for the
                    // rest of the process.
                    instance = ProcessUtils.isMainProcess(context) ? new RenmeZoRepositoryServerImpl() : new RenmeZoRepositoryClientImpl();
                }
            }
        }
        return instance;
    }

    public abstract CompletableFuture<SetCommandResult> changeRenmeZoMode(String address, boolean open);

    public abstract String getGroupOtherDevice(String address);

    public abstract LiveData<String> getSwitchStatusChanged();

    public abstract boolean isRenmeZoDevice(BluetoothDevice device);

    public abstract boolean isRenmeZoOpen(String address);

    public abstract boolean isLeOnlyDevice(String address);

    public abstract void requestRenmeZoInfo(String address);
}
