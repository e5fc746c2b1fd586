/*
 * Copies the equalizer type unchanged and reduces the connection state to a flag, both once, when
 * the object is built from an earphone record.
 */
package app.melody.equalizer;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone's equalizer type and whether it is connected (state 2).
 */
public class EqualizerState extends ObjectCopier {
    public final int eqType;
    public final boolean connected;

    public EqualizerState(EarphoneDTO earphone) {
        this.eqType = earphone.getEqType();
        this.connected = earphone.getConnectionState() == 2;
    }
}
