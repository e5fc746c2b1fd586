/*
 * Keeps one static dialog reference shared by every caller; the singleton instance itself holds no
 * state.
 */
package helper;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Holds the hint dialog that the earphone screens show once ("RenmeZoDialogHelper" in the logs),
 * so that its button can close it and forget it.
 */
public final class AccountSyncHelper {
    public static final AccountSyncHelper INSTANCE = new AccountSyncHelper();

    /** The hint dialog while it is shown, else null. */
    public static AppCompatDialog dialog;

    private AccountSyncHelper() {
    }
}
