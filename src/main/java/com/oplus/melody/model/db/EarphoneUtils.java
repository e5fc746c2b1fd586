/*
 * Replaces sensitive strings and coordinates with hash keys and keeps the originals in the
 * preferences store from BleSupportChecker, so only the key has to be stored elsewhere and the
 * original can be looked up later. convertToHashData and convertLocationToHashData write the
 * mapping with a synchronous commit and hand back the replacement only when the write succeeded.
 * getDataByHashData and getLocationByHashData read the mapping back, falling back to the input or
 * to 0.0. isHashData decides whether a string is already a key, which stops conversion from being
 * applied twice.
 */
package com.oplus.melody.model.db;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import device.DeviceInfo2;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import java.util.regex.Pattern;

public class EarphoneUtils {
    /**
     * A key is exactly 64 ASCII letters or digits; any other length or character makes a string
     * count as plain data.
     */
    public static final Pattern HASH_PATTERN = Pattern.compile("^[A-Za-z0-9]{64}$");
    public static final Pattern PATTERN = HASH_PATTERN;

    /**
     * Writes value as text under key and returns 0.0 in its place when the commit succeeds. If the
     * commit fails, or value is 0.0 so there is nothing to save, value comes back unchanged.
     * Double.compare treats -0.0 and NaN as non-zero, so those are stored.
     */
    @SuppressLint({"ApplySharedPref"})
    public static double convertLocationToHashData(String key, double value) {
        if (Double.compare(value, 0.0d) != 0) {
            Logger2.d("EarphoneUtils", "convertLocationToHashData, k: " + key + ", value:" + value, null);
            if (BleSupportChecker.getPreferences().edit().putString(key, String.valueOf(value)).commit()) {
                return 0.0d;
            }
            return value;
        }
        return value;
    }

    @SuppressLint({"ApplySharedPref"})
    public static String convertToHashData(String data) {
        // Empty input and strings already shaped like a key are returned as they are, which makes
        // repeated calls harmless.
        if (!TextUtils.isEmpty(data) && !isHashData(data)) {
            String hashData = DeviceInfo2.hashData(data);
            String masked = Logger2.mask(data);
            if (masked.contains("***")) {
                Logger2.log("EarphoneUtils", "convertToHashData, data: " + masked + ", hashData:" + hashData);
            }
            // The store maps key to original so getDataByHashData can reverse the step; commit
            // blocks until written, and a failed write leaves the caller holding the original
            // string, so no unresolvable key is handed out.
            if (BleSupportChecker.getPreferences().edit().putString(hashData, data).commit()) {
                return hashData;
            }
            return data;
        }
        return data;
    }

    public static String getDataByHashData(String hashData) {
        // A key with no stored entry defaults to itself, and non-key input skips the lookup, so
        // e.g. a MAC address containing colons comes back unchanged.
        String result = isHashData(hashData) ? BleSupportChecker.getPreferences().getString(hashData, hashData) : hashData;
        String masked = Logger2.mask(result);
        if (masked.contains("***")) {
            Logger2.d("EarphoneUtils", "getDataByHashData, result: " + masked + ", hashData: " + hashData, null);
        }
        return result;
    }

    /**
     * Yields 0.0 when the key is not key-shaped, has no entry, holds an empty string, or holds
     * text that Double.parseDouble rejects; the last case is also logged as an error.
     */
    public static double getLocationByHashData(String hashData) {
        double location = 0.0d;
        if (isHashData(hashData)) {
            String stored = BleSupportChecker.getPreferences().getString(hashData, null);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    location = Double.parseDouble(stored);
                } catch (NumberFormatException e) {
                    Logger2.e("EarphoneUtils", "getLocationByHashData, result: " + location + ", hashData: " + hashData, e);
                }
            }
        }
        Logger2.d("EarphoneUtils", "getLocationByHashData, result: " + location + ", hashData: " + hashData, null);
        return location;
    }

    public static boolean isHashData(String data) {
        return !TextUtils.isEmpty(data) && HASH_PATTERN.matcher(data).matches();
    }

    /**
     * Appends -lat or -lng before hashing, so one address gives two different keys for its two
     * coordinates; an empty or null address gives the empty string.
     */
    public static String makeLocationHashKey(String address, boolean isLat) {
        String result = "";
        if (!TextUtils.isEmpty(address)) {
            result = DeviceInfo2.hashData(address + (isLat ? "-lat" : "-lng"));
        }
        Logger2.d("EarphoneUtils", "makeLocationHashK, addr: " + address + ", isLat: " + isLat + ", result: " + result, null);
        return result;
    }

    // Other names that callers use for the members above.

    public static String toHashData(String data) {
        return convertToHashData(data);
    }

    public static String encrypt(String data) {
        return convertToHashData(data);
    }

    public static String resolveHashData(String hashData) {
        return getDataByHashData(hashData);
    }

    public static boolean isEncrypted(String data) {
        return isHashData(data);
    }

    /**
     * saveLocationByHashKey and saveCoordinate both forward to convertLocationToHashData, so they
     * share its 0.0-on-success return.
     */
    public static double saveLocationByHashKey(String key, double value) {
        return convertLocationToHashData(key, value);
    }

    public static double saveCoordinate(String key, double value) {
        return convertLocationToHashData(key, value);
    }

    public static String coordinateKey(String address, boolean isLat) {
        return makeLocationHashKey(address, isLat);
    }
}
