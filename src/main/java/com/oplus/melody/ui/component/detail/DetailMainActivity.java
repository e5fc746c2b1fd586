/*
 * Shows the detail screen for one Bluetooth earphone, chosen by the address carried in the
 * launching intent. onCreate and onNewIntent share a gate: once the privacy statement (or, on
 * supported devices, basic-functions-only mode) is accepted, Bluetooth is enabled when permitted
 * and either a permission request is scheduled or openFragment runs. openFragment resolves the
 * address, commits a DetailMainFragment tagged with it, then runs a low-storage check that may
 * exit or show a shared dialog. startTimeNanos marks when the screen became active, and
 * reportStayDuration turns it into a tracked stay time and clears it so one session is reported
 * once.
 */
package com.oplus.melody.ui.component.detail;

import activity.BaseActivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.dispatch.TaskRunnable;
import app.detail3.DetailMainFragment;
import app.detail3.NoiseSelectArgs;
import app.executor.MelodyException;
import app.executor.ThreadPools;
import app.track.AppTrackHelper;
import app.utils.BluetoothPermissionUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import app.utils2.DialogClickListener;
import app.utils2.LocationPermissionChecker;
import app.utils2.DialogClickHandler;
import app.utils2.DialogDismissHandler;
import app.utils2.LowStorageHelper;

import com.ixlalor.twspods.R;
import com.oplus.melody.leaudio.model.LeAudioRepository;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import bluetooth.bridge.DeviceManagerProvider;

import device.DeviceInfo2;

import app.lifecycle2.ActivityTracker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.common3.ByteUtil;

import ui.navigation.MelodyUiManager;

public class DetailMainActivity extends BaseActivity {
    private static final String TAG = "DetailMainActivity";
    public static final int DEFAULT_ZERO;
    /**
     * Activity-scoped view model, created in onCreate before any openFragment call, through which
     * the fragment receives the route_from value.
     */
    public NoiseSelectArgs viewModel;
    /**
     * Start of the current stay in System.nanoTime units; 0 means no stay is being timed.
     */
    public long startTimeNanos = 0L;

