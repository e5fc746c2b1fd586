/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package app.finddevice;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

/**
 * Receives the earphone's in-ear status whenever it changes.
 */
public interface EarStatusListener {
    void onEarStatusChanged(EarStatusDTO earStatus);
}
