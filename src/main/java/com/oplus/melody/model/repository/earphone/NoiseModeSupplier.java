/*
 * Runs one of three actions chosen by type. Type 0 wraps the noise mode value in a
 * CurrentNoiseModeInfo and sends it in an intent, type 1 sends a command with code 2 and the
 * value, and any other type sets the same visibility on every View in a list. The two-argument
 * (value, address) constructor fixes type to 0. The first two branches return a new five-second
 * TimedFuture, and the list branch returns the visibility as an Integer.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;

import app.utils.AppContext;
import concurrent.TimedFuture;
import ui.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class NoiseModeSupplier implements Supplier {
    public final int type;
    /**
     * Holds an address String for types 0 and 1, or a List of View for any other type. A target of
     * the wrong kind fails with ClassCastException in get().
     */
    public final Object target;
    public final int value;

    public NoiseModeSupplier(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                int noiseMode = this.value;
                String str = (String) this.target;
                CurrentNoiseModeInfo currentNoiseModeInfo = new CurrentNoiseModeInfo();
                // Every intent sent from here carries info of type 1, with the mode value set
                // using the true flag.
                currentNoiseModeInfo.setType(1);
                currentNoiseModeInfo.setCurrentNoiseReductionModeValue(noiseMode, true);
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4110);
                intent.putExtra("param_address", str);
                intent.putExtra("param_current_noise_mode_info", currentNoiseModeInfo);
                ToastUtils.sendIntent(context, intent);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            case 1:
                String address2 = (String) this.target;
                int commandValue = this.value;
                int defaultValue = HearingEnhancementConstants.DEFAULT_VALUE;
                ToastUtils.sendCommand(AppContext.context, address2, 2, commandValue, 0);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            default:
                List<View> list = (List) this.target;
                int visibility = this.value;
                // An empty list changes nothing, but the visibility is still returned.
                for (View view : list) {
                    view.setVisibility(visibility);
                }
                return Integer.valueOf(visibility);
        }
    }

    public NoiseModeSupplier(int value, String address) {
        this.type = 0;
        this.value = value;
        this.target = address;
    }
}
