/*
 * Sends one earphone option, given by index with enabled and force flags, through
 * ToastUtils.sendEarphoneOption using the application context. It then returns a new TimedFuture
 * built with five seconds.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.utils.AppContext;

import concurrent.TimedFuture;

import ui.ToastUtils;

public final class SetEarphoneOptionSupplier implements Supplier {
    public final String address;
    public final int index;
    public final boolean enabled;
    public final boolean force;

    public SetEarphoneOptionSupplier(String address, int index, boolean enabled, boolean force) {
        this.address = address;
        this.index = index;
        this.enabled = enabled;
        this.force = force;
    }

    @Override // java.util.function.Supplier
    public Object get() {
        String address = this.address;
        int index = this.index;
        boolean enabled = this.enabled;
        boolean force = this.force;
        // All four captured values go through unchanged, and each get() call sends the option
        // again and makes a new future.
        ToastUtils.sendEarphoneOption(AppContext.context, address, index, enabled, force);
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }
}
