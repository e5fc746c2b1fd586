package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.Objects;

/**
 * Where the buds and the case are. Each bud's status has bit 1 set when it is in the case and bit 2
 * when it is in the ear; the case's status is 4 while its cover is open.
 */
public class EarStatusDTO extends ObjectCopier {
    private int mLeftStatus;
    private int mRightStatus;
    private int mBoxStatus;

    public int getLeftStatus() {
        return this.mLeftStatus;
    }

    public void setLeftStatus(int leftStatus) {
        this.mLeftStatus = leftStatus;
    }

    public int getRightStatus() {
        return this.mRightStatus;
    }

    public void setRightStatus(int rightStatus) {
        this.mRightStatus = rightStatus;
    }

    public int getBoxStatus() {
        return this.mBoxStatus;
    }

    public void setBoxStatus(int boxStatus) {
        this.mBoxStatus = boxStatus;
    }

    public boolean bothInEar() {
        return (mLeftStatus & 2) != 0 && (mRightStatus & 2) != 0;
    }

    public boolean leastOneInEar() {
        return (mLeftStatus & 2) != 0 || (mRightStatus & 2) != 0;
    }

    public boolean bothNotInEar() {
        return !leastOneInEar();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EarStatusDTO)) {
            return false;
        }
        EarStatusDTO that = (EarStatusDTO) o;
        return mLeftStatus == that.mLeftStatus && mRightStatus == that.mRightStatus && mBoxStatus == that.mBoxStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLeftStatus, mRightStatus, mBoxStatus);
    }

    @Override
    public String toString() {
        return "EarStatusDTO{left=" + mLeftStatus + ", right=" + mRightStatus + ", box=" + mBoxStatus + "}";
    }
}
