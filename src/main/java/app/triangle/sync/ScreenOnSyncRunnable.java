/*
 * Does one of two jobs picked by constructor. The (boolean, String) form sends the host's screen
 * state to one earphone address, and the (EarphoneActions, boolean) form passes the flag to
 * EarphoneActions.updateState. Each constructor fixes type, so the target always has the type its
 * branch casts to.
 */
package app.triangle.sync;

import android.os.Bundle;

import app.earphone2.EarphoneActions;
import app.utils.AppContext;
import app.utils.Logger2;

import app.common.ToastUtils;

public final class ScreenOnSyncRunnable implements Runnable {
    public final int type;
    public final boolean flag;

    public final Object target;

    public ScreenOnSyncRunnable(EarphoneActions target, boolean flag) {
        this.type = 1;
        this.target = target;
        this.flag = flag;
    }

    public ScreenOnSyncRunnable(boolean flag, String target) {
        this.type = 0;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                boolean isScreenOn = this.flag;
                String address = (String) this.target;
                Bundle bundle = new Bundle();
                // Same encoding as the multi-headset path: 1 when the screen is off, 0 when it is
                // on.
                bundle.putInt("param_host_triangle_is_screen_on", !isScreenOn ? 1 : 0);
                Logger2.debug("SyncExecutor", "syncHostScreenOnInfo 22 isScreenOn = " + isScreenOn);
                ToastUtils.sendBundle(AppContext.context, address, bundle);
                return;
            default:
                EarphoneActions.updateState((EarphoneActions) this.target, this.flag);
                return;
        }
    }
}
