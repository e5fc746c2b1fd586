package app.zaldario;

/**
 * A control type of fragment that works in accordance with Type one.
 *
 */
public class ControlTypeOneFragment extends ControlBaseFragment {

    @Override
    public int getControlType() {
        // Type 1 selects the alternate control layout in the base fragment.
        return 1;
    }

}
