/*
 * Serves as the remapping function for Map.compute: it cancels the future already stored under the
 * key if that future is still running, then returns a fresh one from the supplier to be stored.
 */
package repository.gamesound;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class ReplaceFutureFunction implements BiFunction {
    public final Supplier supplier;

    @Override
    public final Object apply(Object obj, Object obj2) {
        Supplier supplier = this.supplier;
        String str = (String) obj;
        CompletableFuture completableFuture = (CompletableFuture) obj2;
        // A null old value means there was no earlier request, and a finished future is left
        // alone.
        if (completableFuture != null && !completableFuture.isDone()) {
            completableFuture.cancel(true);
        }
        return (CompletableFuture) supplier.get();
    }

    public ReplaceFutureFunction(Supplier supplier) {
        this.supplier = supplier;
    }
}
