package app.finddevice;

/**
 * What the play-tone state machine reports to the find-device screen.
 */
public interface PlayToneCallback {
    /** The earphone did not enter find mode. */
    void onEnterFindModeFailed(boolean isConnected);

    /**
     * The run ended: 0 an earbud is worn, 1 the tone stopped, 2 the in-ear check timed out, 3 the
     * earphone did not leave find mode.
     */
    void onPlayFinished(int type, boolean isConnected);
}
