package app.bluetooth.state;

/**
 * Feature switches of the Bluetooth settings layer.
 */
public class FeatureManager {
    /**
     * Told when a feature switch changes.
     */
    public interface FeatureCallback {
    }
}
