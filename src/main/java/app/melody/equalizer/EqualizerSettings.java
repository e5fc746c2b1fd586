/*
 * Reads two flags from an earphone record once, at construction; both fields are final, so a later
 * change on the earphone needs a new instance built from a fresh record.
 */
package app.melody.equalizer;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone's bass engine state as the equalizer screen shows it: usable only while connected
 * (state 2), on only when its status is exactly 1.
 */
public class EqualizerSettings extends ObjectCopier {
    private final boolean connected;
    private final boolean bassEngineOn;

    /**
     * The record must not be null; any connection state other than 2 and any bass status other
     * than 1 read as false.
     */
    public EqualizerSettings(EarphoneDTO earphone) {
        this.connected = earphone.getConnectionState() == 2;
        this.bassEngineOn = earphone.getBassEngineStatus() == 1;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean bassEngineOpened() {
        return this.bassEngineOn;
    }
}
