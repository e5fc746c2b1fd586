/*
 * Keeps one process-wide instance whose router, built once with case 10, receives each screen
 * state as given, null included.
 */
package managers;

import observer.MelodyObserverRouter;

/**
 * Hands each change of the host screen state to the triangle headsets, through the router's
 * screen-state case.
 */
public final class ScreenStateManager {
    private static final ScreenStateManager INSTANCE = new ScreenStateManager();

    private final MelodyObserverRouter router = new MelodyObserverRouter(this, 10);

    public static ScreenStateManager getInstance() {
        return INSTANCE;
    }

    public void onScreenStateChanged(Boolean isScreenOn) {
        router.onChanged(isScreenOn);
    }
}
