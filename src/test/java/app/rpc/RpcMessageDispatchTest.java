package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.heytap.health.rpc.RpcMsg;
import com.oplus.melody.alive.service.HeadsetRpcMsgService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rpcbase.RpcListener;

/** A message the health app sends to the headset RPC service reaches every registered listener. */
@RunWith(RobolectricTestRunner.class)
public class RpcMessageDispatchTest {
    private final List<RpcMsg> received = new ArrayList<>();
    private final RpcListener listener = received::add;

    @After
    public void unregister() {
        RpcDispatcher.listeners.remove(listener);
    }

    @Test
    public void dispatchedMessageReachesListeners() throws Exception {
        RpcDispatcher.listeners.add(listener);
        HeadsetRpcMsgService service = Robolectric.buildService(HeadsetRpcMsgService.class).create().get();
        RpcMsg msg = new RpcMsg(1, 3, false, 42, new byte[]{1}, null);

        service.dispatchMessage(msg);
        // Messages are handled one at a time on the shared executor; waiting for a later task
        // waits for this one.
        RpcDispatcher.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);

        assertEquals(1, received.size());
        assertSame(msg, received.get(0));
    }
}
