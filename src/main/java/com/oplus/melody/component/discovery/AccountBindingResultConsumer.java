/*
 * Receives the integer result code of an account bind or unbind call for an account-binding view
 * state, logs it, and hands the result to the main thread for the UI update.
 */
package com.oplus.melody.component.discovery;

import java.util.Objects;
import java.util.function.Consumer;

import app.executor.ThreadPools;
import app.utils.Logger2;

public final class AccountBindingResultConsumer implements Consumer<Integer> {
    public final DiscoveryDialogActivity.AccountBindingViewState viewState;

    public AccountBindingResultConsumer(
            final DiscoveryDialogActivity.AccountBindingViewState viewState) {
        this.viewState = viewState;
    }

    @Override
    public void accept(final Integer integer) {
        DiscoveryDialogActivity.AccountBindingViewState accountBindingViewState = viewState;
        Integer num = integer;
        Objects.requireNonNull(accountBindingViewState);
        Logger2.i("DiscoveryDialogActivity", "AccountBindingViewState bindOrUnbindAccount resultCode is " + num);
        // The task is built with type 0, so it runs the account-binding branch of
        // DiscoveryViewStateTask on the main thread.
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new DiscoveryViewStateTask(accountBindingViewState, num, 0));
    }
}
