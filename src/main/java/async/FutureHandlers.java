/*
 * Provides one shared fallback for failed futures: it logs the throwable and returns null, so the
 * chain continues without a value.
 */
package async;

import java.util.function.Function;

import app.utils.Logger2;

/** Shared handlers for the failures of CompletableFuture chains. */
public final class FutureHandlers {
    /** Logs the failure and completes the chain with no value. */
    public static final Function<Throwable, Object> EXCEPTION_HANDLER = throwable -> {
        Logger2.e("FutureHandlers", "future failed", throwable);
        return null;
    };

    private FutureHandlers() {
    }
}
