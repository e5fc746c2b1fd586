/*
 * Adapts a Kotlin function to a LiveData Observer, so that one class serves many observation
 * sites, chosen by an integer type. Each change reaches onChanged. That method either invokes the
 * function with the new value, or passes the function and value to a static helper of another
 * class (types 2, 3, 4, 11, 12 and 28). Any type without its own case falls to the default branch,
 * which behaves like the direct ones.
 */
package wrappers;

import androidx.lifecycle.Observer;

import com.oplus.melody.alive.component.health.module.BaseHealthModule;
import com.oplus.melody.alive.component.health.module.HealthNotificationModule;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;

import app.formatting.ChannelController;
import settings.ToggleHandler;

import settingspage.SettingsPageController;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackObserver implements Observer {
    /**
     * Selects the branch in onChanged; fixed at construction.
     */
    public final int type;
    /**
     * Receives every value for the observer's whole lifetime.
     */
    public final Function1 callback;

    /**
     * The arguments come in the order callback then type, the reverse of the field order.
     */
    public CallbackObserver(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        switch (type) {
            case 0:
                // Direct form: check the function, then call it with the value; the result of
                // invoke is discarded.
                Function1 callback = this.callback;
                // The check throws at once when callback is null, before invoke is reached.
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                break;
            case 1:
                Function1 callback0 = this.callback;
                Intrinsics.checkNotNullParameter(callback0, "$tmp0");
                callback0.invoke(o);
                break;
            case 2:
                // Delegated form: the function and value go to a static helper, and this observer
                // makes no check of its own.
                BaseHealthModule.forwardChange(this.callback, o);
                break;
            case 3:
                HealthNotificationModule.forwardStateChange(this.callback, o);
                break;
            case 4:
                HealthNotificationModule.forwardValueChange(this.callback, o);
                break;
            case 5:
                Function1 callback1 = this.callback;
                Intrinsics.checkNotNullParameter(callback1, "$tmp0");
                callback1.invoke(o);
                break;
            case 6:
                Function1 callback2 = this.callback;
                // As in case 10, a static value of another class is read here but not passed on;
                // the call itself matches case 0.
                ObtaTixConstants constants = ObtaTixConstants.INSTANCE;
                Intrinsics.checkNotNullParameter(callback2, "$tmp0");
                callback2.invoke(o);
                break;
            case 7:
                Function1 callback3 = this.callback;
                Intrinsics.checkNotNullParameter(callback3, "$tmp0");
                callback3.invoke(o);
                break;
            case 8:
                Function1 callback4 = this.callback;
                Intrinsics.checkNotNullParameter(callback4, "$tmp0");
                callback4.invoke(o);
                break;
            case 9:
                Function1 callback5 = this.callback;
                Intrinsics.checkNotNullParameter(callback5, "$tmp0");
                callback5.invoke(o);
                break;
            case 10:
                Function1 callback6 = this.callback;
                int id4 = ControlAutoVolumeActivity.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(callback6, "$tmp0");
                callback6.invoke(o);
                break;
            case 11:
                ToggleHandler.invokeCallback(this.callback, o);
                break;
            case 12:
                SettingsPageController.forwardChange(this.callback, o);
                break;
            case 13:
                Function1 callback7 = this.callback;
                Intrinsics.checkNotNullParameter(callback7, "$tmp0");
                callback7.invoke(o);
                break;
            case 14:
                Function1 callback8 = this.callback;
                Intrinsics.checkNotNullParameter(callback8, "$tmp0");
                callback8.invoke(o);
                break;
            case 15:
                Function1 callback9 = this.callback;
                Intrinsics.checkNotNullParameter(callback9, "$tmp0");
                callback9.invoke(o);
                break;
            case 16:
                // Types 16, 23 and 24 call the function without the check, so a null callback
                // fails with NullPointerException at the call.
                this.callback.invoke(o);
                break;
            case 17:
                Function1 callback10 = this.callback;
                Intrinsics.checkNotNullParameter(callback10, "$tmp0");
                callback10.invoke(o);
                break;
            case 18:
                Function1 callback11 = this.callback;
                Intrinsics.checkNotNullParameter(callback11, "$tmp0");
                callback11.invoke(o);
                break;
            case 19:
                Function1 callback12 = this.callback;
                Intrinsics.checkNotNullParameter(callback12, "$tmp0");
                callback12.invoke(o);
                break;
            case 20:
                Function1 callback13 = this.callback;
                Intrinsics.checkNotNullParameter(callback13, "$tmp0");
                callback13.invoke(o);
                break;
            case 21:
                Function1 callback14 = this.callback;
                Intrinsics.checkNotNullParameter(callback14, "$tmp0");
                callback14.invoke(o);
                break;
            case 22:
                Function1 callback15 = this.callback;
                Intrinsics.checkNotNullParameter(callback15, "$tmp0");
                callback15.invoke(o);
                break;
            case 23:
                this.callback.invoke(o);
                break;
            case 24:
                this.callback.invoke(o);
                break;
            case 25:
                Function1 callback16 = this.callback;
                Intrinsics.checkNotNullParameter(callback16, "$tmp0");
                callback16.invoke(o);
                break;
            case 26:
                Function1 callback17 = this.callback;
                Intrinsics.checkNotNullParameter(callback17, "$tmp0");
                callback17.invoke(o);
                break;
            case 27:
                Function1 callback18 = this.callback;
                Intrinsics.checkNotNullParameter(callback18, "$tmp0");
                callback18.invoke(o);
                break;
            case 28:
                ChannelController.forwardChange(this.callback, o);
                break;
            default:
                // Any type not listed, including negative values or values above 28, lands here
                // and acts like a direct branch.
                Function1 callback19 = this.callback;
                Intrinsics.checkNotNullParameter(callback19, "$tmp0");
                callback19.invoke(o);
                break;
        }
    }
}
