/*
 * Forwards a binder-death notification to the wrapped service connection, which resets the agent's
 * binding state and may rebind.
 */
package mydevice.agent;

import android.os.IBinder;

public final class AgentDeathRecipient implements IBinder.DeathRecipient {
    private final MyDeviceInterfaceAgent.MyDeviceServiceConnection serviceConnection;

    @Override
    public final void binderDied() {
        serviceConnection.onBinderDied();
    }

    public AgentDeathRecipient(MyDeviceInterfaceAgent.MyDeviceServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }
}
