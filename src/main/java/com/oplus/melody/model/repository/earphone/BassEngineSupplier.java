/*
 * Builds and sends one of two device-parameter intents for a Bluetooth address when get() is
 * called, choosing the intent by the type fixed at construction. Type 0 sends high-audio codec and
 * hi-res fields, and any other type sends bass-engine minimum, maximum and current values, reusing
 * the same three int fields. Both branches fill a fresh ToastUtils.newIntent on the application
 * context, pass it to ToastUtils.sendIntent and return a new TimedFuture built with five seconds.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import app.utils.AppContext;
import concurrent.TimedFuture;
import ui.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class BassEngineSupplier implements Supplier {
    /**
     * Selects the branch in get(): 0 gives the codec intent, and every other value gives the
     * bass-engine intent.
     */
    public final int type;
    public final String address;
    /**
     * The three value fields have no fixed meaning of their own. get() reads them as codec type,
     * hi-res status and capability for type 0, or as minimum, maximum and current bass-engine
     * value otherwise.
     */
    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;

    public BassEngineSupplier(String address, int firstValue, int secondValue, int thirdValue, int type) {
        this.type = type;
        this.address = address;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                String str = this.address;
                int codecType = this.firstValue;
                int hiresStatus = this.secondValue;
                int allCapability = this.thirdValue;
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4160);
                intent.putExtra("param_address", str);
                intent.putExtra("param_high_audio_codec_type", codecType);
                intent.putExtra("param_hires_switch_status", hiresStatus);
                intent.putExtra("param_all_capability", allCapability);
                ToastUtils.sendIntent(context, intent);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            // Reached for type 1 and for any other non-zero type, so a type of 7 also sends the
            // bass-engine intent.
            default:
                String address2 = this.address;
                int minValue = this.firstValue;
                int maxValue = this.secondValue;
                int currentValue = this.thirdValue;
                Context context2 = AppContext.context;
                Intent intent2 = ToastUtils.newIntent(context2);
                intent2.putExtra("param_id", 4162);
                intent2.putExtra("param_address", address2);
                intent2.putExtra("param_bass_engine_min_value", minValue);
                intent2.putExtra("param_bass_engine_max_value", maxValue);
                intent2.putExtra("param_bass_engine_current_value", currentValue);
                ToastUtils.sendIntent(context2, intent2);
                return new TimedFuture(5L, TimeUnit.SECONDS);
        }
    }
}
