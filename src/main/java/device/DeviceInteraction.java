package device;

/**
 * The set of earphone links that a DeviceConnectionImpl drives; DeviceInteractionImpl keeps them
 * by address and reports their events.
 */
public interface DeviceInteraction {
}
