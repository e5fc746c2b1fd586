/*
 * A class that cannot be made from outside, with one static entry point that takes an instance and
 * a game-mode state.
 */
package app.gamemode;

/**
 * Receives the game-mode state of an earphone (MelodyObserverRouter kind 23). What it does with
 * the state is not shown in the tree; no caller creates this class.
 */
public final class GameModeHandler {

    private GameModeHandler() {
    }

    /** Handles a new game-mode state for {@code handler}. */
    public static void onGameModeChanged(GameModeHandler handler, GameModeVO state) {
        throw new IllegalStateException("GameModeHandler.onGameModeChanged is not written");
    }
}
