/*
 * Wraps outgoing health RPC messages: text payloads are UTF-8 encoded into an RpcMsg and handed to
 * the dispatcher handler's executor for sending.
 */
package app.earphone.state

import app.rpc.RpcDispatcher
import app.utils.Logger2
import com.heytap.health.rpc.RpcMsg
import org.json.JSONObject

object HealthRpcHelper {

    /**
     * Send health rpc message
     */
    @JvmStatic
    fun sendMessage(sid: Int, cid: Int, msgId: Int, data: String?) {
        Logger2.debug("HealthApiHelper", "send msg sid=$sid, cid=$cid, msgId=$msgId, data=$data", null)
        val msg = RpcMsg(sid, cid, true, msgId, data?.toByteArray(Charsets.UTF_8), null)
        // Throws until RpcDispatcher has a handler.
        val am = RpcDispatcher.handler ?: throw Exception("Call init method first")
        am.executor.execute { am.sendRpc(msg, null) }
    }

    /**
     * Send health rpc message
     */
    @JvmStatic
    fun sendMessage(sid: Int, cid: Int, msgId: Int, data: JSONObject?) {
        // A null JSONObject yields a message with a null payload.
        sendMessage(sid, cid, msgId, data?.toString())
    }
}
