/*
 * Gives access to a single RpcConnection, fixed when the holder is built.
 */
package rpc;

/** Holds the connection that messages to the RPC service go through. */
public class RpcServiceHolder {
    public final RpcConnection connection;

    public RpcServiceHolder(RpcConnection connection) {
        this.connection = connection;
    }
}
