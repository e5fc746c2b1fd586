/*
 * Checks that the service's messenger carries out command 1001 end to end, the way a bound client
 * would send it. An observer is first placed in the shared static map under "7_3", built from the
 * message's arg1 (7) and its "value" extra (3). After the send, the messenger thread's looper and
 * then the main looper are drained. The observer must then be gone, and exactly one reply with the
 * same what must have reached the client's replyTo handler.
 */
package com.oplus.melody.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.executor.MessengerServerHelper;
import app.executor.MessengerThreadHelper;

/**
 * The alive service's own command 1001 (stop listening by key), sent through the bound messenger
 * as a client does: the listener stored under "arg1_value" is dropped and the client gets a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveServiceTest {

    @Test
    public void stopListenCommandDropsListenerAndReplies() throws Exception {
        // The map is static, so this entry must be in place before the send for the command to
        // have something to remove, and it outlives this test.
        MessengerServerHelper.observers.put("7_3",
                new MessengerServerHelper.ObserverHolder(new MutableLiveData<>(), value -> { }));
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MelodyAliveService.class.getName());
        // onBind's binder is wrapped in a Messenger, so sends go through the service's own
        // incoming handler just as a bound client's would.
        Messenger service = new Messenger(Robolectric.buildService(MelodyAliveService.class, intent).create().get().onBind(intent));
        List<Message> replies = new ArrayList<>();
        // what 1001, arg1 7, arg2 0; with the "value" of 3 added on the next line, the command
        // addresses the key "7_3" seeded above.
        Message msg = Message.obtain(null, 1001, 7, 0);
        msg.getData().putInt("value", 3);
        // Message.obtain(reply) copies the delivered message because the looper recycles a message
        // once its handler returns, and the assertions read it later.
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> replies.add(Message.obtain(reply))));

        service.send(msg);
        // handled on the messenger thread, which posts the reply there again
        shadowOf(MessengerThreadHelper.INSTANCE.getLooper()).idle();
        shadowOf(MessengerThreadHelper.INSTANCE.getLooper()).idle();
        // The main looper is drained last because the replyTo handler runs on it; without this,
        // replies would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MessengerServerHelper.observers.containsKey("7_3"));
        assertEquals(1, replies.size());
        assertEquals(1001, replies.get(0).what);
        assertNotNull(replies.get(0).getData());
    }
}
