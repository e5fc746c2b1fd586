/*
 * An immutable pair of ints, part and fit status, set once by the constructor; no equals is
 * defined, so two results with the same values are still different objects.
 */
package com.oplus.melody.model.repository.earphone;

/**
 * The fit (compactness) detection result of one part of the earphone, as the repository keeps it.
 */
public class CompactnessDetectionDTO {
    private final int mDeviceType;
    private final int mCompactStatus;

    public CompactnessDetectionDTO(int deviceType, int compactStatus) {
        this.mDeviceType = deviceType;
        this.mCompactStatus = compactStatus;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getCompactStatus() {
        return this.mCompactStatus;
    }
}
