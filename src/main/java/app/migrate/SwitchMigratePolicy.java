/*
 * Copies two settings from the app's old preferences into BleSupportChecker. An accepted privacy
 * statement is accepted again, and the first-permission-request flag is written under a new key.
 * migrate returns false.
 */
package app.migrate;

import android.content.SharedPreferences;

import app.utils.Logger2;
import app.utils.PreferencesUtils;
import app.utils2.BleSupportChecker;

public class SwitchMigratePolicy extends AbsDataMigratePolicy {

    @Override
    public boolean migrate() {
        Logger2.info("SwitchMigrate", "SwitchMigrate");

        // A missing key counts as not accepted, so nothing is accepted on a fresh install.
        boolean privacyAccepted = PreferencesUtils.getPreference(context, "pref_key_privacy_statement_accepted", Boolean.FALSE).booleanValue();
        app.common2.LogHelper.logBoolean("migrateLicenceSwitch: ", privacyAccepted, "SwitchMigrate");
        if (privacyAccepted) {
            BleSupportChecker.acceptStatement();
        }

        // Defaults to true when the old key is absent.
        boolean first_request_premission = PreferencesUtils.getPreference(context, "pref_key_first_request_permission", Boolean.TRUE).booleanValue();
        Logger2.info("SwitchMigrate", "is first request premission " + first_request_premission);
        SharedPreferences preferences = BleSupportChecker.getPreferences();
        // apply writes asynchronously, so the value may not be on disk yet when migrate returns.
        preferences.edit().putBoolean("is_first_request_permission", first_request_premission).apply();

        return false;
    }

    @Override
    public void close() {

    }
}
