/*
 * Supplies the default behaviour of every health module. init only logs the class name.
 * handleHealthEvent logs the message's sid, cid and message id, asks answer for a reply, and sends
 * one back only when that reply is non-null. Because the base answer is null, a module that does
 * not override answer never replies; MelodyInfoModule is one that does override it.
 */
package com.oplus.melody.alive.component.health.module;

import com.heytap.health.rpc.RpcMsg;

import app.earphone.state.HealthRpcHelper;
import app.utils.Logger2;

import kotlin.jvm.functions.Function1;

/**
 * Base of the feature modules that HealthManager registers for the health app's RPC messages. Each
 * module gets the messages of its command ids (cid) and is initialised once when the health
 * component starts. A message that the module has an answer for is answered under the same sid,
 * cid and message id (HealthRpcHelper); the others are logged.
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
        String answer = answer(msg);
        if (answer != null) {
            HealthRpcHelper.sendMessage(msg.getSid(), msg.getCid(), msg.getMsgId(), answer);
        }
    }

    /** The module's answer to the message, or null when it has none. */
    protected String answer(RpcMsg msg) {
        return null;
    }

    /** Hands an observed change on to the module's callback. */
    public static void forwardChange(Function1 callback, Object value) {
        // The callback's return value is dropped; being static, this lets code that holds no
        // module pass values on.
        callback.invoke(value);
    }
}
