/*
 * Runnable for a GattConnection's timeouts. Type 0 fails the executing command with a "Timeout"
 * RuntimeException, clears it and moves on to the next queued command; any other type calls
 * connectGatt.
 */
package app.bluetooth.gatt;

import java.util.Objects;

import app.utils.Logger2;

public final class GattTimeoutTask implements Runnable {
    public final int type;
    public final GattConnection connection;

    public GattTimeoutTask(GattConnection gattConnection, int type) {
        this.type = type;
        this.connection = gattConnection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                GattConnection gattConnection = this.connection;
                Objects.requireNonNull(gattConnection);
                Logger2.debug("m_bt_le.GattConnection", "Timed out!");
                if (gattConnection.executingCommand != null) {
                    if (gattConnection.debugEnabled) {
                        Logger2.debug("m_bt_le.GattConnection", "execute command error Timeout, mExecutingCommand: " + gattConnection.executingCommand);
                    }
                    // Clearing executingCommand after onError makes a late read or write callback
                    // for that command be logged and ignored. processNextCommand runs even when
                    // nothing was executing.
                    gattConnection.executingCommand.onError(new RuntimeException("Timeout"));
                    gattConnection.executingCommand = null;
                }
                gattConnection.processNextCommand();
                return;
            default:
                this.connection.connectGatt();
                return;
        }
    }
}
