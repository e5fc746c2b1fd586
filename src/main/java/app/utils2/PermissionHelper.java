/*
 * Decides whether the zen-mode screen shows its own permission statement first, by negating one
 * RegionUtils check; it keeps no state.
 */
package app.utils2;

/**
 * Permission decisions of the zen-mode screen.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Whether the app's own permission statement is shown before the system prompt: where the
     * legacy flow (system prompt, then app settings) does not apply.
     */
    public static boolean shouldShowPermissionDialog() {
        return !RegionUtils.isLegacyStatementNotRequired();
    }
}
