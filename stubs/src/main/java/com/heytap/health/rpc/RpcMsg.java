package com.heytap.health.rpc;

/**
 * Stand-in for the health app's RPC SDK message (com.heytap.health.rpc.RpcMsg): one message
 * between this app and the health app, addressed by service id (sid), command id (cid) and
 * message id, with an optional byte payload.
 */
public class RpcMsg {
    private final int sid;
    private final int cid;
    private final int msgId;
    private final byte[] data;

    public RpcMsg(int sid, int cid, boolean needResponse, int msgId, byte[] data, android.os.Bundle extras) {
        this.sid = sid;
        this.cid = cid;
        this.msgId = msgId;
        this.data = data;
    }

    public int getSid() {
        return sid;
    }

    public int getCid() {
        return cid;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getData() {
        return data;
    }
}
