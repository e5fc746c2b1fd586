package com.oplus.melody.alive.component.health.module;

import com.heytap.health.rpc.RpcMsg;

import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Base of the feature modules that HealthManager registers for the health app's RPC messages. Each
 * module gets the messages of its command ids (cid) and is initialised once when the health
 * component starts. What the health app sends in each message is not known from this tree, so a
 * module logs the messages it receives.
 */
public abstract class BaseHealthModule {

    /** Called once by HealthManager.init, after the RPC connection has been created. */
    public void init() {
        Logger2.i(getClass().getSimpleName(), "init");
    }

    /** Handles one message from the health app whose cid belongs to this module. */
    public void handleHealthEvent(RpcMsg msg) {
        Logger2.i(getClass().getSimpleName(), "handleHealthEvent sid=" + msg.getSid() + " cid=" + msg.getCid()
                + " msgId=" + msg.getMsgId());
    }

    /** Hands an observed change on to the module's callback. */
    public static void forwardChange(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
