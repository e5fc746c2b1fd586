/*
 * Runs one of several posted actions, chosen by kind, on whatever thread it is posted to; the
 * target is stored untyped and cast to what the kind expects.
 */
package handler;

import com.ixlalor.twspods.R;

import app.noisereduction.NoiseReductionController;
import toast.ToastUtils;

/**
 * Actions posted to a view or the main thread; kind selects the action.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // An unknown kind throws when run, not when built, so it shows up only after posting.
        switch (this.kind) {
            case 3: {
                // A mode click failed (not cancelled by the user): the generic failure is shown.
                NoiseReductionController.NoiseReductionCallback callback = (NoiseReductionController.NoiseReductionCallback) this.target;
                ToastUtils.show(callback.controller.mContext, R.string.melody_ui_detail_main_set_noise_reduction_failed);
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
