/*
 * Started by OplusServer when it has no live clients, this service registers a logging callback
 * under FAKE_CLIENT in c_2.a_2.a.a while it runs and removes it on destroy. It refuses binding.
 */
package com.oplus.melody.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import w8.b_2;
import w8.c_2;

import app.utils.Logger2;

public class FakeClientService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        c_2.a_2.a.a.remove("FAKE_CLIENT");
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.e("FakeClientService", "fake client service start");
        b_2 callback = new b_2() {
            @Override
            public void a(Bundle bundle) {
                Logger2.e("FakeClientService", "fake client service start");
            }
        };
        c_2.a_2.a.a.put("FAKE_CLIENT", callback);
        super.onStartCommand(intent, flags, startId);
        // Returns START_NOT_STICKY, so the system will not restart the service after killing it.
        return 2;
    }
}
