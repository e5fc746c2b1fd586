package com.oplus.melody.ui.component.detail.zenmode.scene;

/**
 * Reports the end of a scene send (success or failure, with the scene and the earphone). Its
 * callers (the ear-status observer's scene case, the discovery indicator's send-result case) are
 * cases that no caller in the tree creates, so what the report does is not written.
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
        throw new IllegalStateException("ZenSceneHelper.sendResult is not written");
    }
}
