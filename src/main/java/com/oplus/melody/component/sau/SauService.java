/*
 * Runs a self-update check each time the service is started, but only when the app may draw
 * overlays. The update checker is built once, with a new-version message, a centred dialog style,
 * a text colour and a recorder listener, and is reused on later starts. Binding is not supported,
 * and the service returns not-sticky.
 */
package com.oplus.melody.component.sau;

import app.common2.LogHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import app.update2.SauCheck;

import com.ixlalor.twspods.R;

import app.utils.Logger2;
import app.utils.AppConfig2;

import app.update.check.UpdateCheckRecorder;

public class SauService extends Service {
    private static final String TAG = "SauService";

    /**
     * Built on the first permitted start command and kept for the life of this service instance.
     */
    public SauCheck sauUpdater;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(TAG, "onCreate: service onCreate ...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(TAG, "onStartCommand");
        // Without overlay permission nothing is built or checked, and the command just returns.
        if (Settings.canDrawOverlays(this)) {
            if (sauUpdater == null) {
                // The message's argument is the version name joined with the suffix " APP".
                String message = getString(R.string.melody_app_sau_dialog_new_version,
                        LogHelper.concat(AppConfig2.getVersionName(this), " APP"));
                sauUpdater = new SauCheck.SauCheckBuilder(this, R.style.COUIAlertDialog_Center)
                        .setTextColor(getResources().getColor(R.color.coui_alert_dialog_content_text_color))
                        .setListener(new UpdateCheckRecorder(this))
                        .setMessage(message)
                        .setType(1)
                        .create();
            }
            sauUpdater.sauCheckSelfUpdate();
        }
        return START_NOT_STICKY;
    }
}
