/*
 * Copies two fields of an EarphoneDTO at construction and compares by value. Two infos built from
 * different DTOs with the same ear status and remind flag are equal.
 */
package app.finddevice;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Objects;

/**
 * What the find-device screen follows of the earphone: its in-ear status (play-tone state
 * machine) and whether the safe remind is on (lost-remind switch). Equal values are equal infos,
 * so a distinct-until-changed stream passes only real changes.
 */
public class FindDeviceInfo {
    private final EarStatusDTO earStatus;
    /** Safe remind status 1 means on. */
    public final boolean mSafeRemindEnable;

    public FindDeviceInfo(EarphoneDTO earphone) {
        this.earStatus = earphone.getEarStatus();
        this.mSafeRemindEnable = earphone.getSafeRemindStatus() == 1;
    }

    public EarStatusDTO getEarStatus() {
        return this.earStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals also accepts two null ear statuses; otherwise equality rests on
        // EarStatusDTO's own equals.
        return o instanceof FindDeviceInfo && Objects.equals(this.earStatus, ((FindDeviceInfo) o).earStatus)
                && this.mSafeRemindEnable == ((FindDeviceInfo) o).mSafeRemindEnable;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal infos always share a hash.
        return Objects.hash(this.earStatus, this.mSafeRemindEnable);
    }
}
