/*
 * canRequest is always true, so the statement's button always asks for the system permission
 * prompt.
 */
package app.utils2;

/**
 * Whether the zen-mode screen's permission statement may ask for the system prompt
 * (DialogClickListener kind 8) instead of sending the user to the app settings.
 */
public final class LocationInfo {
    private LocationInfo() {
    }

    /**
     * The tree records no earlier refusal for this check, so the prompt may always be asked for;
     * a refusal the system no longer prompts for comes back through the permission result
     * (MelodyCallbackDispatcher), which shows the statement again.
     */
    public static boolean canRequest() {
        return true;
    }
}
