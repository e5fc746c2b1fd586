/*
 * Only groups two nested interfaces; the private constructor keeps the outer class from being
 * instantiated.
 */
package wellevel;

/**
 * The two parties of the guide's exit button: the listener that closes the guide and the earbud
 * item the guide runs for.
 */
public final class WelleVelHelper {
    private WelleVelHelper() {
    }

    /** Closes the guide. */
    public interface Listener {
        void dismiss();
    }

    /** The earbud the guide is shown for. */
    public interface GuideItem {
        String getAddress();

        String getProductId();
    }
}
