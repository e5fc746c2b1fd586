package transport;

/**
 * One link of a device, as BaseDevice is told of it when it connects or drops; BaseSppConnection
 * is the one in use.
 */
public interface Channel {
}
