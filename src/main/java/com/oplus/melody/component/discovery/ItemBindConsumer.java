/*
 * Consumer for looked-up values in discovery list and dialog binding, with the kind fixed at
 * construction. Kind 0 binds a list item's image from a device resource config. Kinds 1 and above
 * set a title view's text from a name, falling back to the device name when it is empty. Kind 1
 * also applies a format string.
 */
package com.oplus.melody.component.discovery;

import app.model.banner.DeviceResourceConfig;
import android.text.TextUtils;

import app.model.banner.AnimationStageConfig;
import app.model.banner.DiscoveryStateSet;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import app.config2.ObjectCopier;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

public final class ItemBindConsumer implements Consumer {
    /**
     * Holds the item or device that each branch reads next to the consumed value.
     */
    public final Object extra;
    public final int kind;
    public final Object target;

    public ItemBindConsumer(Object target, ObjectCopier extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                DiscoveryRecycleViewHolder discoveryRecycleViewHolder = (DiscoveryRecycleViewHolder) this.target;
                DiscoveryRecycleItemVO discoveryRecycleItemVO = (DiscoveryRecycleItemVO) this.extra;
                DeviceResourceConfig resourceConfig = (DeviceResourceConfig) obj;
                Objects.requireNonNull(discoveryRecycleViewHolder);
                AnimationStageConfig animationStageConfig = null;
                // Each link in the chain is null-checked, so a missing config, state set or ready
                // state leaves animationStageConfig null.
                if (resourceConfig != null) {
                    DiscoveryStateSet discoveryStates = resourceConfig.getDiscoveryStates();
                    if (discoveryStates != null) {
                        animationStageConfig = discoveryStates.getReadyState();
                    }
                }
                // Only the ready state's image is used; without it bindImage gets null and shows
                // the type's default drawable.
                if (animationStageConfig != null) {
                    MelodyResourceDO imageRes = animationStageConfig.getImageRes();
                    if (imageRes != null) {
                        discoveryRecycleViewHolder.bindImage(imageRes, resourceConfig, discoveryRecycleItemVO);
                        return;
                    }
                }
                discoveryRecycleViewHolder.bindImage(null, resourceConfig, discoveryRecycleItemVO);
                return;
            case 1:
                DiscoveryDialogActivity.TitleHolderA formattedViewState = (DiscoveryDialogActivity.TitleHolderA) this.target;
                EarphoneVO formattedDevice = (EarphoneVO) this.extra;
                String str = (String) obj;
                String nameFormat = formattedViewState.getNameFormat();
                // A null or empty name falls back to the device's own name.
                if (TextUtils.isEmpty(str)) {
                    str = formattedDevice.getName();
                }
                // For example, a format "Connect %s" with the name "Buds" gives "Connect Buds" in
                // the default locale; a null format shows the name unchanged.
                String format = nameFormat != null ? String.format(Locale.getDefault(), nameFormat, new Object[]{str}) : str;
                formattedViewState.titleView.setText(format);
                return;
            default:
                // Every kind other than 0 and 1 sets the name unformatted.
                DiscoveryDialogActivity.ViewState plainViewState = (DiscoveryDialogActivity.TitleHolderB) this.target;
                EarphoneVO plainDevice = (EarphoneVO) this.extra;
                String deviceName = (String) obj;
                Objects.requireNonNull(plainViewState);
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = plainDevice.getName();
                }
                plainViewState.titleView.setText(deviceName);
                return;
        }
    }
}
