/*
 * Handles the two buttons of the full-page privacy statement held by a StatementDialogHolder. a()
 * records acceptance and continues into the app. b() counts an exit and then either continues in
 * basic-functions mode or finishes. Both close the holder's dialog first, and the holder's
 * callback must be a StatementActivity for their casts to succeed.
 */
package ui.dialog;

import android.app.Dialog;
import android.os.Handler;

import app.executor.ThreadPools;
import app.prefs.PreferencesRepository;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import app.utils2.RegionUtils;

import com.oplus.melody.component.discovery.DiscoveryActionRunnable;
import com.oplus.melody.component.statement.StatementActivity;

import device.DeviceInfo2;

public class PrivacyStatementCallback implements c4.COUIFullPageStatement.OnButtonClickListener {
    public final StatementDialogHolder holder;

    public PrivacyStatementCallback(StatementDialogHolder statementDialogHolder) {
        this.holder = statementDialogHolder;
    }

    @Override // c4.COUIFullPageStatement.OnButtonClickListener
    public void a() {
        Logger2.debug("PrivacyStatementDialog", "onBottomButtonClick");
        BleSupportChecker.acceptStatement();
        // The strengthen switch is turned on and synced only in the domestic region; elsewhere
        // only a warning is logged.
        if (RegionUtils.isDomesticMelody()) {
            Logger2.warn("MelodyPreferences", "setStrengthenSwitchValue isOpen = true");
            BleSupportChecker.setStrengthenSwitch(true);
            BleSupportChecker.syncStrengthenSwitch();
        } else {
            Logger2.warn("MelodyPreferences", "setStrengthenSwitchValue not domestic melody!");
        }
        Dialog dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        int cpuCount = ThreadPools.cpuCount;
        Handler handler = ThreadPools.MainAndSerialExecutors.mainHandler;
        // Runs 200 ms later on the main handler and reads the callback then, so a callback cleared
        // in the meantime is skipped.
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                StatementTarget statementTarget = PrivacyStatementCallback.this.holder.callback;
                if (statementTarget != null) {
                    ((StatementActivity) statementTarget).onAfterPermitted();
                }
            }
        }, 200L);
        // The discovery runnable follows at 1000 ms, after the 200 ms step.
        handler.postDelayed(DiscoveryActionRunnable.PRIVACY_AGREE, 1000L);
    }

    @Override // c4.COUIFullPageStatement.OnButtonClickListener
    public void b() {
        Dialog dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        int intValue = BleSupportChecker.getPrivacyValue("statement_exit_times", 0).intValue();
        Logger2.debug("PrivacyStatementDialog", "onExitButtonClick: recent exit times:" + intValue);
        // Stores the count plus one, so a first exit with no stored value writes 1; apply() writes
        // asynchronously.
        PreferencesRepository.getInstance().getEditor("melody-model-privacy").putInt("statement_exit_times", intValue + 1).apply();
        // Supported devices continue with basic functions only; on other devices the statement
        // activity is finished.
        if (DeviceInfo2.isSupportedDevice()) {
            BleSupportChecker.acceptBasicFunctionsOnly();
            StatementTarget statementTarget = this.holder.callback;
            if (statementTarget != null) {
                ((StatementActivity) statementTarget).onAfterPermitted();
            }
        } else {
            StatementTarget statementTarget2 = this.holder.callback;
            if (statementTarget2 != null) {
                ((StatementActivity) statementTarget2).finish();
            }
        }
        // Runs after either branch, finishing the holder's activity if it has not been collected.
        if (this.holder.activityRef.get() != null) {
            this.holder.activityRef.get().finish();
        }
    }
}
