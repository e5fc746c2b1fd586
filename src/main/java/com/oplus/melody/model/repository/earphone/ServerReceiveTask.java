/*
 * Wraps one received report so it can be posted as a Runnable. When run with type 0, it passes the
 * report to the repository's onBluetoothReceive on whatever thread runs the task. Any other type
 * does nothing.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Parcelable;

import bluetooth.bridge.BluetoothReceiveDto;

/**
 * Hands one report that the Bluetooth part received to the main-process repository.
 */
public final class ServerReceiveTask implements Runnable {
    public final EarphoneRepositoryServerImpl repository;
    public final BluetoothReceiveDto<? extends Parcelable> receiveDto;
    /** 0: the repository's receive handler takes the report. */
    public final int type;

    public ServerReceiveTask(EarphoneRepositoryServerImpl repository, BluetoothReceiveDto<? extends Parcelable> receiveDto, int type) {
        this.repository = repository;
        this.receiveDto = receiveDto;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 0) {
            repository.onBluetoothReceive(receiveDto);
        }
    }
}
