package app.device;

/**
 * The registry of known earphones; a Listener may be handed to a device to hear of its record.
 */
public class DeviceRegistry {
    /**
     * Told when a device's record changes.
     */
    public interface Listener {
    }
}
