/*
 * Sends one of four device-parameter intents for a Bluetooth address, chosen by type: 0 for
 * spatial type, 1 for equalizer mode wrapped in EqualizerModeInfo, 2 for noise action, and any
 * other type for spatial audio status. Each branch builds the intent with ToastUtils.newIntent on
 * the application context, adds param_id, param_address and one value extra, sends it with
 * ToastUtils.sendIntent and returns a new TimedFuture built with five seconds. The (value,
 * address) constructor fixes type to 1, so an instance made with it always sends the equalizer
 * intent.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo;
import com.oplus.melody.model.db.EarphoneUtils;

import app.utils.AppContext;
import concurrent.TimedFuture;
import ui.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public final class SpatialSettingSupplier implements Supplier {
    public final int type;
    public final String address;
    /**
     * A single int whose meaning depends on type: spatial type, equalizer mode, noise action or
     * spatial audio status.
     */
    public final int value;

    public SpatialSettingSupplier(String address, int value, int type) {
        this.type = type;
        this.address = address;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                String str = this.address;
                int spatialType = this.value;
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4138);
                intent.putExtra("param_address", str);
                intent.putExtra("param_headset_spatial_type", spatialType);
                ToastUtils.sendIntent(context, intent);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            case 1:
                int equalizerMode = this.value;
                String address2 = this.address;
                Pattern pattern = EarphoneUtils.PATTERN;
                // Only this branch wraps its value in an object. The other branches put the raw
                // int in as the extra.
                EqualizerModeInfo equalizerModeInfo = new EqualizerModeInfo(equalizerMode);
                Context context2 = AppContext.context;
                Intent intent2 = ToastUtils.newIntent(context2);
                intent2.putExtra("param_id", 4111);
                intent2.putExtra("param_address", address2);
                intent2.putExtra("param_equalizer_mode_info", equalizerModeInfo);
                ToastUtils.sendIntent(context2, intent2);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            case 2:
                String address3 = this.address;
                int noiseAction = this.value;
                Context context3 = AppContext.context;
                Intent intent3 = ToastUtils.newIntent(context3);
                intent3.putExtra("param_id", 4130);
                intent3.putExtra("param_address", address3);
                intent3.putExtra("param_noise_action", noiseAction);
                ToastUtils.sendIntent(context3, intent3);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            // Type 3 and any unlisted type, such as -1 or 10, end up here.
            default:
                String address4 = this.address;
                int zendeDexStatus = this.value;
                Context context4 = AppContext.context;
                Intent intent4 = ToastUtils.newIntent(context4);
                intent4.putExtra("param_id", 4164);
                intent4.putExtra("param_address", address4);
                intent4.putExtra("param_spatial_audio_status", zendeDexStatus);
                ToastUtils.sendIntent(context4, intent4);
                return new TimedFuture(5L, TimeUnit.SECONDS);
        }
    }

    /**
     * Unlike the three-argument constructor, value comes before address here, and type is always
     * 1.
     */
    public SpatialSettingSupplier(int value, String address) {
        this.type = 1;
        this.value = value;
        this.address = address;
    }
}
