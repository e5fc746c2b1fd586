/*
 * Static slot for the FilterRule.PatchListener that every button listener here calls; it starts
 * null.
 */
package sau.dialog;

public class DialogHolder {
    /**
     * Must be assigned before any dialog button is clicked, since the listeners cast and call it
     * directly.
     */
    public static FilterRule.PatchListener listener = null;
}
