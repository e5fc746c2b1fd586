/*
 * Shows a short toast reporting the outcome of an account bind or unbind attempt, as a Runnable
 * that reads the fragment, the direction and a result code captured at construction.
 */
package app.detail3;

import android.widget.Toast;

import com.ixlalor.twspods.R;

public final class BindAccountToast implements Runnable {
    public final DetailMainFragment fragment;
    public final boolean bind;
    public final int result;

    public BindAccountToast(DetailMainFragment detailMainFragment, boolean z, int i) {
        this.fragment = detailMainFragment;
        this.bind = z;
        this.result = i;
    }

    @Override
    public final void run() {
        DetailMainFragment detailMainFragment = this.fragment;
        boolean z = this.bind;
        int i = this.result;
        // Skips the toast when the fragment has no context, for example once it is detached.
        if (detailMainFragment.getContext() != null) {
            // Result 4 picks the success text and 6 the log-in prompt, each in bind or unbind
            // wording; 5 shows the same later text in both directions; any other code shows the
            // failure text. Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(detailMainFragment.getContext(), z ? i == 4 ? R.string.melody_common_bind_account_success : i != 5 ? i == 6 ? R.string.melody_common_try_after_login : R.string.melody_common_bind_account_failed : R.string.melody_common_bind_account_later2 : i == 4 ? R.string.melody_common_unbind_account_success : i != 5 ? i == 6 ? R.string.melody_common_unbind_try_after_login : R.string.melody_common_unbind_account_failed : R.string.melody_common_bind_account_later2, 0).show();
        }
    }
}
