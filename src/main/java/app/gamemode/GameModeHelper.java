/*
 * Gives the game mode code a shared error handler that logs the failure under the game set
 * screen's tag and returns null.
 */
package app.gamemode;

import app.utils.Logger2;

/**
 * What the earphone mappers do on the game mode screens' behalf.
 */
public final class GameModeHelper {
    private GameModeHelper() {
    }

    /** A failed game mode command is logged; the chain goes on with a null result. */
    public static Object handleError(Throwable e) {
        Logger2.error("GameSetFragment", "game mode command failed", e);
        return null;
    }
}
