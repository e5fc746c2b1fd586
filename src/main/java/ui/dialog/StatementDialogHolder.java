/*
 * Holds the shared state of the privacy statement flow: a weak reference to the host activity, so
 * this holder does not keep that activity alive, plus the dialog and callback read by the click
 * and key listeners. showStatementPage opens the legal statement screen from that activity.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils2.RegionUtils;

import java.lang.ref.WeakReference;

public class StatementDialogHolder {
    public final WeakReference<Activity> activityRef;
    public Dialog dialog;
    public StatementTarget callback;

    public StatementDialogHolder(Activity activity, StatementTarget statementTarget) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = statementTarget;
    }

    public static void showStatementPage(StatementDialogHolder statementDialogHolder) {
        Activity activity = statementDialogHolder.activityRef.get();
        if (activity != null) {
            try {
                Intent intent;
                // Uses the OP_LEGAL intent when the page check passes, or when OP legal is
                // supported and the named package is installed. Otherwise it uses the statement
                // page action, with flag 3 for overseas builds and 2 for the rest.
                if (AppConfig2.isStatementPageAvailable(statementDialogHolder.activityRef.get()) || (AppConfig2.isOpLegalSupported() && AppConfig2.isPackageInstalled(AppContext.context, "com.oplus.opusermanual"))) {
                    intent = new Intent("android.oem.intent.action.OP_LEGAL");
                    intent.putExtra("op_legal_notices_type", 5);
                } else {
                    intent = new Intent("com.coloros.bootreg.activity.statementpage");
                    intent.putExtra("statement_intent_flag", RegionUtils.isOverseasVersion() ? 3 : 2);
                }
                ActivityLauncher.startActivity(activity, intent);
            } catch (Exception e) {
                Logger2.error("PrivacyStatementDialog", "onEntryStatementPage throws Exception:" + e);
            }
        }
    }
}
