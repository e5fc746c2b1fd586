/*
 * Callback pair: one readiness signal and one integer state change notification.
 */
package app.command;

public interface CommandStateListener {
    void onReady();

    void onStateChanged(int state);
}
