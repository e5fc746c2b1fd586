/*
 * A class with only a private constructor and one static method that takes an instance and a
 * boolean flag.
 */
package app.gamemode;

/**
 * Game-mode target of indicator.b kind 4. No caller in the tree creates it, and what apply does
 * with the flag is not shown.
 */
public final class GameModeManager {

    private GameModeManager() {
    }

    /** Applies the flag to {@code manager}. */
    public static void apply(GameModeManager manager, boolean flag) {
        throw new IllegalStateException("GameModeManager.apply is not written");
    }
}
