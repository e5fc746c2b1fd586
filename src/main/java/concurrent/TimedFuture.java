/*
 * A CompletableFuture that gives up with a TimeoutException if nothing completes it within the
 * given time. It can optionally mirror another stage's outcome. Whichever happens first, the
 * source finishing or the timeout firing, decides the result. Later completions are ignored, as
 * with any CompletableFuture.
 */
package concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A CompletableFuture that fails with {@link TimeoutException} when nothing completes it within
 * the given time; a request waits on it for the earphone's answer.
 */
public class TimedFuture<T> extends CompletableFuture<T> {

    public TimedFuture(long timeout, TimeUnit unit) {
        // The timer starts at construction, so the timeout counts from the moment the future is
        // created, not from when anyone waits on it.
        orTimeout(timeout, unit);
    }

    /** Completes with the source's result, or times out first. */
    public TimedFuture(CompletionStage<? extends T> source, long timeout, TimeUnit unit) {
        this(timeout, unit);
        // The source's value or failure is copied in when it finishes. If the timeout has already
        // fired, this completion has no effect.
        source.whenComplete((value, error) -> complete(this, value, error));
    }

    /** Completes the future with the value, or with the failure when there is one. */
    public static <T> void complete(TimedFuture<T> future, T value, Throwable error) {
        // When a failure is present it wins, even if a value was passed too.
        if (error != null) {
            future.completeExceptionally(error);
        } else {
            future.complete(value);
        }
    }
}
