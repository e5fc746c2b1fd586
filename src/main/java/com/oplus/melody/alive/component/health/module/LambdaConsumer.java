package com.oplus.melody.alive.component.health.module;

import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;

import wellevel.CustomEqViewModel;

import detailpage.DetailFragment;

import earphonestate.EarphoneStateHandler;

import app.executor.MessengerClientHelper;

import functions.UnaryCallback;

import hearing.DetailPresenter;
import hearing.EarScanFragment;

import java.util.function.Consumer;

import app.mydevice.repository.TriangleMyDeviceRepositoryImpl;

import obtatix.ObtaTixDetailFragment;

import spine.health.SpineHealthFragment;

import melody.whitelist.WhitelistDownloader;

/**
 * Consumer that forwards a value to a callback. The selector, fixed at construction, picks the
 * branch, and every branch delivers the value unchanged.
 */
public final class LambdaConsumer implements Consumer {
    public final UnaryCallback callback;
    public final int selector;

    public LambdaConsumer(UnaryCallback callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        // Selector 0 goes through HealthSettingsModule.invokeListener and selector 11 through
        // EarphoneStateHandler. Every other selector calls the callback directly.
        switch (this.selector) {
            case 0:
                HealthSettingsModule.invokeListener(this.callback, value);
                return;
            case 1: {
                UnaryCallback callback = this.callback;
                // The singleton read is unused. It only makes sure that class is loaded before the
                // callback runs.
                MessengerClientHelper helper = MessengerClientHelper.INSTANCE;
                callback.invoke(value);
                return;
            }
            case 2: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 3: {
                UnaryCallback callback = this.callback;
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
                ObtaTixConstants constants = ObtaTixConstants.INSTANCE;
                callback.invoke(value);
                return;
            }
            case 6: {
                UnaryCallback callback = this.callback;
                // Touches the downloader companion instance before the callback runs; the value
                // passed on is unaffected.
                WhitelistDownloader.Companion companion = WhitelistDownloader.Companion.INSTANCE;
                callback.invoke(value);
                return;
            }
            case 7: {
                UnaryCallback callback = this.callback;
                int token = TriangleMyDeviceRepositoryImpl.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 8: {
                UnaryCallback callback = this.callback;
                // The INIT_TOKEN reads in this and the following branches do not change what the
                // callback receives.
                int token = CustomEqViewModel.DetailHolder.Defaults.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 9: {
                UnaryCallback callback = this.callback;
                int token = ObtaTixDetailFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 10: {
                UnaryCallback callback = this.callback;
                int token = DetailFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 11:
                EarphoneStateHandler.invokeCallback(this.callback, value);
                return;
            case 12: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 13: {
                UnaryCallback callback = this.callback;
                callback.invoke(value);
                return;
            }
            case 14: {
                UnaryCallback callback = this.callback;
                int token = SpineHealthFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            case 15: {
                UnaryCallback callback = this.callback;
                int token = EarScanFragment.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
            // Selector 16 and any unknown selector reach this branch, which still invokes the
            // callback.
            default: {
                UnaryCallback callback = this.callback;
                int token = DetailPresenter.INIT_TOKEN;
                callback.invoke(value);
                return;
            }
        }
    }
}
