package device.connection;

/**
 * The connection layer that DeviceConnectionManager holds; DeviceConnectionImpl is the one in use.
 */
public interface DeviceConnection {
}
