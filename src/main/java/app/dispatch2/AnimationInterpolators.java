/*
 * Static helpers that map small integer codes to region strings, URLs, flags and state names, plus
 * thin wrappers over StringBuilder, PathInterpolator and Logger2. getAreaCode builds on
 * getRegionCode and turns any exception into a logged warning and an empty string, including the
 * NullPointerException that `throw null` raises for unknown codes. The name lookups never throw;
 * they return the text "null" for unmatched codes.
 */
package app.dispatch2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.PathInterpolator;

import app.utils.Logger2;

import env.CloudEnv;

import logging.CloudLogger;

public final class AnimationInterpolators {
    public static final String getAreaCode(int i) {
        String areaCode;
        try {
            // 0 is not a valid value; the exception is logged below and "" is returned
            if (i == 0) {
                throw null;
            }
            // Code 1 takes the default URL without calling getRegionCode; codes 2 to 5 go through
            // it, so 3 gives urlFor("in"), and any other code throws there and lands in the catch.
            areaCode = i - 1 != 0 ? CloudEnv.urlFor(getRegionCode(i)) : CloudEnv.defaultUrl();
        } catch (Throwable th) {
            Object[] args = new Object[0];
            CloudLogger logger = CloudEnv.logger;
            if (logger != null) {
                // The warning is written only when CloudEnv.logger has been set; the empty args
                // array is passed wrapped in a one-element array.
                logger.warn("AreaCode", "无效的url, 请确保您已接入 cloudconfig-env 模块", th, new Object[]{args});
            }
            areaCode = "";
        }
        return areaCode;
    }

    /**
     * Valid codes are 1 to 5; any other value throws NullPointerException through `throw null`.
     */
    public static String getRegionCode(int i) {
        if (i == 1) {
            return "cn";
        }
        if (i == 2) {
            return "eu";
        }
        if (i == 3) {
            return "in";
        }
        if (i == 4) {
            return "us";
        }
        if (i != 5) {
            throw null;
        }
        return "sg";
    }

    /**
     * Accepts codes 1 to 4 only: 1 and 2 give true, 3 and 4 give false. Code 5, valid in
     * getRegionCode, throws NullPointerException here, as does every other value.
     */
    public static boolean isSupportedRegion(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return true;
        }
        if (i == 3) {
            return false;
        }
        if (i != 4) {
            throw null;
        }
        return false;
    }

    /**
     * Same 1-to-4 domain as isSupportedRegion, but the odd codes are true: 1 and 3 give true, 2
     * and 4 give false, anything else throws.
     */
    public static boolean isRegionAlternate(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return true;
        }
        if (i != 4) {
            throw null;
        }
        return false;
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; a null argument is
     * appended as the text "null".
     */
    public static StringBuilder concatStrings(String str, String str2, String str3, String str4, String str5) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        sb.append(str5);
        return sb;
    }

    /**
     * The four floats are the two control points (x1, y1, x2, y2) of the cubic Bezier curve that
     * shapes the animation timing.
     */
    public static void setPathInterpolator(float f, float f2, float f3, float f4, ValueAnimator valueAnimator) {
        PathInterpolator pathInterpolator = new PathInterpolator(f, f2, f3, f4);
        valueAnimator.setInterpolator(pathInterpolator);
    }

    public static void appendStringResource(Context context, int i, StringBuilder sb, String str) {
        sb.append(context.getString(i));
        sb.append(str);
    }

    /**
     * The tag is the last argument; the message is str followed by i in decimal, e.g. ("count=",
     * 3, "T") logs "count=3" under tag "T".
     */
    public static void logMessage(String str, int i, String str2) {
        Logger2.info(str2, str + i);
    }

    public static void logConcat(String str, String str2, String str3) {
        Logger2.debug(str3, str + str2);
    }

    public static String getAccessModeName(int i) {
        // Codes 1 to 4 map to ENABLED, READ_ONLY, WRITE_ONLY and DISABLED in that order.
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? "null" : "DISABLED" : "WRITE_ONLY" : "READ_ONLY" : "ENABLED";
    }

    public static String getAlarmTypeName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? "null" : "AUTOMATIC" : "INEXACT" : "EXACT";
    }

    /**
     * Codes 1 to 11 map in order; the active branch puts FAILED at 4 before SUCCESS at 5, while
     * the passive branch has SUCCESS at 9 before FAILED at 10.
     */
    public static String getConnectionStateName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 9 ? i != 10 ? i != 11 ? "null" : "CONNECTING_PASSIVE_TIMED_OUT" : "CONNECTING_PASSIVE_FAILED" : "CONNECTING_PASSIVE_SUCCESS" : "CONNECTING_PASSIVE" : "CONNECTING_ACTIVE_TIMED_OUT_FORCED" : "CONNECTING_ACTIVE_TIMED_OUT" : "CONNECTING_ACTIVE_SUCCESS" : "CONNECTING_ACTIVE_FAILED" : "CONNECTING_ACTIVE" : "WAITING_TO_START_CONNECTING" : "IDLE";
    }
}
