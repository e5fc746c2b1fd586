/*
 * A singleton that turns a scene send outcome into a log line and a toast built from the
 * application context.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import com.ixlalor.twspods.R;

import app.utils.AppContext;
import app.utils.Logger2;
import toast.ToastUtils;

/**
 * Reports the end of a scene send (success or failure, with the scene and the earphone): the
 * scene screen's send result and its Bluetooth-state observer (when Bluetooth goes off mid-send) tell
 * the user in a toast.
 */
public final class ZenSceneHelper {
    private static final ZenSceneHelper INSTANCE = new ZenSceneHelper();

    private ZenSceneHelper() {
    }

    public static ZenSceneHelper getInstance() {
        return INSTANCE;
    }

    /** Reports the send result with its message, the scene name and the earphone address. */
    public void sendResult(boolean succeeded, int messageResId, String sceneName, String address) {
        // The address appears only in the log, masked through maskAddress. The succeeded flag is
        // logged but not shown, because the toast's wording comes from messageResId.
        Logger2.i("ZenSceneHelper", "sendResult " + succeeded + " " + sceneName + " " + Logger2.maskAddress(address));
        // The application context is used, so the toast can be shown without a live screen.
        ToastUtils.showToast(AppContext.context, AppContext.context.getString(R.string.melody_ui_zen_scene_result,
                AppContext.context.getString(messageResId), sceneName));
    }
}
