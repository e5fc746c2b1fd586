/*
 * Adapts a Kotlin one-argument function into an androidx.lifecycle Observer, so that a single
 * class can serve many observation sites that differ only in an integer kind. Each emitted value
 * reaches onChanged, which switches on kind. It then either passes the value straight to the
 * stored callback after a null check, or hands the callback and value to a static invokeCallback
 * on another class. Kind and callback are fixed at construction and are never changed afterwards,
 * so there is no shared or mutable state between calls or instances.
 */
package app.headset3;

import androidx.lifecycle.Observer;

import com.oplus.melody.alive.component.health.module.HealthActivityDetectModule;
import com.oplus.melody.alive.component.health.module.HealthCalibrationModule;
import com.oplus.melody.alive.component.health.module.HealthNotificationModule;
import com.oplus.melody.alive.component.health.module.HealthSettingsModule;
import com.oplus.melody.ui.component.control.guide.WelleVelFragment;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixDetailActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesDetailActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixListFragment;
import obtatix.ObtaTixItemHolder;
import obtatix.ObtaTixHostFragment;

import app.melody2.HandlerThreads;

import spine.health.SpineHealthFragment;

import app.device.LocalDeviceRepository;

import app.gamemode.GameSetFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.firmware.upgrade.FirmwareUpgradeFragment;

import app.melody2.ZendeDexFragment;

import settings.ToggleHandler;

import settingspage.SettingsPageController;

/**
 * Holds no mutable state, so for a given kind onChanged takes the same path on every emission, and
 * repeated or concurrent deliveries cannot affect one another.
 */
public final class ObserverDispatcher implements Observer {

    /**
     * Selects the branch in onChanged. Values 0 to 28 each have their own case. Every other int,
     * negatives included, lands in the default branch, which behaves like case 28.
     */
    public final int kind;
    /**
     * The function that receives each value. The constructor stores it without checking, so a null
     * callback is accepted here and only surfaces when a direct-forward branch runs its null
     * check.
     */
    public final Function1 callback;

    /**
     * Parameter order is callback first and kind second, the reverse of the field order. Because
     * the types differ, swapping them at a call site fails to compile rather than silently
     * misrouting.
     */
    public ObserverDispatcher(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    /**
     * For LiveData this runs on the main thread. Every case ends in return, so exactly one branch
     * handles each value and no kind falls through into the next.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each kind forwards the value to the callback; the static reads mirror the owning class.
        switch (kind) {
            // Direct-forward path. The null check fails fast with a message naming the parameter
            // instead of a bare failure inside invoke. The value, which may itself be null, is
            // then passed on unchanged.
            case 0: {
                Function1 callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            // Kinds 1 to 4 do not invoke the callback here. They pass both the callback and the
            // value to a static helper on another class, so that class decides what happens, and
            // changing these cases means checking it as well.
            case 1:
                HealthActivityDetectModule.invokeCallback(this.callback, obj);
                return;
            case 2:
                HealthCalibrationModule.invokeCallback(this.callback, obj);
                return;
            case 3:
                HealthNotificationModule.invokeCallback(this.callback, obj);
                return;
            case 4:
                HealthSettingsModule.invokeCallback(this.callback, obj);
                return;
            // Kinds 5 to 9 follow the same check-then-invoke path as kind 0. The callback receives
            // exactly the emitted value.
            case 5: {
                Function1 callback = this.callback;
                int defaultFlags = LocalDeviceRepository.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 6: {
                Function1 callback = this.callback;
                int defaultValue = WelleVelFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 7: {
                Function1 callback = this.callback;
                int defaultValue = GuideEarDetectActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 8: {
                Function1 callback = this.callback;
                int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 9: {
                Function1 callback = this.callback;
                int defaultValue = FirmwareUpgradeFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            // Kinds 10 and 11 delegate to static helpers in the same way as kinds 1 to 4, passing
            // the callback and value unchanged.
            case 10:
                ToggleHandler.invokeCallback(this.callback, obj);
                return;
            case 11:
                SettingsPageController.invokeCallback(this.callback, obj);
                return;
            // Kinds 12 to 15 forward directly, as kind 0 does: null-check the callback, then
            // invoke it once with the value.
            case 12: {
                Function1 callback = this.callback;
                int initialValue = ObtaTixActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 13: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 14: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 15: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            // Kind 16 is the last delegating kind. Every kind from 17 onward, and the default
            // branch, invokes the callback directly.
            case 16:
                ObtaTixItemHolder.invokeCallback(this.callback, obj);
                return;
            case 17: {
                Function1 callback = this.callback;
                int zeroValue = ObtaTixListFragment.ZERO_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 18: {
                Function1 callback = this.callback;
                int zeroValue = ObtaTixListFragment.ZERO_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 19: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixSeriesDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 20: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixHostFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 21: {
                Function1 callback = this.callback;
                int defaultValue = ObtaTixHostFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            // Kind 22 is the plain form of the direct path: check the callback, then invoke it
            // with the value.
            case 22: {
                Function1 callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 23: {
                Function1 callback = this.callback;
                int defaultValue = CustomDressActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 24: {
                Function1 callback = this.callback;
                int defaultValue = GameSetFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 25: {
                Function1 callback = this.callback;
                int defaultValue = ZendeDexFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 26: {
                Function1 callback = this.callback;
                int defaultValue = ZendeDexFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 27: {
                Function1 callback = this.callback;
                HandlerThreads handlerThreads = HandlerThreads.INSTANCE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 28: {
                Function1 callback = this.callback;
                int defaultStatus = SpineHealthFragment.DEFAULT_STATUS;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            // Reached for any kind outside 0 to 28. It forwards directly, so an unexpected kind
            // still delivers its values instead of dropping them or throwing.
            default: {
                Function1 callback = this.callback;
                int defaultStatus = SpineHealthFragment.DEFAULT_STATUS;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
        }
    }
}
