package app.quareto;

/**
 * The Bluetooth core service as the command managers hold it; they cast it to
 * HeadsetCoreService to send packets.
 */
public interface CoreService {
}
