/*
 * One static flag that starts true until a screen clears it.
 */
package startup;

/**
 * Whether the start-up splash may show; a screen that must not be covered by it (zen mode)
 * switches it off.
 */
public final class StartUpSplash {
    public static boolean enabled = true;

    private StartUpSplash() {
    }
}
