/*
 * On first creation it decides whether the upgrade can start. If the basic functions are accepted
 * it adds the upgrade fragment at once; otherwise it routes to the statement screen through a
 * launcher, and the launcher's result listener takes over from there. The launcher is registered
 * in a field initialiser, so every instance has it, including one recreated while the statement is
 * open, and that instance still gets the result.
 */
package com.oplus.melody.ui.component.detail.automaticfirmwareupdate;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixlalor.twspods.R;

import activity.BaseActivity;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.task.ScrollChangeListener;
import app.utils2.BleSupportChecker;
import ui.navigation.MelodyUiManager;

/**
 * The firmware upgrade screen ("/home/detail/firmware_upgrade", and the upgrade notification's target):
 * hosts FirmwareUpgradeFragment with the intent's extras. Without the basic functions accepted
 * it first shows the statement; its result (ScrollChangeListener 6) continues or finishes.
 */
public class FirmwareUpgradeActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;
    private static final String TAG = "FirmwareUpgradeActivity";

    public final ActivityResultLauncher<Intent> statementLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ScrollChangeListener(this, 6));

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // After a recreation the fragment manager restores the fragment by itself.
        if (bundle != null) {
            return;
        }
        if (BleSupportChecker.isBasicFunctionsAccepted()) {
            continueUpgrade();
        } else {
            MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/statement");
            // Tells the statement screen which screen sent it.
            route.withParam("route_from", TAG);
            route.doNavigate(this, statementLauncher, -1);
        }
    }

    /** Adds the upgrade fragment, which reads the device from this activity's intent. */
    public void continueUpgrade() {
        // The tag check keeps a second call, or a fragment the manager already restored, from
        // adding a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        FirmwareUpgradeFragment fragment = new FirmwareUpgradeFragment();
        // The fragment gets exactly the activity's extras, so whatever the intent carried reaches
        // it unchanged.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.melody_ui_fragment_container, fragment, TAG).commit();
    }
}
