/*
 * Turns a GATT connect state number into a log label. 1, 3, 5, 6, 8 and 9 have names, and every
 * other value prints as IDLE with its number, so 2 gives "IDLE(2)".
 */
package app.state;

/**
 * Names of the GATT connect states, for logs.
 */
public final class ConnectStates {
    private ConnectStates() {
    }

    public static String describe(int state) {
        switch (state) {
            case 1:
                return "CONNECTED_UNEXPECTED";
            case 3:
                return "CONNECTING";
            case 5:
                return "CONNECTED";
            case 6:
                return "CONNECT_FAILED";
            case 8:
                return "RECONNECTING";
            case 9:
                return "RECONNECTED";
            default:
                return "IDLE(" + state + ")";
        }
    }
}
