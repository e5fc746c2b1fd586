/*
 * Drives HeadsetRpcMsgService.dispatchMessage and observes the results through RpcDispatcher's
 * static listeners, executor and handler. The first test adds a recording listener and waits on
 * the shared executor. The second swaps the static handler for one whose sendRpc records the
 * answer. It waits on both executors, then puts the original handler back. The @After removes the
 * listener, so the static list does not grow from test to test.
 */
package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.heytap.health.rpc.RpcMsg;
import com.oplus.melody.alive.service.HeadsetRpcMsgService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rpcbase.RpcListener;
import rpcbase.RpcMsgCallback;
import rpcbase.RpcServiceHolder;

/**
 * A message the health app sends to the headset RPC service reaches every registered listener; the
 * health module answers the ask for the device information with the earphones.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcMessageDispatchTest {
    private final List<RpcMsg> received = new ArrayList<>();
    /**
     * A method reference made once gives a single listener object, so the instance added in the
     * test is the same one unregister removes.
     */
    private final RpcListener listener = received::add;

    @After
    public void unregister() {
        RpcDispatcher.listeners.remove(listener);
    }

    @Test
    public void dispatchedMessageReachesListeners() throws Exception {
        RpcDispatcher.listeners.add(listener);
        HeadsetRpcMsgService service = Robolectric.buildService(HeadsetRpcMsgService.class).create().get();
        // assertSame later checks that this very object reaches the listener, not an equal copy.
        RpcMsg msg = new RpcMsg(1, 3, false, 42, new byte[]{1}, null);

        service.dispatchMessage(msg);
        // Messages are handled one at a time on the shared executor; waiting for a later task
        // waits for this one.
        RpcDispatcher.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);

        assertEquals(1, received.size());
        assertSame(msg, received.get(0));
    }

    @Test
    public void deviceInfoAskIsAnsweredWithTheEarphones() throws Exception {
        // The health module starts with the Bluetooth part, as the app starts.
        ConnectedEarphone.connect();
        // The real handler is kept and restored in finally, so later tests see the static handler
        // as it was.
        RpcServiceHolder healthApp = RpcDispatcher.handler;
        List<RpcMsg> answers = new ArrayList<>();
        // Only sendRpc is replaced, so the answer is captured instead of sent; the handler's own
        // executor still exists and is waited on below.
        RpcDispatcher.handler = new RpcServiceHolder(RuntimeEnvironment.getApplication(), new Intent(), 0, 4) {
            @Override
            public void sendRpc(RpcMsg msg, RpcMsgCallback callback) {
                answers.add(msg);
            }
        };
        try {
            HeadsetRpcMsgService service = Robolectric.buildService(HeadsetRpcMsgService.class).create().get();
            // This message's cid 5 and msgId 43 are what the answer must echo back.
            service.dispatchMessage(new RpcMsg(2, 5, true, 43, null, null));
            RpcDispatcher.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            // The answer goes out through the handler's executor, a second queue after the
            // dispatcher's. Both queues are drained in order before the answers are read.
            RpcDispatcher.handler.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);

            RpcMsg answer = answers.get(0);
            assertEquals(5, answer.getCid());
            assertEquals(43, answer.getMsgId());
            // The answer's payload is decoded as UTF-8 and only has to contain the connected
            // earphone's address.
            assertTrue(new String(answer.getData(), StandardCharsets.UTF_8).contains(ConnectedEarphone.ADDRESS));
        } finally {
            RpcDispatcher.handler = healthApp;
        }
    }
}