    static {
        DEFAULT_ZERO = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.init();
        setContentView(R.layout.melody_ui_activity_detail_main);
        setSupportActionBar((MelodyCompatToolbar) findViewById(R.id.toolbar));
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) findViewById(R.id.melody_ui_detail_main).getLayoutParams();
        layoutParams.topMargin = ByteUtil.getStatusBarHeight(this);
        // Must be assigned before openFragment, which writes routeData on it.
        viewModel = new ViewModelProvider(this).get(NoiseSelectArgs.class);
        // Without consent, the statement screen is opened with request code 1001 and
        // onActivityResult decides whether to open the fragment or finish.
        if (BleSupportChecker.isPrivacyStatementAccepted() ||
                (DeviceInfo2.isSupportedDevice() && BleSupportChecker.isBasicFunctionsOnlyAccepted())) {
            if (BluetoothPermissionUtils.hasBluetoothPermission()) {
                DeviceManagerProvider.getInstance().setBluetoothEnabled(true);
            }
            // A true result means a permission request was posted, so the fragment is not opened
            // here.
            if (!checkRequestPermissions()) {
                openFragment();
            }
        } else {
            MelodyUiManager.RouteBuilder routeBuilder =
                    MelodyUiManager.getInstance().resolveRoute("/home/statement");
            routeBuilder.withParam("route_from", TAG);
            routeBuilder.doNavigate(this, null, 1001);
        }
        // Set last so onStart, which only fills a zero value, keeps this start for the first
        // session.
        startTimeNanos = System.nanoTime();
    }

    /**
     * Needs a resolvable address; an empty one ends the activity instead of showing an empty
     * screen.
     */
    public final void openFragment() {
        String resolveDeviceAddress = resolveDeviceAddress(getIntent());
        if (TextUtils.isEmpty(resolveDeviceAddress)) {
            Logger2.error(TAG, "openFragment adr is empty!");
            finish();
            return;
        }
        LeAudioRepository.getInstance().requestRenmeZoInfo(resolveDeviceAddress);
        Logger2.info(TAG, "m_bt_le.realOpenFragment, addr = " + resolveDeviceAddress + ", isLeOnlyDevice = " + LeAudioRepository.getInstance().isLeOnlyDevice(resolveDeviceAddress), null);
        // The tag includes the address, so an existing fragment for the same device is reused (it
        // stays in place) and a different device gets its own in the container.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("DetailMainFragment" + resolveDeviceAddress);
        // Published before the fragment is committed so it can read route_from from the shared
        // view model.
        this.viewModel.routeData.setValue(IntentUtils.getStringExtra(getIntent(), "route_from"));
        if (findFragmentByTag == null) {
            findFragmentByTag = getSupportFragmentManager()
                    .getFragmentFactory()
                    .instantiate(getClassLoader(), DetailMainFragment.class.getName());
        }
        if (findFragmentByTag != null) {
            findFragmentByTag.setArguments(getIntent().getExtras());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            // replace swaps out whatever fragment is in the container, so switching devices leaves
            // only the fragment for the new address.
            fragmentTransaction.replace(R.id.melody_ui_fragment_container, findFragmentByTag, "DetailMainFragment" + resolveDeviceAddress);
            fragmentTransaction.commit();
            // Warn the user when the phone is low on storage
            if (!"com.oplus.melody".equals(getPackageName()) && !"com.coloros.oppopods".equals(getPackageName())) {
                Logger2.debug("LowStorageHelper", "checkAndShowLowStorageDialog, !isMelodyApp and !isOpoPodsApp, return.");
            } else if (!BleSupportChecker.isPrivacyStatementAccepted()) {
                Logger2.warn("LowStorageHelper", "checkAndShowLowStorageDialog, !isPrivacyStatementAccepted, return.");
            } else if (!LowStorageHelper.isLowStorage(this, false)) {
                boolean isDbInitialized = EarphoneRepository.getInstance().isDBInitialized();
                Logger2.debug("LowStorageHelper", "checkAndShowLowStorageDialog, storage not low return. isDBInitialized: " + isDbInitialized);
                if (!isDbInitialized) {
                    AppTrackHelper.trackErrorMsg(4, "checkAndShowLowStorageDialog, storage not low, db uninitialized safelyExit.");
                    LowStorageHelper.safelyExit(this);
                }
            } else {
                // The dialog lives in a static field on LowStorageHelper, so it is built once and
                // reused on later calls.
                if (LowStorageHelper.dialog == null) {
                    boolean hasClearAction = true;
                    try {
                        // Probes for a storage-cleaning screen: the first action is tried, then a
                        // second action; if neither resolves, or the probe throws, hasClearAction
                        // becomes false.
                        Intent clearIntent = new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY");
                        clearIntent.setPackage("com.coloros.phonemanager");
                        clearIntent.addFlags(268435456);
                        if (clearIntent.resolveActivity(getPackageManager()) == null) {
                            clearIntent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
                        }
                        if (clearIntent.resolveActivity(getPackageManager()) == null) {
                            hasClearAction = false;
                        }
                    } catch (Exception e) {
                        Logger2.errorWithCause("LowStorageHelper", "hasClearAction: ", e);
                        hasClearAction = false;
                    }
                    AdaptiveAlertDialogBuilder builder =
                            new AdaptiveAlertDialogBuilder(this, R.style.COUIAlertDialog_BottomWarning);
                    builder.applyBottomStyle();
                    builder.setTitle(R.string.melody_common_phone_storage_low_notice);
                    // The positive label depends on whether a cleaner was found, and the same flag
                    // is handed to the click handler.
                    builder.setPositiveButton(hasClearAction ? R.string.melody_common_phone_storage_low_to_clear : R.string.melody_common_i_known,
                            new DialogClickHandler(hasClearAction, this));
                    builder.setNegativeButton(R.string.dialog_cancel, new DialogClickListener(this, 0));
                    builder.setOnDismissListener(new DialogDismissHandler(this, 0));
                    // Together with setCanceledOnTouchOutside(false) below, neither back nor an
                    // outside tap dismisses the dialog; a button must be pressed.
                    builder.setCancelable(false);
                    LowStorageHelper.dialog = builder.create();
                }
                if (LowStorageHelper.dialog != null) {
                    LowStorageHelper.dialog.setCanceledOnTouchOutside(false);
                }
                if (LowStorageHelper.dialog != null) {
                    LowStorageHelper.dialog.show();
                }
            }
            return;
        }
        // Reached only when the fragment factory returns null.
        throw MelodyException.newException("unable to create DetailMainFragment");
    }

    /**
     * Tries, in order, the address of a BluetoothDevice in "device", the "device_mac_info" string,
     * then the saved "launcher_address" preference; a null intent gives null. For example, a
     * malformed "device_mac_info" with no device extra falls back to the saved preference, which
     * may itself be null.
     */
    public final String resolveDeviceAddress(Intent intent) {
        String addr = null;
        if (intent != null) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, "device");
            if (bluetoothDevice != null) {
                addr = bluetoothDevice.getAddress();
            } else {
                addr = IntentUtils.getStringExtra(intent, "device_mac_info");
                if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
                    addr = BleSupportChecker.getPreferences().getString("launcher_address", null);
                }
            }
            Logger2.info(TAG, "m_bt_le.getAddress, addr = " + addr + ", isLeOnlyDevice = " + LeAudioRepository.getInstance().isLeOnlyDevice(addr), null);

            // An LE-only device is opened through the other device of its group
            if (BluetoothAdapter.checkBluetoothAddress(addr) &&
                    LeAudioRepository.getInstance()
                            .isLeOnlyDevice(addr)) {
                String otherAddr = LeAudioRepository.getInstance().getGroupOtherDevice(addr);
                if (BluetoothAdapter.checkBluetoothAddress(otherAddr)) {
                    intent.putExtra("device", otherAddr);
                    intent.putExtra("device_mac_info", otherAddr);
                    BleSupportChecker.getPreferences().edit().putString("launcher_address", otherAddr).apply();
                    return otherAddr;
                }
            }
        }
        return addr;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug(TAG, "onNewIntent");
        // Replaces the stored intent so openFragment and reportStayDuration read the new extras.
        setIntent(intent);
        // Unlike onCreate, no statement screen is opened here when consent is missing; the new
        // intent is stored and nothing else happens.
        if (BleSupportChecker.isPrivacyStatementAccepted() ||
                (DeviceInfo2.isSupportedDevice() &&
                        BleSupportChecker.isBasicFunctionsOnlyAccepted())) {
            if (BluetoothPermissionUtils.hasBluetoothPermission()) {
                DeviceManagerProvider.getInstance().setBluetoothEnabled(true);
            }
            if (!checkRequestPermissions()) {
                openFragment();
            }
        }
    }

    /**
     * Collects permission type keys and returns true when at least one is needed. Notifications
     * and location are asked for only while not granted, still on their first request, and not in
     * the rationale state; Bluetooth is asked for whenever it is missing. For example, with
     * Bluetooth granted and a first notification request pending, the list is
     * ["type_notifications"] and the result is true.
     */
    public final boolean checkRequestPermissions() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!BluetoothPermissionUtils.hasNotificationPermission() &&
                BleSupportChecker.isFirstRequestNotificationPermission() &&
                !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            Logger2.debug(TAG, "checkRequestPermissions add PERMISSIONS_TYPE_NOTIFICATIONS");
            arrayList.add("type_notifications");
        }

        if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
            Logger2.debug(TAG, "checkRequestPermissions add PERMISSIONS_TYPE_BLUETOOTH");
            arrayList.add("type_bluetooth");
        }

        if (LocationPermissionChecker.isLocationPermissionRequired() &&
                BleSupportChecker.getPreferences().getBoolean("is_first_request_permission", true) &&
                !BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION") &&
                !shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            Logger2.debug(TAG, "checkRequestPermissions add PERMISSIONS_TYPE_LOCATION");
            arrayList.add("type_location");
        }

        if (arrayList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("key_permissions", arrayList);
            // The list goes in a bundle under "key_permissions" to a task run on the main handler
            // 50 ms later, after onCreate or onNewIntent has returned.
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new TaskRunnable(this, bundle, 25), 50L);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.debug(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 1001 is the statement request from onCreate; result code 1 or an accepted statement
        // continues, anything else finishes.
        if (requestCode == 1001) {
            if (resultCode == 1 || BleSupportChecker.isPrivacyStatementAccepted()) {
                // For the com.oplus.melody package, Bluetooth permission must also be held; other
                // packages open the fragment directly.
                if ("com.oplus.melody".equals(getPackageName())) {
                    if (BluetoothPermissionUtils.hasBluetoothPermission()) {
                        openFragment();
                    } else {
                        finish();
                    }
                } else {
                    openFragment();
                }
            } else {
                finish();
            }
        } else if (requestCode == 1002) {
            if (BluetoothPermissionUtils.hasBluetoothPermission()) {
                openFragment();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports any stay still being timed; if onStop already reported, startTimeNanos is 0 and
        // nothing is sent twice.
        reportStayDuration();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(TAG, "onStart");
        // Restarts timing after a stop that reported; a value set in onCreate or a session not yet
        // reported is kept.
        if (startTimeNanos == 0L) {
            startTimeNanos = System.nanoTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.debug(TAG, "onStop, isForeground: " + ActivityTracker.getInstance().hasVisibleActivity());
        // Reports only when the activity tracker finds no visible activity, so moving to another
        // visible screen keeps the same stay running.
        if (!ActivityTracker.getInstance().hasVisibleActivity()) {
            reportStayDuration();
        }
    }

    /**
     * Sends elapsed time in milliseconds for the resolved earphone: a start of 1,000,000,000 ns
     * and a current reading of 3,500,000,000 ns give 2,500 ms.
     */
    public final void reportStayDuration() {
        String resolveDeviceAddress = resolveDeviceAddress(getIntent());
        if (startTimeNanos > 0L && BluetoothAdapter.checkBluetoothAddress(resolveDeviceAddress)) {
            EarphoneDTO earphone =
                    EarphoneRepository.getInstance().getEarphone(resolveDeviceAddress);
            if (earphone != null) {
                AppTrackHelper.trackAppStayTime(earphone.getProductId(),
                        resolveDeviceAddress,
                        EarphoneHelper.getDeviceName(earphone),
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos),
                        0L);
            }
            // Cleared whenever the address is valid, even when no earphone record was found, so
            // the stay is not reported again.
            startTimeNanos = 0L;
        }
    }
}
