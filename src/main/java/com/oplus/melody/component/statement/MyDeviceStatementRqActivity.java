/*
 * Starts an explicit request to the system my-devices package under request code 1002 and waits
 * for its result. Every ending clears the statement request in BindAccountManager before the page
 * finishes, whether it was answered or the target app was missing. Only an answer also records an
 * auth result.
 */
package com.oplus.melody.component.statement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import activity.BaseActivity;
import app.dorvelin.BindAccountManager;
import app.utils.Logger2;

/**
 * The "/home/my_device_statement_rq" page: asks the system "my devices" app to show its user
 * statement, records the answer as the account binding's auth result (100 accepted, 101 refused)
 * and closes. DiscoveryManager opens it once, after marking the request as running.
 */
public class MyDeviceStatementRqActivity extends BaseActivity {
    private static final String TAG = "MyDeviceStatementRqActivity";
    private static final int REQUEST_CODE = 1002;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // recreated while the statement is showing: its result still comes here
            return;
        }
        Intent intent = new Intent("com.oplus.mydevices.action.USER_STATEMENT");
        // setPackage limits resolution to that package; if it is not installed,
        // startActivityForResult throws ActivityNotFoundException.
        intent.setPackage("com.heytap.mydevices");
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "onCreate e = " + e.getMessage());
            // This path clears the request but sets no auth result.
            BindAccountManager.getInstance().requestMyDeviceStatement(false);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under any other code is ignored and leaves the page open.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Logger2.info(TAG, "onActivityResult resultCode = " + resultCode);
        BindAccountManager.getInstance().requestMyDeviceStatement(false);
        // Only RESULT_OK counts as accepted; cancel, back or any other code records 101.
        BindAccountManager.getInstance().setAuthResult(resultCode == Activity.RESULT_OK ? 100 : 101, true);
        finish();
    }
}
