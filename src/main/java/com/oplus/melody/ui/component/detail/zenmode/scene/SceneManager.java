/*
 * A process-wide singleton holding one flag that SceneReceiver writes and other code reads.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

/**
 * Keeps whether a zen scene is being sent to the earphones; {@link SceneReceiver} updates it from
 * the scene upgrade broadcasts. Manual zen mode cannot be turned on meanwhile.
 */
public final class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();

    /**
     * volatile, so a read on any thread sees the value from the last broadcast.
     */
    private volatile boolean sceneActive;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    public boolean isSceneActive() {
        return sceneActive;
    }

    /**
     * Package-private, so only classes in this package can change the flag.
     */
    void setSceneActive(boolean active) {
        sceneActive = active;
    }
}
