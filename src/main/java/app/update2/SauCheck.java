/*
 * SauCheckBuilder collects the settings, and sauCheckSelfUpdate starts a background query for this
 * package. When the query's callback asks for a dialog, showUpdate builds a SauDialog from the
 * checker's package info before the caller's listener hears the result. The dialog's buttons and
 * listener follow from whether the update is downloaded and whether it is required. The shown
 * dialog is kept in state so a second one is skipped, and dialogStyle is static, shared by every
 * agent.
 */
package app.update2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.UpdateCheckCallback;

import sau.dialog.DialogHolder;
import sau.dialog.DownloadDialogListener;
import sau.dialog.EarScanFragment;
import sau.dialog.FilterRule;
import sau.dialog.InstallDialogListener;
import sau.dialog.SauDialog;
import sau.dialog.UpdateChecker;
import sau.dialog.UpdateDialogListener;
import sau.dialog.UpgradeDialogListener;

/**
 * The app's self-update agent: asks the system update service (SAU), through UpdateChecker,
 * whether a newer version of this app is waiting, shows it in the update dialog (SauDialog) and
 * hands the answer to its listener. The builder keeps the look of the update dialogs (style, text
 * colour, the message that titles the dialog).
 */
public class SauCheck {
    /** Style of the update dialogs (SauDialog, RunningDialog); set by the last agent built. */
    public static int dialogStyle;

    public final Context context;
    public final Integer textColor;
    /**
     * Must be set before sauCheckSelfUpdate, which reads its kind and forwards every result to it.
     */
    public final UpdateCheckCallback listener;
    public final String message;
    public final int type;
    /** What the agent shows; the dialog is cleared when the user cancels it. */
    public final State state = new State();

    /** The update dialog on screen, or null. */
    public static class State {
        public AlertDialog dialog;
    }

    /**
     * Package-private, so agents are made only through SauCheckBuilder.create.
     */
    SauCheck(SauCheckBuilder builder) {
        this.context = builder.context;
        this.textColor = builder.textColor;
        this.listener = builder.listener;
        this.message = builder.message;
        this.type = builder.type;
        dialogStyle = builder.style;
    }

    /**
     * Queries the update service for this package in the background; an update to be shown is
     * shown (showUpdate), then the listener gets the result.
     */
    public void sauCheckSelfUpdate() {
        UpdateChecker checker = new UpdateChecker(context);
        checker.packageName = context.getPackageName();
        // The wrapper takes the listener's kind and shows the dialog before forwarding, so the
        // listener hears the result with the dialog already up.
        checker.callback = new UpdateCheckCallback(listener.kind) {
            @Override
            public void d(int callStatus, int updateStatus, boolean show) {
                if (show) {
                    // lastPkgInfo is read when the callback fires, so the dialog shows whatever
                    // the checker stored last.
                    showUpdate(checker.lastPkgInfo);
                }
                listener.d(callStatus, updateStatus, show);
            }
        };
        checker.new QueryTask().execute();
    }

    /**
     * Shows the offered update over other apps (the service holds the overlay permission), unless
     * its dialog is already up. A downloaded update offers to install (states 6, 7), another to
     * download (8, 9); an update that is required (can_use_old set) offers exit instead of later
     * (7, 9) and cannot be cancelled.
     */
    void showUpdate(EarScanFragment update) {
        if (state.dialog != null) {
            return;
        }
        SauDialog sauDialog = new SauDialog(context, textColor);
        sauDialog.dialog.setTitle(message);
        sauDialog.appendVersionText(update.newVersionName);
        sauDialog.appendSizeText(Formatter.formatFileSize(context, update.size));
        sauDialog.descriptionText.setText(update.description);
        // patchFinished 1 means already downloaded; any other value offers a download.
        boolean downloaded = update.patchFinished == 1;
        // Any non-zero canUseOld marks the update as required.
        boolean required = update.canUseOld != 0;
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Prompt 2 for a downloaded update whatever the network, otherwise 1 on a metered network
        // and 0 on an unmetered one.
        sauDialog.setNetworkPrompt(downloaded ? 2 : connectivity.isActiveNetworkMetered() ? 1 : 0);
        // Downloaded and required gives 6 + 1 = 7; not downloaded and optional gives 8 + 0 = 8.
        int dialogState = (downloaded ? 6 : 8) + (required ? 1 : 0);
        sauDialog.showButtonsForState(dialogState);
        // State 6 gets the upgrade listener, 7 install, 8 update and 9 download, and each one
        // wraps the caller's listener.
        sauDialog.listener = dialogState == 6 ? new UpgradeDialogListener(listener)
                : dialogState == 7 ? new InstallDialogListener(listener)
                : dialogState == 8 ? new UpdateDialogListener(listener) : new DownloadDialogListener(listener);
        // Replaces the static DialogHolder.listener with one built for this update, so the most
        // recent dialog shown owns it.
        DialogHolder.listener = new FilterRule.UpdateService(update);
        // The dialog can be cancelled only when the update is optional.
        sauDialog.setCancelable(!required);
        sauDialog.dialog.setOnCancelListener(new SelfUpdateCancelListener(this, listener));
        // The overlay window type is set before show, while the window has not yet been added.
        sauDialog.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        state.dialog = sauDialog.dialog;
        sauDialog.show();
    }

    /** Collects the agent's settings; create() builds it. */
    public static class SauCheckBuilder {
        final Context context;
        final int style;
        Integer textColor;
        UpdateCheckCallback listener;
        String message;
        int type;

        /**
         * Context and style are fixed here. Other settings left unset stay null, or 0 for type,
         * and the listener is required before the update check runs.
         */
        public SauCheckBuilder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        /**
         * The colour is stored boxed, so an unset colour reaches SauDialog as null.
         */
        public SauCheckBuilder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public SauCheckBuilder setListener(UpdateCheckCallback listener) {
            this.listener = listener;
            return this;
        }

        public SauCheckBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SauCheckBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call builds a new agent and overwrites SauCheck.dialogStyle with this builder's
         * style.
         */
        public SauCheck create() {
            return new SauCheck(this);
        }
    }
}
