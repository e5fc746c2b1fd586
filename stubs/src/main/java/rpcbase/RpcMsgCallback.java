package rpcbase;

/** Stand-in for the health app's RPC SDK: told whether a sent message was delivered. */
public interface RpcMsgCallback {
    void onResult(boolean delivered);
}
