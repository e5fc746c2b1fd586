/*
 * Performs one of four actions chosen by type. Types 0 and 1 send a command with code 5 or 6 and
 * the stored value to an address, type 2 sends a camera-status intent, and any other type works
 * out a describe id for a hearing-enhancement entity. The target field is cast separately in each
 * branch: to String for types 0 to 2, and to HearingEnhancementEntity otherwise, so a mismatched
 * target fails with ClassCastException inside get(). The command and intent branches return a new
 * five-second TimedFuture, and the last branch returns an Integer.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import com.oplus.melody.model.db.HearingEnhancementEntity;

import app.utils.AppContext;
import app.utils.Logger;
import concurrent.TimedFuture;
import app.hearing2.HearingEnhanceUtils;
import ui.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class HearingEnhanceSupplier implements Supplier {
    public final int type;
    /**
     * Holds an address String for types 0 to 2, or a HearingEnhancementEntity, which may be null,
     * for any other type.
     */
    public final Object target;
    public final int value;

    public HearingEnhanceSupplier(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int describeId;
        switch (this.type) {
            case 0:
                String address = (String) this.target;
                int commandValue = this.value;
                ToastUtils.sendCommand(AppContext.context, address, 5, commandValue, 0);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            case 1:
                String address2 = (String) this.target;
                int commandValue2 = this.value;
                ToastUtils.sendCommand(AppContext.context, address2, 6, commandValue2, 0);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            case 2:
                String address3 = (String) this.target;
                int cameraStatus = this.value;
                Context context = AppContext.context;
                Intent intent = ToastUtils.newIntent(context);
                intent.putExtra("param_id", 4132);
                intent.putExtra("param_address", address3);
                intent.putExtra("param_camera_status", cameraStatus);
                ToastUtils.sendIntent(context, intent);
                return new TimedFuture(5L, TimeUnit.SECONDS);
            default:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) this.target;
                int enhanceType = this.value;
                int[] defaultBands = HearingEnhanceUtils.lowBandIndexes;
                // A stored describe id is used only when the entity is non-null and
                // findRestoreDescId returns a positive value. A result of zero or less, or an
                // exception, which is logged and swallowed, falls through to the random pick.
                if (hearingEnhancementEntity != null) {
                    try {
                        describeId = HearingEnhanceUtils.findRestoreDescId(hearingEnhancementEntity);
                        if (describeId > 0) {
                            return Integer.valueOf(describeId);
                        }
                    } catch (Exception e) {
                        Logger.error("EnhanceDataUtils", "generateRandomDescribe, enhanceType = " + enhanceType + ", error = ", e);
                    }
                }
                // No stored describe id: pick a random one for the enhance type.
                int randomId;
                int[] highBands = HearingEnhanceUtils.highBandIndexes;
                // Enhance type 0 draws from the low band indexes and 1 from the mid band indexes.
                // Every other value, such as 2 or -1, draws from the high band indexes.
                if (enhanceType == 0) {
                    int[] lowBands = HearingEnhanceUtils.lowBandIndexes;
                    randomId = lowBands[HearingEnhanceUtils.randomInRange(0, lowBands.length)];
                } else if (enhanceType != 1) {
                    randomId = highBands[HearingEnhanceUtils.randomInRange(0, highBands.length)];
                } else {
                    int[] midBands = HearingEnhanceUtils.midBandIndexes;
                    randomId = midBands[HearingEnhanceUtils.randomInRange(0, midBands.length)];
                }
                return Integer.valueOf(randomId);
        }
    }
}
