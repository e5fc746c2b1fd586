/*
 * Extends the published earphone record with link fields that are kept only here, mostly through
 * plain setters and getters. Two setters also feed inherited published fields. setEarTones
 * rebuilds the tone list from Bluetooth-side tones, and setHeadsetLeftBatteryStatus copies its
 * reading into the published headset left battery, so set those values through these setters.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The main-process repository's working record of one earphone: everything an EarphoneDTO
 * publishes, plus link details that are kept but not published.
 */
public class EarphoneState extends EarphoneDTO {
    private boolean mBothHfpAndA2dpConnected;
    private int mRenmeZoConnectionState;
    // Activity order numbers from EarphoneRepositoryServerImpl.activeCounter; 0 when not active.
    private int mHeadsetActive;
    private int mA2dpActive;
    private int mSpineCalibrateState;
    private int mVocalEnhanceStatus;
    private int mFullDialogRecoveryTime;
    private Map<String, Long> mRenmeZoConnectionTimeMap;
    /**
     * Starts as a reading of 0 rather than null, so the getter returns an object before any report
     * arrives. Changing that object in place does not update the published left battery; only the
     * setter does.
     */
    private BatteryStatus mHeadsetLeftBatteryStatus = new BatteryStatus();

    /**
     * A battery reading of one earphone.
     */
    public static class BatteryStatus extends ObjectCopier {
        private int mBattery;

        public int getBattery() {
            return this.mBattery;
        }

        public void setBattery(int battery) {
            this.mBattery = battery;
        }
    }

    public void setHeadsetActive(int headsetActive) {
        this.mHeadsetActive = headsetActive;
    }

    public void setA2dpActive(int a2dpActive) {
        this.mA2dpActive = a2dpActive;
    }

    /** The earphone's tones as the Bluetooth part reports them (EarTone), none while it reported none. */
    public void setEarTones(List<?> earTones) {
        // Null gives an empty list, never null. Each element must be an EarTone, or the cast
        // throws ClassCastException. Every tone is wrapped in a new EarToneDTO inside a new list,
        // so the caller's list is not shared.
        this.mEarTones = earTones == null ? new java.util.ArrayList<>()
                : earTones.stream().map(tone -> new EarToneDTO((EarTone) tone)).collect(Collectors.toList());
    }

    public void setSpineCalibrateState(int spineCalibrateState) {
        this.mSpineCalibrateState = spineCalibrateState;
    }

    public void setVocalEnhanceStatus(int vocalEnhanceStatus) {
        this.mVocalEnhanceStatus = vocalEnhanceStatus;
    }

    public void setFullDialogRecoveryTime(int fullDialogRecoveryTime) {
        this.mFullDialogRecoveryTime = fullDialogRecoveryTime;
    }

    public void setRenmeZoConnectionTimeMap(Map<String, Long> renmeZoConnectionTimeMap) {
        // Keeps the caller's map itself, so later changes to it show through this record.
        this.mRenmeZoConnectionTimeMap = renmeZoConnectionTimeMap;
    }

    public BatteryStatus getHeadsetLeftBatteryStatus() {
        return this.mHeadsetLeftBatteryStatus;
    }

    /** The headset's left battery reading, published as the headset left battery. */
    public void setHeadsetLeftBatteryStatus(BatteryStatus headsetLeftBatteryStatus) {
        this.mHeadsetLeftBatteryStatus = headsetLeftBatteryStatus;
        // The argument must not be null, since getBattery is called on it after the field has
        // already been replaced.
        setHeadsetLeftBattery(headsetLeftBatteryStatus.getBattery());
    }

    public boolean getBothHfpAndA2dpConnected() {
        return this.mBothHfpAndA2dpConnected;
    }

    public void setBothHfpAndA2dpConnected(boolean bothHfpAndA2dpConnected) {
        this.mBothHfpAndA2dpConnected = bothHfpAndA2dpConnected;
    }

    public int getRenmeZoConnectionState() {
        return this.mRenmeZoConnectionState;
    }

    public void setRenmeZoConnectionState(int renmeZoConnectionState) {
        this.mRenmeZoConnectionState = renmeZoConnectionState;
    }
}
