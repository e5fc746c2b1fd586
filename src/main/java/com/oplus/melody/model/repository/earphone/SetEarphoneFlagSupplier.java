/*
 * Sends an on/off flag for one earphone through ToastUtils.sendEarphoneFlag with the application
 * context and returns a new TimedFuture built with five seconds; every get() sends the flag again.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.utils.AppContext;

import concurrent.TimedFuture;

import ui.ToastUtils;

public final class SetEarphoneFlagSupplier implements Supplier {
    public final String address;
    public final boolean enabled;

    public SetEarphoneFlagSupplier(String address, boolean enabled) {
        this.address = address;
        this.enabled = enabled;
    }

    @Override // java.util.function.Supplier
    public Object get() {
        String address = this.address;
        boolean enabled = this.enabled;
        ToastUtils.sendEarphoneFlag(AppContext.context, address, enabled);
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }
}
