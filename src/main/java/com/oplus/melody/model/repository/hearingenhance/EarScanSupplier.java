/*
 * Packs an ear scan request into an intent and sends it through ToastUtils when get() is called,
 * then returns a TimedFuture made with five seconds. The four fields captured at construction are
 * its only inputs.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.content.Context;
import android.content.Intent;

import concurrent.TimedFuture;
import format.IntLogFormatter;
import ui.ToastUtils;
import app.utils.AppContext;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class EarScanSupplier implements Supplier {

    public final String address;

    public final int actionType;

    public final int uid;

    public final byte[] scanData;

    public EarScanSupplier(String address, int actionType, int uid, byte[] scanData) {
        this.address = address;
        this.actionType = actionType;
        this.uid = uid;
        this.scanData = scanData;
    }

    /**
     * Builds the intent with param_id 4156 and the address, then adds the action type, uid and
     * scan data extras. It sends the intent and returns a new TimedFuture created with 5 seconds.
     */
    @Override // java.util.function.Supplier
    public final Object get() {
        String address = this.address;
        int actionType = this.actionType;
        int uid = this.uid;
        byte[] scanData = this.scanData;
        Context appContext = AppContext.context;
        Intent intent = IntLogFormatter.buildIntent(appContext, "param_id", 4156, "param_address", address);
        intent.putExtra("param_hearing_action_type", actionType);
        intent.putExtra("param_hearing_uid", uid);
        intent.putExtra("param_ear_scan_data", scanData);
        ToastUtils.sendIntent(appContext, intent);
        return new TimedFuture<>(5L, TimeUnit.SECONDS);
    }
}
