package app.zaldario;

/**
 * A control type of fragment that works in accordance with Type zero.
 *
 */
public class ControlTypeZeroFragment extends ControlBaseFragment {

    @Override
    public int getControlType() {
        // Type 0 is the variant hosted by the neck earphone control screen.
        return 0;
    }
}
