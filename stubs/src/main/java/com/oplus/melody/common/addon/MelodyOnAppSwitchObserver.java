package com.oplus.melody.common.addon;

/**
 * Stand-in for the vendor OS add-on's app-switch callback
 * (com.oplus.melody.common.addon.MelodyOnAppSwitchObserver): each event does nothing unless
 * overridden.
 */
public abstract class MelodyOnAppSwitchObserver {
    public void onActivityEnter(MelodyAppEnterInfo info) {
    }

    public void onActivityExit(MelodyAppExitInfo info) {
    }

    public void onAppEnter(MelodyAppEnterInfo info) {
    }

    public void onAppExit(MelodyAppExitInfo info) {
    }
}
