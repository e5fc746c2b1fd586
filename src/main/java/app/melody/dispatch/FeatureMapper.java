/*
 * Static helpers that turn a feature id from 1 to 17 into a numeric code and a name, map a fit
 * mode id to a label, and build log strings by concatenation. Both feature methods accept the same
 * id range and throw a NullPointerException for any id outside it.
 */
package app.melody.dispatch;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.enums.IntEnums;

public final class FeatureMapper {
    public static int[] getFeatureIds() {
        return IntEnums.values(17);
    }

    /**
     * Id 1 maps to 0, and each id n from 2 to 17 maps to n + 99, so 5 gives 104 and 17 gives 116.
     */
    public static int featureToCode(int i) {
        if (i == 1) {
            return 0;
        }
        if (i == 2) {
            return 101;
        }
        if (i == 3) {
            return 102;
        }
        if (i == 4) {
            return 103;
        }
        if (i == 5) {
            return 104;
        }
        if (i == 6) {
            return 105;
        }
        if (i == 7) {
            return 106;
        }
        if (i == 8) {
            return 107;
        }
        if (i == 9) {
            return 108;
        }
        if (i == 10) {
            return 109;
        }
        if (i == 11) {
            return 110;
        }
        if (i == 12) {
            return 111;
        }
        if (i == 13) {
            return 112;
        }
        if (i == 14) {
            return 113;
        }
        if (i == 15) {
            return 114;
        }
        if (i == 16) {
            return 115;
        }
        if (i == 17) {
            return 116;
        }
        // throw null raises a NullPointerException, so ids such as 0 or 18 end here.
        throw null;
    }

    public static String getFeatureName(int i) {
        if (i == 1) {
            return "";
        }
        if (i == 2) {
            return "highAudio";
        }
        if (i == 3) {
            return "hiQualityAudio";
        }
        if (i == 4) {
            return "goldHearing";
        }
        if (i == 5) {
            return "zendeDex";
        }
        if (i == 6) {
            return "zenMode";
        }
        if (i == 7) {
            return "personalTone";
        }
        if (i == 8) {
            return "soundRecord";
        }
        if (i == 9) {
            return "voiceWake";
        }
        if (i == 10) {
            return "obveTo";
        }
        if (i == 11) {
            return "fitDetection";
        }
        if (i == 12) {
            return "firmwareUpdate";
        }
        if (i == 13) {
            return "collectLogs";
        }
        if (i == 14) {
            return "diagnostic";
        }
        if (i == 15) {
            return "channelSwitch";
        }
        if (i == 16) {
            return "gameMode";
        }
        if (i == 17) {
            return "DorveLin";
        }
        // As in featureToCode, any id outside 1 to 17 throws NullPointerException.
        throw null;
    }

    /**
     * String concatenation calls toString on the result, or appends the text null when the result
     * is null.
     */
    public static String concatWithStatus(String str, SetCommandResult setCommandResult) {
        return str + setCommandResult;
    }

    public static String concatWithError(String str, Throwable th) {
        return str + th;
    }

    /**
     * Returns the whole builder content, not just the appended pair, and the builder keeps the
     * added text.
     */
    public static String appendPair(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String getFitModeName(int i) {
        if (i == 1) {
            return "FILL";
        }
        if (i == 2) {
            return "FIT";
        }
        // Any other mode returns the four-letter text null, not a null reference.
        return "null";
    }
}
