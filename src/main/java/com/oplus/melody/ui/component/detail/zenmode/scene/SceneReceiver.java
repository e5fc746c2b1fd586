/*
 * Turns the scene upgrade broadcast into SceneManager's active flag. Other actions are only
 * logged.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.utils.Logger2;

/**
 * Receives the zen scene upgrade broadcasts (ZenModeUpgradeListener: "stage" 0 start, 1 progress,
 * 2 finish) and the scene notification clicks, and records in {@link SceneManager} whether a scene
 * is being sent.
 */
public class SceneReceiver extends BroadcastReceiver {
    private static final String TAG = "SceneReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, and the flag keeps its previous value.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger2.debug(TAG, "onReceive " + action);
        if ("com.oplus.melody.ui.zenmode.scene.OTA_LISTENER".equals(action)) {
            // A missing extra counts as stage 2, meaning finished.
            int stage = intent.getIntExtra("stage", 2);
            // For example, stage 0 or 1 gives true, while 2 or any other value, such as 5, gives
            // false.
            SceneManager.getInstance().setSceneActive(stage == 0 || stage == 1);
        }
    }
}
