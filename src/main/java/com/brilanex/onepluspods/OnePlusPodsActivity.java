/*
 * Initializes the FindModeManager singleton with this activity, then hands startup to
 * StartupHelper, in that order within onCreate; dismissals of dialogs it listens to are ignored.
 */
package com.brilanex.onepluspods;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brilanex.onepluspods.helper.StartupHelper;

public class OnePlusPodsActivity extends Activity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        FindModeManager.getInstance().init(this);

        StartupHelper.onActivityCreated(OnePlusPodsActivity.this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        //nothing if dismiss
    }
}
