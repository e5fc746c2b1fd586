/*
 * Failure handler for a bind or unbind account future. When the error message mentions a timeout,
 * it retries the call once through the reflection helper. The retry's Integer result goes to
 * BindResultConsumer (kind 1), and its failure goes to ErrorHandler (kind 0). Any other error
 * refreshes the fragment's account state with code 2. apply always returns null.
 */
package app.detail3;

import app.executor.FragmentLoader;
import app.task.TypedArg;
import app.common2.BundleFactory;
import app.utils.Logger2;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class BindOrUnbindAccountFunction implements Function {
    public final DetailMainFragment fragment;
    public final FragmentLoader reflectHelper;
    public final String accountId;
    public final boolean bind;

    public BindOrUnbindAccountFunction(DetailMainFragment fragment, FragmentLoader reflectHelper, String accountId, boolean bind) {
        this.fragment = fragment;
        this.reflectHelper = reflectHelper;
        this.accountId = accountId;
        this.bind = bind;
    }

    @Override
    public final Object apply(Object object) {
        TypedArg[] typedArgArray;
        // The argument is the error of the first call, so a non-Throwable argument fails this
        // cast.
        Throwable throwable = (Throwable)object;
        DetailMainFragment detailFragment = this.fragment;
        FragmentLoader helper = this.reflectHelper;
        String account = this.accountId;
        boolean bind = this.bind;
        int defaultCode = DetailMainFragment.DEFAULT_CODE;
        Objects.requireNonNull(detailFragment);
        Logger2.warn("DetailMainFragment", BundleFactory.appendMessage(throwable, new StringBuilder().append("OnBindOrUnbindAccountClick e = ")));
        // On timeout, bindOrUnbindAccount is called again through the reflection helper
        if (throwable.getMessage() != null && throwable.getMessage().contains("TimeoutException")) {
            typedArgArray = new TypedArg[]{new TypedArg(String.class, detailFragment.mViewModel.address), new TypedArg(String.class, account), new TypedArg(Boolean.TYPE, bind)};
            CompletableFuture future = (CompletableFuture)helper.invoke("bindOrUnbindAccount",typedArgArray);
            Logger2.debug("DetailMainFragment", "bindOrUnbindAccount ReflectHelper future2 = "+future);
            // invoke may return null, and then no retry result is handled and the account state is
            // not refreshed.
            if (future != null) {
                future.thenAccept(new BindResultConsumer(detailFragment, bind, 1)).exceptionally(new ErrorHandler(detailFragment, bind, 0));
            }
            return null;
        }
        // Errors that are not timeouts use code 2, the same code ErrorHandler kind 0 uses when the
        // retry fails.
        detailFragment.refreshAccountState(bind, 2);
        return null;
    }
}
