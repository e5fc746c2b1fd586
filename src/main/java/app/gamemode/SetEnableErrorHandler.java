/*
 * Error handler for a failed game-mode enable call: it logs the enable value that was requested
 * and returns null as the fallback result.
 */
package app.gamemode;

import java.util.function.Function;

import app.utils.Logger2;

public final class SetEnableErrorHandler implements Function {

    public final boolean enable;

    public SetEnableErrorHandler(boolean enable) {
        this.enable = enable;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        boolean enabled = this.enable;
        Throwable error = (Throwable) obj;
        int index = GameSetFragment.DEFAULT_INDEX;
        Logger2.error("GameSetFragment", "setGameModeEnable enable:" + enabled + " exception ");
        return null;
    }
}
