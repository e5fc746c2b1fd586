/*
 * Holds the fragment and the requested switch state for ConfirmSwitchDialog; it defines no
 * methods.
 */
package obveto;

public class SwitchConfirmCallback implements ConfirmSwitchDialog.ConfirmListener {

    public final ObveToFragment fragment;

    public final boolean enabled;

    public SwitchConfirmCallback(ObveToFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }
}
