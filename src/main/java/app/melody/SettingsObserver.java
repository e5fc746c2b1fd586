/*
 * Reloads product infos whenever the observed content changes and passes them to the manager's
 * updateDevices, where an empty result leaves the whitelist unchanged. Callbacks run on the
 * handler given at construction.
 */
package app.melody;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.utils.FeatureSupportUtils;

public class SettingsObserver extends ContentObserver {
    public final MelodyBtManager manager;
    public final Context context;

    public SettingsObserver(MelodyBtManager melodyBtManager, Handler handler, Context context) {
        super(handler);
        this.manager = melodyBtManager;
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean z) {
        this.manager.updateDevices(FeatureSupportUtils.getProductInfos(this.context));
    }
}
