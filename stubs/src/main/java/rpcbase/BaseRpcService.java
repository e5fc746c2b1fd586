package rpcbase;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.heytap.health.rpc.RpcMsg;

/**
 * Stand-in for the health app's RPC SDK service base: the service that the health app binds to
 * send its messages. Its binder accepts no transactions here, since the health app is not present;
 * subclasses decide which callers are allowed and how a message is dispatched.
 */
public abstract class BaseRpcService extends Service {
    protected final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** True when the calling uid may send messages. */
    public abstract boolean isCallerAllowed(int uid);

    /** Handles one message from an allowed caller. */
    public abstract void dispatchMessage(RpcMsg rpcMsg);
}
