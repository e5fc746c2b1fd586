/*
 * Static helpers for linear-motor haptic feedback, built around shared static state. init stores
 * the application context, reads the system haptic setting into enabled and registers
 * hapticObserver, which keeps enabled current afterwards. vibrateEffect and vibrateThrottled do
 * nothing until enabled is true and a vibrator is supplied. That vibrator comes from
 * getLinearMotorVibrator, which may return null. release unregisters the observer and clears the
 * context so that init can run again.
 */
package haptics.vibrate;

import app.common2.StringUtils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.os.LinearmotorVibrator;
import com.oplus.os.WaveformEffect;

public class VibrateUtils {
    /**
     * A null Handler means onChange is delivered on an arbitrary thread rather than the main
     * thread. It reads the setting through the stored context.
     */
    public static final ContentObserver hapticObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean z) {
            super.onChange(z);
            VibrateUtils.enabled = Settings.System.getInt(VibrateUtils.context.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
        }
    };
    public static Context context;
    public static boolean enabled;
    /**
     * The value -1 marks that no throttled vibration has been accepted yet.
     */
    public static long lastVibrateTime = -1;

    @SuppressLint("WrongConstant")
    public static LinearmotorVibrator getLinearMotorVibrator(Context context2) {
        try {
            if (OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_luxunvibrator")) {
                return (LinearmotorVibrator) context2.getSystemService("linearmotor");
            }
            return null;
        } catch (Exception e) {
            Log.e("VibrateUtils", StringUtils.newBuilder("get linear motor vibrator failed. error = ").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Maps i/i2 linearly onto the range from i3 to i4 and clamps the result. For example, (50,
     * 100, 0, 800) gives 400, and for a reversed range (25, 100, 100, 0) gives 75.
     */
    public static int scaleValue(int i, int i2, int i3, int i4) {
        // Dividing in double avoids integer truncation; if i2 is 0 the quotient is infinite or
        // NaN, and the int cast plus the clamp pins the result to a bound.
        int i5 = (int) (((i * 1.0d) / i2) * (i4 - i3) + i3);
        return i3 < i4 ? Math.max(i3, Math.min(i5, i4)) : Math.max(i4, Math.min(i5, i3));
    }

    public static boolean isLinearMotorSupported() {
        boolean hasFeature;
        try {
            hasFeature = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.vibrator_lmvibrator");
        } catch (Throwable e) {
            Log.e("VibrateUtils", StringUtils.newBuilder("get isLinearMotorVersion failed. error = ").append(e.getMessage()).toString());
            hasFeature = false;
        }
        return hasFeature;
    }

    public static void init(Context context2) {
        // Only the first non-null context is kept; later calls are ignored until release clears
        // it.
        if (context == null && context2 != null) {
            context = context2.getApplicationContext();
            ContentResolver contentResolver = context.getContentResolver();
            // A missing setting defaults to 0, which leaves haptics disabled.
            enabled = Settings.System.getInt(contentResolver, "haptic_feedback_enabled", 0) == 1;
            contentResolver.registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticObserver);
        }
    }

    public static void vibrateEffect(LinearmotorVibrator linearmotorVibrator, int i, int i2, int i3, int i4, int i5) {
        if (linearmotorVibrator == null || !enabled) {
            return;
        }
        int scaleValue = scaleValue(i2, i3, i4, i5);
        if (i == 0) {
            // Effect type 0 gets 400 added after scaling, so a scaled 400 becomes 800, which is
            // not clamped again.
            scaleValue += 400;
        }
        WaveformEffect build = new WaveformEffect.Builder().setStrengthSettingEnabled(false).setEffectStrength(scaleValue).setEffectType(i).setAsynchronous(true).build();
        linearmotorVibrator.vibrate(build);
    }

    public static void vibrateThrottled(LinearmotorVibrator linearmotorVibrator, int i, int i2, int i3, int i4, int i5, int i6, float f) {
        if (linearmotorVibrator == null || !enabled) {
            return;
        }
        // calls less than 25 ms after the last accepted one are skipped
        boolean z = true;
        // The first call always goes through and starts the 25 ms window.
        if (lastVibrateTime == -1) {
            lastVibrateTime = System.currentTimeMillis();
            z = false;
        } else if (System.currentTimeMillis() - lastVibrateTime < 25) {
        } else {
            lastVibrateTime = System.currentTimeMillis();
            z = false;
        }
        if (z) {
            return;
        }
        int i7 = i6 == 0 ? 50 : 52;
        int i8 = i6 == 0 ? 100 : 68;
        scaleValue(i2, i3, i6 == 0 ? 75 : 48, i6 == 0 ? 90 : 55);
        Math.round(scaleValue(i2, i3, i7, i8) * f);
        // Delegates with the original effect type and scaling arguments; vibrateEffect checks the
        // vibrator and enabled again.
        vibrateEffect(linearmotorVibrator, i, i2, i3, i4, i5);
    }

    public static void release() {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(hapticObserver);
            // enabled keeps its last value after release.
            context = null;
        }
    }
}
