/*
 * An immutable holder for the guide fragment, handed to the activity through its GuideHandle
 * interface; target is typed Object, so using it as a fragment needs a cast.
 */
package callback;

import com.oplus.melody.ui.component.control.guide.WelleVelActivity;

/**
 * The controls guide activity's handle on its guide fragment: while it is set, the toolbar's home
 * press goes to the fragment (target) instead of closing the activity.
 */
public final class GuideBackHandle implements WelleVelActivity.GuideHandle {
    public final Object target;

    public GuideBackHandle(Object target) {
        this.target = target;
    }
}
