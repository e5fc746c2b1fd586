/*
 * Runs one of two settings jobs chosen by type. Type 0 fetches the triangle headsets and sends
 * each one the host's screen state, and any other type stores whether the privacy statement was
 * accepted.
 */
package app.triangle.sync;

import config.AppConfig2;
import app.prefs.PreferencesRepository;

import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

public final class TriangleSettingsRunnable implements Runnable {
    public final int type;
    public final boolean flag;

    public TriangleSettingsRunnable(boolean flag, int type) {
        this.type = type;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                boolean isScreenOn = this.flag;
                // The sync finishes asynchronously after run returns. A failure goes to the shared
                // error function instead of being thrown here.
                TriangleMyDeviceRepository.getInstance().getSupportTriangleHeadset().thenAccept(new ScreenOnHeadsetsConsumer(isScreenOn))
                        .exceptionally(DataMapperFunction.LOG_SYNC_SCREEN_ERROR);
                return;
            default:
                boolean accepted = this.flag;
                // Preferences are written only when isExport is true; otherwise this branch does
                // nothing. The two keys are stored as opposites, so accepted true saves true for
                // statement_accepted and false for use_basic_functions_only_accepted.
                if (AppConfig2.getInstance().isExport()) {
                    PreferencesRepository.getInstance().getEditor("melody-model-privacy").putBoolean("statement_accepted", accepted).putBoolean("use_basic_functions_only_accepted", !accepted).apply();
                    return;
                }
                return;
        }
    }
}
