/*
 * Runs one of four deferred jobs, picked by type, when get() is called. Type 0 looks up an entity
 * by address in the repository, 1 sends a hearing detecting intent, 2 sends an ear restore data
 * intent, and any other value loads an image file into a Drawable with Glide. target and value
 * change meaning with type, so the caller must pair them to match.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.oplus.melody.btsdk.protocol.commands.hearingenhance.HearingDetectingInfo;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import concurrent.TimedFuture;
import com.bumptech.glide.request.FutureTarget;
import ui.ToastUtils;
import app.utils.AppContext;
import app.utils.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class HearingRequestSupplier implements Supplier {

    public final int type;

    public final Object target;

    public final String value;

    public HearingRequestSupplier(Object target, String value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Each branch casts target, and the cast fails with ClassCastException if target does not
        // match what that type expects.
        int type = this.type;
        if (type == 0) {
            HearingEnhancementConstants repository = (HearingEnhancementConstants) this.target;
            String address = this.value;
            return repository.findByAddress(address);
        } else if (type == 1) {
            String address = this.value;
            HearingDetectInfoDTO hearingDetectInfoDTO = (HearingDetectInfoDTO) this.target;
            Context appContext = AppContext.context;
            // Only the device type, type and dB value are copied from the DTO into the
            // HearingDetectingInfo sent with the intent.
            HearingDetectingInfo hearingDetectingInfo = new HearingDetectingInfo(hearingDetectInfoDTO.getDeviceType(), hearingDetectInfoDTO.getType(), hearingDetectInfoDTO.getDbValue());
            Intent intent = ToastUtils.newIntent(appContext);
            intent.putExtra("param_id", 4124);
            intent.putExtra("param_address", address);
            intent.putExtra("param_detecting_info", hearingDetectingInfo);
            ToastUtils.sendIntent(appContext, intent);
            return new TimedFuture<>(5L, TimeUnit.SECONDS);
        } else if (type == 2) {
            String address = this.value;
            List list = (List) this.target;
            Context appContext = AppContext.context;
            Intent intent = ToastUtils.newIntent(appContext);
            intent.putExtra("param_id", 4128);
            intent.putExtra("param_address", address);
            // target must be an ArrayList here, because the cast needs it for the parcelable list
            // extra.
            intent.putParcelableArrayListExtra("param_ear_restore_data_list", (ArrayList) list);
            ToastUtils.sendIntent(appContext, intent);
            return new TimedFuture<>(5L, TimeUnit.SECONDS);
        } else {
            // Fallback for every type other than 0, 1 and 2: target is the image view and value is
            // the file path.
            MelodyCompatImageView melodyCompatImageView = (MelodyCompatImageView) this.target;
            String path = this.value;
            int loadFlag = MelodyCompatImageView.LOAD_FLAG;
            RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(melodyCompatImageView).load(new File(path));
            Objects.requireNonNull(requestBuilder);
            // submit() loads at the original size into a future target whose completion runs on
            // the delivering thread, so the blocking wait below needs no other executor.
            FutureTarget futureTarget = requestBuilder.submit();
            Drawable drawable = null;
            try {
                // Waits at most 3 seconds. A timeout, interruption or load failure is logged, and
                // get() then returns null.
                drawable = (Drawable) futureTarget.get(3L, TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger2.e("MelodyCompatImageView", "loadFileDrawables " + e);
            }
            return drawable;
        }
    }

    /**
     * Sets the same fields as the other constructor, with value and target in swapped order, so
     * either order works with the same type codes.
     */
    public HearingRequestSupplier(String value, Object target, int type) {
        this.type = type;
        this.value = value;
        this.target = target;
    }
}
