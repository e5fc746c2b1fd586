/*
 * Find-device permission choices, one from the build flavour and one from RegionUtils.
 */
package app.utils2;

/**
 * Permission decisions of the find-device screen.
 */
public final class PermissionCheckUtils {
    private PermissionCheckUtils() {
    }

    /**
     * Whether the screen records and shows where the earbuds were lost, and so asks for the
     * location permission: the non-export build, whose map is a domestic one.
     */
    public static boolean isLocationRequired() {
        // True only in the non-export build, per AppConfig2.
        return !config.AppConfig2.getInstance().isExport();
    }

    /**
     * After a permanent denial: true sends the user to the app settings, false shows the app's own
     * permission statement (as the zen-mode screen decides, by region).
     */
    public static boolean shouldOpenSettings() {
        // Returns exactly RegionUtils.isLegacyStatementNotRequired, so the region rule decides
        // between settings and the statement.
        return RegionUtils.isLegacyStatementNotRequired();
    }
}
