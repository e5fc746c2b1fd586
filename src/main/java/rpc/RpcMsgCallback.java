/*
 * One callback can serve many messages; msgId tells them apart.
 */
package rpc;

/** Told, per message id, whether a message reached the bound RPC API. */
public interface RpcMsgCallback {
    void onResult(int msgId, boolean sent);
}
