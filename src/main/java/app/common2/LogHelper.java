package app.common2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.enums.IntEnums;
import app.log.LogPrinter;
import app.utils.Logger2;

import com.valberen.vfxmodelviewer.utils.Float4;

import java.util.Objects;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Receives OkHttp log lines and forwards them under the "OkHttpClients" tag.
 */
public final class LogHelper implements HttpLoggingInterceptor.Logger {
    public static final LogHelper INSTANCE;

    static {
        INSTANCE = new LogHelper();
    }

    // state: 1 removed, 2 visible, 3 gone, 4 invisible
    public static void applyToView(int state, View view) {
        // 0 throws NullPointerException. Values above 4 match no branch and change nothing.
        if (state == 0) {
            throw null;
        }
        int index = state - 1;
        if (index == 0) {
            // Removal is skipped when the view has no parent, so calling it twice is harmless.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                if (FragmentManager.Q(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Removing view " + view + " from container " + parent);
                }
                parent.removeView(view);
            }
        } else if (index == 1) {
            if (FragmentManager.Q(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            // 0, 8 and 4 are View.VISIBLE, View.GONE and View.INVISIBLE.
            view.setVisibility(0);
        } else if (index == 2) {
            if (FragmentManager.Q(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(8);
        } else if (index == 3) {
            if (FragmentManager.Q(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
            }
            view.setVisibility(4);
        }
    }

    /**
     * Maps View visibility to the state codes used by applyToView: 0→2, 4→4, 8→3. It never returns
     * 1 (removed), and any other input throws IllegalArgumentException.
     */
    public static int fromVisibility(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility == 8) {
                    return 3;
                }
                throw new IllegalArgumentException(StringUtils.concatInt("Unknown visibility ", visibility));
            }
            return 4;
        }
        return 2;
    }

    public static int fromView(View view) {
        // A fully transparent view that is still VISIBLE is reported as invisible (4).
        if (view.getAlpha() == 0.0f && view.getVisibility() == 0) {
            return 4;
        }
        return fromVisibility(view.getVisibility());
    }

    @Override
    public void log(String message) {
        Logger2.log("OkHttpClients", message, null);
    }

    public static int[] newStateArray1() {
        return IntEnums.values(1);
    }

    /**
     * For example, value 3, origin 1, scale 2 and base 10 give 10 - 4 = 6.
     */
    public static float computeLerp(float value, float origin, float scale, float base) {
        return base - ((value - origin) * scale);
    }

    public static float scaledW(Float4 float4, float scale, float offset) {
        float w = float4.getW();
        return (w * scale) + offset;
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    public static String appendLongPair(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendCharPair(StringBuilder builder, String text, char ch) {
        builder.append(text);
        builder.append(ch);
        return builder.toString();
    }

    public static StringBuilder newBuilderIntStr(String prefix, int value, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderThree(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    public static void logDebugInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logExceptionLine(String prefix, Exception exception, String tag) {
        LogPrinter.warn(tag, prefix + exception);
    }

    public static void logBooleanLine(String prefix, boolean flag, String tag) {
        Logger2.info(tag, prefix + flag);
    }

    public static void appendIntLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        LogPrinter.warn(tag, builder.toString());
    }

    public static void logAppendString(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Logger2.debug(tag, builder.toString());
    }

    public static void appendBoolLog(StringBuilder builder, boolean flag, String tag) {
        builder.append(flag);
        Logger2.debug(tag, builder.toString());
    }

    public static void logBoolConcat(String prefix, boolean flag, String tag) {
        Logger2.debug(tag, prefix + flag);
    }

    /**
     * Only 1 is accepted; anything else throws NullPointerException.
     */
    public static String channelName(int value) {
        if (value == 1) {
            return "APP_CHANNEL";
        }
        throw null;
    }

    /**
     * Names follow the applyToView state codes; unknown values return the string "null".
     */
    public static String visibilityName(int value) {
        if (value == 1) {
            return "REMOVED";
        }
        if (value == 2) {
            return "VISIBLE";
        }
        if (value == 3) {
            return "GONE";
        }
        if (value != 4) {
            return "null";
        }
        return "INVISIBLE";
    }

    /**
     * Matching is exact and case-sensitive. A null name throws NullPointerException with "Name is
     * null", and an unmatched name throws IllegalArgumentException naming it.
     */
    public static int parseGradientSpread(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("pad")) {
            return 1;
        }
        if (name.equals("reflect")) {
            return 2;
        }
        if (name.equals("repeat")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.".concat(name));
    }
}
