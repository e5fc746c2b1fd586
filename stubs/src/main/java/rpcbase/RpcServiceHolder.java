package rpcbase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.heytap.health.rpc.RpcMsg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the health app's RPC SDK client: the connection to the health app's message
 * service named by the intent. The health app is a separate host program that is not installed
 * here, so a message finds no service: it is logged and dropped, and the callback is told so.
 */
public class RpcServiceHolder {
    private static final String TAG = "RpcServiceHolder";
    /** Sends run here, off the caller's thread. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Intent intent;

    public RpcServiceHolder(Context context, Intent intent, int idleTimeout, int retryCount) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.intent = intent;
    }

    public void sendRpc(RpcMsg msg, RpcMsgCallback callback) {
        boolean present = context.getPackageManager().resolveService(intent, 0) != null;
        Log.w(TAG, "sendRpc cid=" + msg.getCid() + " msgId=" + msg.getMsgId()
                + (present ? ": the health app's protocol is not available here" : ": no health app service"));
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
