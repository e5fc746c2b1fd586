package com.heytap.health.rpc;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the health app RPC SDK's bound service API (a binder interface): sends one message. */
public interface IRpcService extends IInterface {
    void n(RpcMsg msg) throws RemoteException;
}
