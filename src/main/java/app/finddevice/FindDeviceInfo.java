package app.finddevice;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Objects;

/**
 * What the play-tone state machine follows of the earphone: its in-ear status. Equal statuses are
 * equal infos, so a distinct-until-changed stream passes only real changes.
 */
public class FindDeviceInfo {
    private final EarStatusDTO earStatus;

    public FindDeviceInfo(EarphoneDTO earphone) {
        this.earStatus = earphone.getEarStatus();
    }

    public EarStatusDTO getEarStatus() {
        return this.earStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FindDeviceInfo && Objects.equals(this.earStatus, ((FindDeviceInfo) o).earStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.earStatus);
    }
}
