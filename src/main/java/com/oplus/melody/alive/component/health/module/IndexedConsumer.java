/*
 * Adapts a Kotlin Function1 to a java.util.function.Consumer, with an int selector fixed at
 * construction choosing how accept delivers the value. Selectors 0, 1, 2, 10 and 14 pass the
 * callback and the value to a static invokeCallback on another class. Every other selector,
 * including any negative or out-of-range one, calls callback.invoke directly and discards its
 * result.
 */
package com.oplus.melody.alive.component.health.module;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;

import settings.ToggleHandler;

import app.state.ZendeDexController;

public final class IndexedConsumer implements Consumer {

    /**
     * Used by every branch; when it is null, the direct branches throw NullPointerException on
     * invoke.
     */
    public final Function1 callback;
    /**
     * Picks the branch in accept; the constructor performs no range check.
     */
    public final int selector;

    public IndexedConsumer(Function1 callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (this.selector) {
            // Each of the three health modules supplies its own invokeCallback, so whatever
            // happens around the call is decided in that module, not here.
            case 0:
                HealthActivityDetectModule.invokeCallback(this.callback, value);
                return;
            case 1:
                HealthCalibrationModule.invokeCallback(this.callback, value);
                return;
            case 2:
                HealthSettingsModule.invokeCallback(this.callback, value);
                return;
            case 3: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 4: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 5: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 6: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 7: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 8: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 9: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            // Selector 10 routes through ToggleHandler and 14 through ZendeDexController, the two
            // helpers in this switch that lie outside the health modules.
            case 10:
                ToggleHandler.invokeCallback(this.callback, value);
                return;
            case 11: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 12:
                this.callback.invoke(value);
                return;
            case 13: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 14:
                ZendeDexController.invokeCallback(this.callback, value);
                return;
            default: {
                Function1 callback = this.callback;
                callback.invoke(value);
                return;
            }
        }
    }
}
