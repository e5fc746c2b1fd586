package com.oplus.melody.alive.component.health.module;

import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;

import detailpage.DetailFragment;

import earphone.EarphoneHandler;

import app.executor.MessengerClientHelper;

import functions.UnaryCallback;

import hearing.DetailPresenter;

import java.util.function.Consumer;

import app.mydevice.repository.TriangleMyDeviceRepositoryImpl;

import settings.ToggleHandler;

import app.state.ZendeDexController;

import spine.health.SpineHealthFragment;

/**
 * Consumer that forwards a value to a callback. The selector, fixed at construction, picks the
 * branch, and every branch ends by passing the value on unchanged.
 */
public final class IndexedConsumer implements Consumer {

    public final UnaryCallback callback;
    public final int selector;

    public IndexedConsumer(UnaryCallback callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        // Selectors 0, 1, 2, 10, 12 and 14 delegate to a static helper on another class, which
        // receives both the callback and the value. Every other selector calls the callback
        // directly.
        switch (this.selector) {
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
                // Reads MessengerClientHelper.INSTANCE before invoking. The value is not used, but
                // the read makes sure that class is loaded first.
                UnaryCallback callback = this.callback;
                MessengerClientHelper helper = MessengerClientHelper.INSTANCE;
                callback.invoke(value);
                return;
            }
            case 4: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 5: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 6: {
                UnaryCallback callback = this.callback;
                // The token read has no effect on the value passed on; it only touches the named
                // class before the callback runs.
                int token = TriangleMyDeviceRepositoryImpl.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 7: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 8: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 9: {
                UnaryCallback callback = this.callback;
                int token = ControlAutoVolumeActivity.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 10:
                ToggleHandler.invokeCallback(this.callback, value);
                return;
            case 11: {
                UnaryCallback callback = this.callback;
                int token = DetailFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 12:
                EarphoneHandler.invokeCallback(this.callback, value);
                return;
            case 13: {
                UnaryCallback callback = this.callback;
                int token = SpineHealthFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 14:
                ZendeDexController.invokeCallback(this.callback, value);
                return;
            // Any selector other than 0 to 14 lands here, so an out-of-range selector still
            // invokes the callback instead of being dropped.
            default: {
                UnaryCallback callback = this.callback;
                int token = DetailPresenter.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
        }
    }
}
