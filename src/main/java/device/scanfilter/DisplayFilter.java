/*
 * Vetoes scan results while the user should not be interrupted: shouldFilter returns true when the
 * foreground app is fullscreen, or when the screen is locked and the audio mode shows a call, a
 * communication session or ringing; in every other case it lets the result through.
 */
package device.scanfilter;

import android.content.Context;
import android.media.AudioManager;

import app.utils.Logger2;
import app.utils.AppConfig2;
import app.utils.AppContext;

import ble.rssi.DetectionRuleManager;
import ble.rssi.ScanDevice;

import format.IntLogFormatter;

/**
 * @ClassName DisplayFilter
 */
public class DisplayFilter implements DetectionRuleManager.DetectionRule {
    @Override
    public boolean shouldFilter(ScanDevice scanDevice) {
        // This check runs first and ignores the lock state, so a fullscreen app suppresses results
        // even when no call is active.
        if(AppConfig2.isTopFullscreen()){
            Logger2.debug("DisplayFilter", "current top is fullscreen, filter scan.");
            return true;
        }
        if(AppConfig2.isScreenLocked(AppContext.context)) {
            // ringing or in a call counts as calling
            Context context = AppContext.context;
            boolean isCalling;
            // Without a context or an audio manager the device counts as not calling, so a locked
            // screen alone does not filter the result.
            if (context == null) {
                Logger2.e("PhoneUtils", "isCalling context is null");
                isCalling = false;
            } else {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    Logger2.e("PhoneUtils", "isCalling audioManager is false");
                    isCalling = false;
                } else {
                    int mode = audioManager.getMode();
                    IntLogFormatter.log("isCalling mode:", mode, "PhoneUtils");
                    isCalling = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                            || mode == AudioManager.MODE_RINGTONE;
                }
            }
            if(isCalling) {
                Logger2.debug("DisplayFilter", "screen lock and isCalling return");
                return true;
            }
        }
        return false;
    }
}
