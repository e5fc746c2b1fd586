/*
 * Sends an account-key action for one earphone as an Intent built from the application context and
 * returns a new TimedFuture built with a five-second limit.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import app.utils.AppContext;

import concurrent.TimedFuture;

import format.IntLogFormatter;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import ui.ToastUtils;

public final class SetAccountKeySupplier implements Supplier {
    public final String address;
    public final int actionType;
    public final String accountKey;

    public SetAccountKeySupplier(String address, int actionType, String accountKey) {
        this.address = address;
        this.actionType = actionType;
        this.accountKey = accountKey;
    }

    @Override // java.util.function.Supplier
    public Object get() {
        String address = this.address;
        int actionType = this.actionType;
        String accountKey = this.accountKey;
        Context context = AppContext.context;
        // buildIntent receives param_id 4166 and the address under param_address; the action type
        // and key follow as extras.
        Intent intent = IntLogFormatter.buildIntent(context, "param_id", 4166, "param_address", address);
        intent.putExtra("param_set_account_action", actionType);
        intent.putExtra("param_account_key", accountKey);
        ToastUtils.sendIntent(context, intent);
        // Each get() sends a new Intent and returns a new future, so calling it twice sends the
        // request twice.
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }
}
