package qe;

/**
 * The find-device screen's callback type, which {@code FindDeviceFragment} implements. Nothing in the
 * program calls a member of it, so it declares none.
 */
public interface FindDeviceCallback {
}
