/*
 * A process-wide singleton shared by the scene screen and the send result work posted for it. All
 * fields are volatile, so a write on one thread is seen by readers on other threads. fileInfo has
 * to be set before refresh is called, because that is the only place where sceneUri is worked out
 * from it.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import com.oplus.melody.model.repository.zenmode.ZenModeInfo;

/**
 * Keeps the zen mode sound scene that the earphone holds and the state of the scene send dialog.
 * The zen mode screen (TaskRunnable case 28) stores the file info that the earphone reports and
 * shows {@link #sceneUri} once {@link #refresh()} has worked it out; the send result
 * (ActionRunnable case 3) closes the dialog.
 */
public final class ZenSceneManager {
    private static final ZenSceneManager INSTANCE = new ZenSceneManager();

    /** The zen mode sound file that the earphone last reported. */
    public volatile ZenModeInfo fileInfo;
    /** The scene that the earphone holds, as the zen mode screen shows it; null when none. */
    public volatile String sceneUri;
    /** True while the scene send dialog is open. */
    public volatile boolean dialogShowing;
    /** True while a refresh of the scene screen is due, which makes the send result skip its own. */
    public volatile boolean pendingRefresh;
    /** The dialog that waits for the send result, if any. */
    public volatile ZenSceneDialogHolder pendingDialog;

    private ZenSceneManager() {
    }

    public static ZenSceneManager getInstance() {
        return INSTANCE;
    }

    /** Works out {@link #sceneUri} from the stored file info: the name of the sound file it reports. */
    public void refresh() {
        // fileInfo is read once into a local, so a write from another thread cannot change it
        // between the null check and the read.
        ZenModeInfo info = fileInfo;
        // For example, a null info gives a null sceneUri. Otherwise the reported file name is
        // copied as it is, even when isFileWell is false.
        sceneUri = info != null ? info.getFileName() : null;
    }
}
