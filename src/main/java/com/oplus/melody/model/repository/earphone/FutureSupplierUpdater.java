/*
 * Acts as a remapping function chosen by mode, with arg holding either a Supplier or a Kotlin
 * Function2. Mode 0 cancels a still-running future before putting in a new one from the supplier,
 * so at most one stays live per key. Mode 1 keeps a running future and builds a new one only when
 * none exists or the old one is done. Other modes pass the key and value straight to the function.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.utils.Logger2;
import app.devicecard.zb.UnitValue;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class FutureSupplierUpdater implements BiFunction {
    // 0 replaces the pending future, 1 reuses a running one, any other value delegates to a function
    public final int mode;
    public final Object arg;

    public FutureSupplierUpdater(Object arg, int mode) {
        this.mode = mode;
        this.arg = arg;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object value) {
        switch (this.mode) {
            case 0:
                Supplier supplier = (Supplier) this.arg;
                String str = (String) key;
                CompletableFuture completableFuture = (CompletableFuture) value;
                if (completableFuture != null && !completableFuture.isDone()) {
                    Logger2.debug("EarphoneRepository", "setFindMode compute old future.cancel!");
                    // With cancel(true) the old future completes with a CancellationException, so
                    // its waiters see a cancellation and not a late result.
                    completableFuture.cancel(true);
                }
                // The supplier is called on every pass through this branch, even when there was no
                // old future.
                return (CompletableFuture) supplier.get();
            case 1:
                Supplier supplier2 = (Supplier) this.arg;
                String str2 = (String) key;
                CompletableFuture runningFuture = (CompletableFuture) value;
                int defaultValue = HearingEnhancementConstants.DEFAULT_VALUE;
                // A done future is replaced, whether it succeeded, failed or was cancelled, so
                // repeat requests join a running future but never reuse a finished one.
                return (runningFuture == null || runningFuture.isDone()) ? (CompletableFuture) supplier2.get() : runningFuture;
            default:
                Function2 function2 = (Function2) this.arg;
                UnitValue unitValue = UnitValue.INSTANCE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (UnitValue.UnitResult) function2.invoke(key, value);
        }
    }
}
