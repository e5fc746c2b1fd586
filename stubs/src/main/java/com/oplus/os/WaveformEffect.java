package com.oplus.os;

/**
 * Stand-in for the vendor ROM's haptic effect description (com.oplus.os.WaveformEffect): the effect type,
 * its strength and how it is played, built with {@link Builder} and played by {@link LinearmotorVibrator}.
 */
public final class WaveformEffect {
    private final int effectType;
    private final int effectStrength;
    private final boolean strengthSettingEnabled;
    private final boolean asynchronous;

    private WaveformEffect(Builder builder) {
        this.effectType = builder.effectType;
        this.effectStrength = builder.effectStrength;
        this.strengthSettingEnabled = builder.strengthSettingEnabled;
        this.asynchronous = builder.asynchronous;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    public boolean getStrengthSettingEnabled() {
        return strengthSettingEnabled;
    }

    public boolean getAsynchronous() {
        return asynchronous;
    }

    /** Builds a {@link WaveformEffect}. */
    public static final class Builder {
        private int effectType;
        private int effectStrength;
        private boolean strengthSettingEnabled = true;
        private boolean asynchronous;

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder setEffectStrength(int effectStrength) {
            this.effectStrength = effectStrength;
            return this;
        }

        public Builder setStrengthSettingEnabled(boolean enabled) {
            this.strengthSettingEnabled = enabled;
            return this;
        }

        public Builder setAsynchronous(boolean asynchronous) {
            this.asynchronous = asynchronous;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
