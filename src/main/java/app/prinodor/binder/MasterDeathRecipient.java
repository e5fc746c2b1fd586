/*
 * Death callback, used as a single shared instance, that clears MasterBinderRegistry.masterBinder
 * so the next forwarded call or service lookup connects to the master again.
 */
package app.prinodor.binder;

import android.os.IBinder;

import app.utils.LogUtils;

public final class MasterDeathRecipient implements IBinder.DeathRecipient {
    public static final MasterDeathRecipient INSTANCE = new MasterDeathRecipient();

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        MasterBinderRegistry.masterBinder = null;
        LogUtils.debug("Slave", "sMaster binder died.");
    }
}
