/*
 * Sends one intent carrying a Bluetooth address and a dialog recovery time each time get() runs,
 * then returns a new TimedFuture built with five seconds.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import app.utils.AppContext;
import concurrent.TimedFuture;
import format.IntLogFormatter;
import ui.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class DialogRecoverySupplier implements Supplier {

    public final String address;

    public final byte recoveryTime;

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.address;
        byte time = this.recoveryTime;
        Context context = AppContext.context;
        // createIntent returns the intent with param_id and param_address already set, so only the
        // recovery time is added here, and it goes in as a byte extra.
        Intent intent = IntLogFormatter.createIntent(context, "param_id", 4133, "param_address", str);
        intent.putExtra("dialog_recovery_time", time);
        ToastUtils.sendIntent(context, intent);
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }

    public DialogRecoverySupplier(String address, byte recoveryTime) {
        this.address = address;
        this.recoveryTime = recoveryTime;
    }
}
