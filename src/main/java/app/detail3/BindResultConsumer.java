/*
 * Consumer for the Integer result of a bind or unbind future. It hands the result, with the bind
 * flag, to the fragment's refreshAccountState and logs it.
 */
package app.detail3;

import app.utils.Logger2;

import java.util.Objects;
import java.util.function.Consumer;

public final class BindResultConsumer implements Consumer {
    public final DetailMainFragment fragment;
    public final boolean bind;
    public final int kind;

    public BindResultConsumer(DetailMainFragment fragment, boolean bind, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.bind = bind;
    }

    @Override
    public final void accept(Object o) {
        // Kind 0 and every other kind run identical steps; BindOrUnbindAccountFunction creates
        // kind 1.
        if (this.kind != 0) {
            DetailMainFragment detailFragment = this.fragment;
            boolean bind = this.bind;
            // The cast requires an Integer, or null, from the future.
            Integer result = (Integer) o;
            int defaultCode = DetailMainFragment.DEFAULT_CODE;
            Objects.requireNonNull(detailFragment);
            detailFragment.refreshAccountState(bind, result);
            Logger2.debug("DetailMainFragment", "OnBindOrUnbindAccountClick isSuccess = "+result);
            return;
        }
        DetailMainFragment detailFragment = this.fragment;
        boolean bind = this.bind;
        Integer result = (Integer) o;
        int defaultCode = DetailMainFragment.DEFAULT_CODE;
        Objects.requireNonNull(detailFragment);
        detailFragment.refreshAccountState(bind, result);
        Logger2.debug("DetailMainFragment", "OnBindOrUnbindAccountClick isSuccess = "+result);
    }
}
