/*
 * A listener that receives the new connection state of the shown earphones, which may be null.
 */
package detail;

/** Told when the connection state of the earphones that a detail page shows changes. */
public interface DetailConnectionListener {
    void onConnectionChange(Integer state);
}
