package rpcbase;

import com.heytap.health.rpc.RpcMsg;

/** Stand-in for the health app's RPC SDK: receives the messages that the health app sends. */
public interface RpcListener {
    void onMsgReceived(RpcMsg msg);
}
