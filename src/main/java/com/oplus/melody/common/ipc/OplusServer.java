/*
 * Runs a Messenger-based hub service in which clients register their reply Messenger under an id,
 * and each broadcast is copied to every registered client that is still alive. Broadcasts arrive
 * either as handler messages or as intent extras passed to onStartCommand, and both paths end in
 * dispatchMessage. Dispatch prunes dead clients and also hands the message data to c_2.a_2.a.a.
 * Once no clients remain, it starts FakeClientService.
 */
package com.oplus.melody.common.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import w8.c_2;

import x8.d_2;
import app.utils.Logger2;

public class OplusServer extends Service {
    public static final int DEFAULT_ID;
    /**
     * Registered clients are keyed by the id in arg1, and the map's iterator tolerates the
     * removals that dispatchMessage makes while looping.
     */
    public final ConcurrentHashMap<Integer, Messenger> clients = new ConcurrentHashMap<>();
    public final Handler handler = new IncomingHandler();
    public final Messenger messenger = new Messenger(handler);

    static {
        DEFAULT_ID = 0;
    }

    public final void dispatchMessage(Message msg) {
        try {
            // Works from a copy because the Looper may recycle msg once handleMessage returns.
            Message src = Message.obtain(msg);
            Iterator<Map.Entry<Integer, Messenger>> iterator = clients.entrySet().iterator();
            while (iterator.hasNext()) {
                Messenger client = iterator.next().getValue();
                if (client == null) {
                    continue;
                }
                if (!client.getBinder().pingBinder()) {
                    iterator.remove();
                    continue;
                }
                // Each send gets its own Message, since a Message that has been queued or sent
                // must not be reused.
                Message message = new Message();
                message.copyFrom(src);
                client.send(message);
            }
            Message copy = new Message();
            copy.copyFrom(src);
            c_2.a_2.a.a(copy.getData());
            // Checked after pruning, so it fires both when no client ever registered and when
            // every registered client has died.
            if (clients.size() == 0) {
                Logger2.e("OplusServer", "client is crashed, start");
                Intent intent = new Intent(getPackageName() + ".intent.action.FAKE_CLIENT_SERVICE");
                intent.setClassName(d_2.a, "com.oplus.melody.ipc.FakeClientService");
                s8.d_2.p(this, intent);
            }
        } catch (RemoteException e) {
            Logger2.d("OplusServer", "remote exception " + e.toString());
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Message obtain = Message.obtain(handler, 2);
                obtain.replyTo = messenger;
                obtain.setData(extras);
                dispatchMessage(obtain);
            }
        }
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it.
        return 2;
    }

    public class IncomingHandler extends Handler {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            int what = msg.what;
            int clientId = msg.arg1;
            // Codes: 1 registers msg.replyTo under arg1, -1 unregisters arg1 and 2 dispatches,
            // while any other value is ignored.
            if (what != -1) {
                if (what != 1) {
                    if (what == 2) {
                        OplusServer.this.dispatchMessage(msg);
                        return;
                    }
                    return;
                }
                OplusServer.this.clients.put(clientId, msg.replyTo);
                return;
            }
            OplusServer.this.clients.remove(clientId);
        }
    }
}
