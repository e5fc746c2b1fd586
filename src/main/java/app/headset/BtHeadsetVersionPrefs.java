/*
 * Returns the SharedPreferences file named BtHeadsetVersionPreferences, obtained through
 * MelodyAlivePreferencesHelper.
 */
package app.headset;

import android.content.SharedPreferences;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

public final class BtHeadsetVersionPrefs {
    public static SharedPreferences getPreferences() {
        return MelodyAlivePreferencesHelper.getPreferences("BtHeadsetVersionPreferences");
    }
}
