/*
 * Hosts the find-earphone screens. onCreate points FindModeManager at the application context,
 * subscribes to DeviceConnectionManager, loads a fragment and builds a RuntimePermissionAlert.
 * Permission results that come back to the activity go either to that alert or to the callback
 * saved by checkReadPhoneStatePermission, depending on the request code. The back key and device
 * states 10 or 13 both end the activity through finish, which marks FindModeManager as finished.
 * onResume then swaps the manager's context from the application to this activity.
 */
package com.brilanex.onepluspods.settings.functionlist.findmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.settingslib.bluetooth.d_2;
import com.brilanex.onepluspods.FindModeManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.o.DeviceConnectionManager;
import com.brilanex.onepluspods.support.BaseActivity;
import com.brilanex.onepluspods.w.AppUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.widgets.RuntimePermissionAlert;

import java.util.Arrays;

/**
 * define find earphone mode settings
 */
public class FindEarphoneSettings extends BaseActivity
    implements DeviceConnectionManager.ConnectionListener {
  private final static String TAG = "FindEarphoneSettings";
  private RuntimePermissionAlert permissionAlert;

  /**
   * Saved by checkReadPhoneStatePermission and read only for request code 1005. It stays set until
   * the next call replaces it.
   */
  private RuntimePermissionAlert.PermissionResultCallback permissionCallback;

  @Override
  public void finish() {
    super.finish();
    // Set after super.finish so every exit path, whether back key or device state, flags the
    // manager.
    FindModeManager.getInstance().setFinished(true);
  }

  @Override
  protected String getFragmentClassName() {
    return FindEarphoneFragment.class.getName();
  }

  public void initFragment() {
    // With no arguments the home fragment loads in place of getFragmentClassName. Otherwise the
    // arguments go to FindEarphoneFragment under the "title" key.
    if (getArguments() == null) {
      fragment = loadFragment(FindModeHomeFragment.class.getName());
    } else {
      fragment = loadFragmentWithArguments(getFragmentClassName(), getArguments(), "title");
    }
  }

  public boolean checkReadPhoneStatePermission(
          RuntimePermissionAlert.PermissionResultCallback permissionCallback) {
    Logger.d(TAG, "checkReadPhoneStatePermission = " + permissionCallback);
    // permissionAlert stays null until onCreate builds it. A check made before that returns false
    // and does not store the callback.
    if (permissionAlert != null) {
      this.permissionCallback = permissionCallback;
      return permissionAlert.checkReadPhoneStatePermission();
    }
    Logger.d(TAG, "checkReadPhoneStatePermission false ");
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.d(TAG, "onActivityResult resultCode = " + resultCode);
    // Only request code 1002 reaches the alert, but super still handles every code.
    if (requestCode == 1002) {
      if(permissionAlert != null){
        permissionAlert.onPermissionActivityResult();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Application context for now; onResume replaces it with this activity.
    FindModeManager.getInstance().setContext(OnePlusPodsApp.getAppContext());
    // Balanced by unregisterListener in onDestroy.
    DeviceConnectionManager.getInstance().registerListener(this);
    initFragment();

    // The alert is built after initFragment has run.
    permissionAlert = new RuntimePermissionAlert(this, () -> {
    });
    permissionAlert.init(getApplicationContext(), getPackageName());
    AppUtils.init();
  }

  @Override
  protected void onDestroy() {
    DeviceConnectionManager.getInstance().unregisterListener(this);
    super.onDestroy();
  }

  @Override
  public void onDeviceChanged(d_2 device, int deviceStateVar) {

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // finish runs, but the event still passes to super.
      finish();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPropertyChanged(String property, int i) {

  }

  @Override
  public void onPropertyRemoved(String property, int i) {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    Logger.d(TAG, "onActivityResult requestCode = " + requestCode + " permissions = " + Arrays.toString(permissions) + " grantResults= " + Arrays.toString(grantResults) + " mRuntimePermissionAlert = " + permissionAlert);

    if (permissionAlert != null) {
      // Code 1001 is passed to the alert, and code 1005 is settled here against the saved
      // callback. Any other code is ignored.
      if (requestCode == 1001) {
        permissionAlert.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } else if (requestCode == 1005) {
        if (permissionCallback == null) {
          // Without a saved callback, a 1005 result is dropped.
          return;
        }
        boolean hasPermission = permissionAlert.isPermissionGranted(permissions, grantResults);
        Logger.d(TAG, "onActivityResult hasPermission = " + hasPermission);
        if (hasPermission) {
          permissionCallback.onPermissionGranted();
        } else {
          permissionCallback.onPermissionDenied();
        }
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    FindModeManager.getInstance().setContext(this);
  }

  @Override
  public void onStateChanged(int deviceState) {
    // 10 and 13 mean the device is gone or disconnected
    if (deviceState == 10 || deviceState == 13) {
      finish();
    }
  }
}
