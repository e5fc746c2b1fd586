/*
 * Hosts MainSettingsFragment for the headphone function settings and closes itself when Bluetooth
 * goes off. onCreate sets the title, initialises CoreManager, registers a Bluetooth callback with
 * the settings preloader and builds the fragment; onDestroy unregisters that callback. Finishing
 * removes the whole task, and new intents go on to the fragment.
 */
package com.brilanex.onepluspods.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.settings.main.MainSettingsFragment;
import com.brilanex.onepluspods.support.BaseActivity;
import com.brilanex.onepluspods.utils.Analytics;

public class FunctionsDisplayActivity extends BaseActivity {
    private final static String TAG = "FunctionsDisplayActivity";
    @Override
    protected String getFragmentClassName() {
        return MainSettingsFragment.class.getName();
    }

    @Override
    public void finish() {
        // Every finish, including back press and Bluetooth off, removes the task from recents, not
        // just this activity.
        finishAndRemoveTask();
    }

    protected String getTitleText() {
        return getString(R.string.headphone_function);
    }

    public void initFragment() {
        // Without intent extras no fragment is created here.
        if (getIntentExtras() != null) {
            mFragment = createFragment(getFragmentClassName(), getIntentExtras(), "title");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        // CoreManager is given the application context, not this activity.
        CoreManager.getInstance().init(OnePlusPodsApp.getAppContext());
        // Paired with removeCallback in onDestroy; the same mListener instance must be passed to
        // both.
        DeviceConnectionManager.SettingsPreloader.getInstance().addCallback(mListener);
        initFragment();
        Analytics.logEvent("headphonefunction", "enterheadphonefunction", "");
    }


    @Override
    protected void onDestroy() {
        DeviceConnectionManager.SettingsPreloader.getInstance().removeCallback(mListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // finish runs first, and the event still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a MainSettingsFragment receives the new intent, and the analytics event is logged
        // again on each re-entry.
        if (mFragment instanceof MainSettingsFragment) {
            Analytics.logEvent("headphonefunction", "enterheadphonefunction", "");
            ((MainSettingsFragment) mFragment).handleNewIntent(intent);
        }
    }
    private final DeviceConnectionManager.BluetoothCallback mListener = new DeviceConnectionManager.BluetoothCallback() {

        @Override
        public void onStateChanged(int state) {
            // Both off and turning off close the screen, so it leaves as soon as Bluetooth starts
            // to shut down.
            if (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                finish();
            }
        }
    };
}
