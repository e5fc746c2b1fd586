/*
 * Records that the spatial audio tip has been seen when its popup closes, which is the flag
 * SpatialTipTouchListener's tip check reads to stop consuming touches.
 */
package app.melody2;

import android.widget.PopupWindow;

import app.utils.AppContext;
import app.utils.PreferencesUtils;

public final class TipDismissListener implements PopupWindow.OnDismissListener {
    public static final TipDismissListener INSTANCE = new TipDismissListener();

    @Override
    public final void onDismiss() {
        // apply() saves the flag in the background, though readers of the same preferences see the
        // new value at once.
        PreferencesUtils.getPreferences(AppContext.context).edit().putBoolean("spatial_audio_tip_showed", true).apply();
    }
}
