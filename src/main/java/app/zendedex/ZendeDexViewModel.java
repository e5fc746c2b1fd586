/*
 * Holds the device address that ActionObserver sets, and reports spatial audio support from
 * AudioManager's Spatializer, which exists only from API 33. Older releases and a missing audio
 * service both give false, and the result is logged.
 */
package app.zendedex;

import app.common2.LogHelper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.utils.AppContext;

public class ZendeDexViewModel {
    public String address;

    public boolean isZendeDexSupported() {
        AudioManager audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean supported = false;
            if (Build.VERSION.SDK_INT >= 33) {
                if (audioManager.getSpatializer().isAvailable()) {
                    supported = true;
                }
            }
            LogHelper.logFlag("spatial audio support ", supported, "ZendeDexViewModel");
            return supported;
        }
        return false;
    }
}
