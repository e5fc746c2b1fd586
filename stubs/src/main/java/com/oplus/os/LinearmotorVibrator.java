package com.oplus.os;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Stand-in for the vendor ROM's linear-motor vibrator service (com.oplus.os.LinearmotorVibrator, the
 * "linearmotor" system service, which other phones do not have). It hands each effect on to the platform
 * {@link Vibrator} as a short one-shot whose amplitude follows the effect's strength.
 */
public class LinearmotorVibrator {
    /** The strength that maps to full amplitude. */
    private static final int MAX_STRENGTH = 2400;
    private final Vibrator vibrator;

    public LinearmotorVibrator(Context context) {
        this.vibrator = context.getSystemService(Vibrator.class);
    }

    /** Plays the effect once. */
    public void vibrate(WaveformEffect effect) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        int amplitude = Math.max(1, Math.min(255, effect.getEffectStrength() * 255 / MAX_STRENGTH));
        vibrator.vibrate(VibrationEffect.createOneShot(20, amplitude));
    }
}
