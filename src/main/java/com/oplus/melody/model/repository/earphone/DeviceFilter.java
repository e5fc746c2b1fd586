/*
 * A single Predicate whose behaviour is chosen by the integer type given at construction. Each
 * branch casts the tested item and the stored target to the types that branch expects, and a
 * mismatched pair fails with ClassCastException.
 */
package com.oplus.melody.model.repository.earphone;

import android.text.TextUtils;

import app.melody.callbacks.ItemMatcher;

import ble.rssi.DetectionRuleManager;
import ble.rssi.ScanDevice;

import com.oplus.melody.model.db.ZenModeResourceInfo;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import db.ZenModeScene;

import java.util.function.Predicate;

public final class DeviceFilter implements Predicate {
    public final Object target;

    public final int type;

    public DeviceFilter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.type) {
            case 0: {
                return ((Predicate) item).test(this.target);
            }
            // Type 1 passes a scene only when no scene held by the target repository matches it
            // under ItemMatcher mode 3.
            case 1: {
                return !((ZenModeRepository) this.target).scenes.stream().anyMatch(new ItemMatcher(((ZenModeScene) item), 3));
            }
            case 2: {
                ZenModeScene scene = (ZenModeScene) item;
                int zenModeId = ZenModeRepository.ID;
                // A null scene fails before its resource id is read.
                return scene != null && scene.getResId().equals(((ZenModeResourceInfo) this.target).getResId());
            }
            case 3: {
                return ((DetectionRuleManager.DetectionRule) item).shouldFilter((ScanDevice) this.target);
            }
            // Every other type compares MAC addresses with TextUtils.equals, so two null addresses
            // count as equal.
            default:
                return TextUtils.equals(((DeviceInfo) item).getMacAddress(), ((DeviceInfo) this.target).getMacAddress());
        }
    }
}
