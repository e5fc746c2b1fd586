/*
 * Shows the find-device screen for one earphone. onCreate reads the address, product id, name and
 * title from the activity's intent and finishes the activity when the address is not a valid
 * Bluetooth address or the name is empty; it then stores these values in an activity-scoped
 * FindDeviceViewModel. The PlayToneStateMachine kept in that view model is started and stopped by
 * playOrStopVoiceTone, and it reports back through mStateListener, which updates the view model
 * state and picks a confirmation dialog. Phone-state and fine-location requests are prepared by
 * updateIntentRequestPermissionsAndRequestStatement; onRequestPermissionsResult either opens the
 * app settings page or shows the permission statement again when a denial leaves no rationale. A
 * lost-reminder switch, kept visible only when the white-list entry supports it, sends its value
 * to the earphone repository.
 */
package app.finddevice;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import format.IntLogFormatter;
import app.common2.BundleFactory;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.widget.RuntimePermissionAlert;
import view.ViewUtils;
import app.track.AppTrackHelper;
import app.config2.ProductInfo;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.executor.ThreadPools;
import app.wear.ValueObserver;
import app.event.EventDispatcher;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.BluetoothPermissionUtils;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import ui.navigation.MelodyUiManager;
import app.dispatch2.ObserverDispatcher;
import app.zaldario.CommonDismissListener;
import app.zaldario.DismissDialogListener;
import qe.FindDeviceCallback;
import multiselect.DismissListener;
import app.playtone.PlayToneStateMachine;
import melody.whitelist.WhiteListRepository;
import util.CollectionUtils;
import app.task.ConfigConstants;
import app.utils2.DialogDismissHandler;
import app.utils2.DialogClickListener;
import app.utils2.PermissionCheckUtils;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import app.detail3.DialogDismissListener;
import app.detail3.ErrorHandler;

/**
 * Serves as the FindDeviceCallback of the FindDevicePreference added in onCreate, and as the
 * change listener of the lost-reminder switch.
 */
public class FindDeviceFragment extends com.garberex.appcompat.preference.COUIPreferenceFragment implements FindDeviceCallback, Preference.OnPreferenceChangeListener {
    private static final String TAG = "FindDeviceFragment";
    /**
     * Read from the intent in onCreate, where an invalid address finishes the activity, and read
     * again in onActivityCreated.
     */
    public String mAddress = null;
    /**
     * At most one confirmation dialog at a time. showConfirmDialog returns early while one is
     * showing, and onDestroy dismisses it.
     */
    public Dialog mConfirmDialog = null;
    /**
     * Read by hasValidLocation and viewLocation. viewLocation does nothing while this is null.
     */
    public EarphoneDeviceEntity mLocation = null;
    /**
     * Set only when the white-list entry supports the lost reminder; otherwise it stays null.
     */
    public COUISwitchPreference mLostRemindPreference;
    /**
     * Built lazily by the first showPermissionDialog call and reused afterwards with a new
     * message. onDestroy nulls it, so the next call builds a fresh dialog.
     */
    public androidx.appcompat.app.AlertDialog mPermissionDialog;
    public String mProductId = null;
    /**
     * Rebuilt by each updateIntentRequestPermissionsAndRequestStatement call;
     * FindDevicePermissionCallback hands it to the RuntimePermissionAlert.
     */
    public ArrayList<String> mPendingPermissions = new ArrayList<>();
    /**
     * Stays null when every requested permission is already held, which makes
     * updatePermissionStatement log an error instead of showing a dialog.
     */
    public String mRequestStatement = null;
    public RuntimePermissionAlert mRuntimePermissionAlert;
    public String mDeviceName = null;
    /**
     * The most recent lost-reminder command. A new switch change cancels it first, so the success
     * consumer of an earlier command does not run.
     */
    public CompletableFuture<SetCommandResult> mSafeRemindFuture;
    /**
     * Installed as the state machine's callback in onCreate and removed in onDestroy.
     */
    public final ConnectHandler mStateListener = new ConnectHandler(this) {
        @Override
        public void onEnterFindModeFailed(boolean isConnected) {
            // A Toast duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(FindDeviceFragment.this.getContext(), R.string.melody_ui_find_device_enter_find_mode_fail, 1).show();
            FindDeviceViewModel findDeviceViewModel = FindDeviceFragment.this.mViewModel;
            if (findDeviceViewModel != null) {
                findDeviceViewModel.updateState(6);
            }
        }

        @Override
        public void onPlayFinished(final int type, final boolean isConnected) {
            Logger2.debug(FindDeviceFragment.TAG, "onStop type = " + type + ", isConnected = " + isConnected);
            // Posts to the main-thread executor, so the view model update and the dialog always
            // run on the UI thread.
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Type 0 while connected sets state 4 and opens dialog 2. Anything else sets
                    // state 8 and opens dialog 3 when connected, or dialog 1 when not. For
                    // example, type 1 while connected gives state 8 and dialog 3.
                    if (type == 0 && isConnected) {
                        FindDeviceFragment.this.mViewModel.updateState(4);
                        FindDeviceFragment.this.showConfirmDialog(2);
                    } else {
                        FindDeviceFragment.this.mViewModel.updateState(8);
                        if (isConnected) {
                            FindDeviceFragment.this.showConfirmDialog(3);
                        } else {
                            FindDeviceFragment.this.showConfirmDialog(1);
                        }
                    }
                    // Runs after the dialog has been chosen, whichever branch was taken.
                    if (FindDeviceFragment.this.mPlayToneStateMachine != null) {
                        FindDeviceFragment.this.mPlayToneStateMachine.forceToPlay(false);
                    }
                }
            });
        }
    };
    /**
     * Taken from the view model when one already exists, so a re-created fragment keeps the same
     * machine.
     */
    public PlayToneStateMachine mPlayToneStateMachine = null;
    public FindDeviceViewModel mViewModel = null;
    public MelodyCompatToolbar mToolbar = null;
    /**
     * Rationale flags are taken before a request so they can be compared with the system's answer
     * afterwards. mShow* hold the values before the request; *Denied hold the values read after a
     * multi-permission result.
     */
    public boolean mShowLocationRationale = false;
    public boolean mLocationRationaleDenied = false;
    public boolean mShowPhoneStateRationale = false;
    public boolean mPhoneStateRationaleDenied = false;
    /**
     * Filled in onCreate with phone state and, when PermissionCheckUtils.isLocationRequired()
     * holds, fine location. It is the list passed to updatePermissionStatement after a denial.
     */
    public static final ArrayList<String> REQUIRED_PERMISSIONS = new ArrayList<>();

    /** Takes the play-tone state machine's reports for this screen. */
    public abstract static class ConnectHandler implements PlayToneCallback {
        /**
         * Kept so subclasses can reach the fragment; mStateListener uses FindDeviceFragment.this
         * instead.
         */
        public final FindDeviceFragment fragment;

        public ConnectHandler(FindDeviceFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Run by the grant button of the permission dialog; FindDevicePermissionCallback is one
     * implementation.
     */
    public interface PermissionRequestCallback {
        void requestPermissions();
    }

    /** True when a stored location with coordinates and an address can be shown. */
    public static boolean hasValidLocation(FindDeviceFragment fragment) {
        EarphoneDeviceEntity location = fragment.mLocation;
        // A latitude or longitude of exactly 0.0 counts as unset. The result is also false
        // whenever PermissionCheckUtils reports that location is not required, even if a full
        // location is stored.
        return location != null && location.getLocationLatitude() != 0.0 && fragment.mLocation.getLocationLongitude() != 0.0
                && !TextUtils.isEmpty(fragment.mLocation.getLocationAddress()) && PermissionCheckUtils.isLocationRequired();
    }

    /**
     * Opens the system app-details page for this package with request code 1002. If no activity
     * handles the intent, the failure is only logged.
     */
    public final void jumpToApplicationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts builds a "package:<name>" URI, which the settings action needs to pick
            // the app.
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            ActivityLauncher.startActivityForResult(getActivity(), intent, 1002);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, StringUtils.startBuilder("jumpToApplicationSettings e = ").append(e.getMessage()).toString());
        }
    }

    /**
     * Does nothing when there is no state machine. Playing also needs a non-empty address and an
     * idle machine; stopping sends message 5 in any state.
     */
    public final void playOrStopVoiceTone(boolean isPlay) {
        LogHelper.logBoolean("playOrStopVoiceTone isPlay = ", isPlay, TAG);
        PlayToneStateMachine stateMachine = this.mPlayToneStateMachine;
        if (stateMachine != null) {
            if (isPlay) {
                String address = this.mAddress;
                if (!TextUtils.isEmpty(address)) {
                    if (!stateMachine.isIdle()) {
                        Logger2.debug("PlayToneStateMachine", "not in idle state return");
                    } else {
                        stateMachine.address = address;
                        // Cancels a find-mode command that is still pending, so its late result
                        // cannot act on the new play request.
                        CompletableFuture<SetCommandResult> commandFuture = stateMachine.setFindModeFuture;
                        if (commandFuture != null) {
                            commandFuture.cancel(true);
                        }
                        // The address is set before the message is sent, so the machine plays on
                        // this fragment's device.
                        stateMachine.sendStateMessage(3);
                    }
                }
            } else {
                stateMachine.sendStateMessage(5);
            }
        }
    }

    /**
     * Dismisses a dialog that is already showing before reusing it. The grant button keeps the
     * callback given on the first call that built the dialog; later calls only change the message.
     */
    public final void showPermissionDialog(String statement, PermissionRequestCallback permissionRequestCallback) {
        Dialog dialog = this.mPermissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mPermissionDialog.dismiss();
        }
        if (this.mPermissionDialog == null) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder.readStyleAttributes();
            adaptiveAlertDialogBuilder.setTitleText(getString(R.string.melody_common_permission_statement));
            adaptiveAlertDialogBuilder.setNeutralButtonText(getString(R.string.melody_common_grant_authorization), new app.firmware.upgrade.DialogClickListener(this, permissionRequestCallback, 5));
            adaptiveAlertDialogBuilder.setPositiveButtonText(getString(R.string.melody_common_temporary_refuse), DismissDialogListener.DISMISS_LOG_DEVICE_LIST);
            // Cannot be cancelled with back or by touching outside, so the user must choose grant
            // or refuse.
            adaptiveAlertDialogBuilder.setCancelable(false);
            this.mPermissionDialog = adaptiveAlertDialogBuilder.create();
        }
        this.mPermissionDialog.setMessage(statement);
        this.mPermissionDialog.show();
    }

    /**
     * Clears the statement and the pending list, then fills them from which of phone state and
     * fine location are requested and which are still missing. For example, with both requested,
     * phone state granted and location missing, the pending list is [ACCESS_FINE_LOCATION] and the
     * location statement is used. The location rationale is refreshed only when
     * updateLocationRationale is true; the phone-state rationale is refreshed whenever phone state
     * is added. A null or empty list returns after the reset.
     */
    public final void updateIntentRequestPermissionsAndRequestStatement(ArrayList<String> permissions, boolean updateLocationRationale) {
        this.mRequestStatement = null;
        this.mPendingPermissions.clear();
        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }
        if (permissions.contains("android.permission.READ_PHONE_STATE") && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            // Both are already granted, so the method returns with an empty list and a null
            // statement and skips the summary log.
            if (BluetoothPermissionUtils.hasPermission("android.permission.READ_PHONE_STATE") && BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                return;
            }
            if (BluetoothPermissionUtils.hasPermission("android.permission.READ_PHONE_STATE") && !BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                this.mPendingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                this.mRequestStatement = requireContext().getString(R.string.melody_common_request_location_for_finddevice, AppConfig2.getAppName(requireContext()));
                if (updateLocationRationale) {
                    this.mShowLocationRationale = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                }
            } else if (!BluetoothPermissionUtils.hasPermission("android.permission.READ_PHONE_STATE") && BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                this.mShowPhoneStateRationale = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                this.mPendingPermissions.add("android.permission.READ_PHONE_STATE");
                this.mRequestStatement = requireContext().getString(R.string.melody_common_request_readphonestate_for_finddevice, AppConfig2.getAppName(requireContext()));
            } else {
                if (updateLocationRationale) {
                    this.mShowLocationRationale = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                }
                this.mShowPhoneStateRationale = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                this.mPendingPermissions.add("android.permission.READ_PHONE_STATE");
                this.mPendingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                this.mRequestStatement = requireContext().getString(R.string.melody_common_request_readphonestate_and_location_for_finddevice, AppConfig2.getAppName(requireContext()));
            }
        } else if (permissions.contains("android.permission.READ_PHONE_STATE")) {
            if (!BluetoothPermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
                this.mShowPhoneStateRationale = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
                LogHelper.appendAndLogBoolean(StringUtils.startBuilder("updateIntentRequestPermissionsAndRequestStatement rationale only READ_PHONE_STATE = "), this.mShowPhoneStateRationale, TAG);
                this.mPendingPermissions.add("android.permission.READ_PHONE_STATE");
                this.mRequestStatement = requireContext().getString(R.string.melody_common_request_readphonestate_for_finddevice, AppConfig2.getAppName(requireContext()));
            }
        } else if (permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            if (updateLocationRationale) {
                this.mShowLocationRationale = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
            }
            LogHelper.appendAndLogBoolean(StringUtils.startBuilder("updateIntentRequestPermissionsAndRequestStatement rationale only ACCESS_FINE = "), this.mShowLocationRationale, TAG);
            this.mPendingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            this.mRequestStatement = requireContext().getString(R.string.melody_common_request_location_for_finddevice, AppConfig2.getAppName(requireContext()));
        }
        // Logs the current rationale flags for every path except the early returns.
        StringBuilder startBuilder = StringUtils.startBuilder("updateIntentRequestPermissionsAndRequestStatement rationale ACCESS_FINE_LOCATION = ");
        startBuilder.append(this.mShowLocationRationale);
        startBuilder.append(", READ_PHONE_STATE = ");
        LogHelper.appendAndLogBoolean(startBuilder, this.mShowPhoneStateRationale, TAG);
    }

    /**
     * Passes false so the location rationale flag taken before the earlier request is not
     * overwritten. The dialog is shown only when something is still missing.
     */
    public void updatePermissionStatement(ArrayList<String> permissions) {
        updateIntentRequestPermissionsAndRequestStatement(permissions, false);
        if (!TextUtils.isEmpty(this.mRequestStatement)) {
            showPermissionDialog(this.mRequestStatement, ConfigConstants.NULL_RESULT);
        } else {
            Logger2.error(TAG, "checkGoSettingsDialog mRequestStatementStr is empty!");
        }
    }

    /**
     * Opens the map route with the stored coordinates, which are passed as strings, plus the
     * address and country. It then records a tracking event with value 2. Any exception during
     * routing or tracking is caught and logged.
     */
    public final void viewLocation() {
        if (this.mLocation == null) {
            return;
        }
        try {
            MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/detail/find_device/map");
            route.withParam("device_mac_info", this.mAddress);
            route.withParam("device_name", this.mDeviceName);
            route.withParam("device_title", this.mViewModel.title);
            route.withParam("latitude", String.valueOf(this.mLocation.getLocationLatitude()));
            route.withParam("longitude", String.valueOf(this.mLocation.getLocationLongitude()));
            route.withParam("locationAddress", this.mLocation.getLocationAddress());
            route.withParam("countryName", this.mLocation.getCountryName());
            route.navigate(this);
            FindDeviceViewModel findDeviceViewModel = this.mViewModel;
            AppTrackHelper.trackFunFindEarbuds(findDeviceViewModel.productId, findDeviceViewModel.address, EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(this.mAddress)), 2);
        } catch (Exception e) {
            Logger2.error(TAG, StringUtils.formatError("viewLocation, e = ", e));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        RecyclerView recyclerView = getListView();
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(true);
        }
        // Stored here for onViewCreated, which runs after this method and sets the toolbar as the
        // action bar.
        this.mToolbar = (MelodyCompatToolbar) view.findViewById(R.id.tool_bar);
        if (ActivityLauncher.isInMultiWindow(requireActivity()) || ActivityLauncher.isTablet(requireActivity())) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(android.R.id.list_container);
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
            float dimension = getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic);
            layoutParams.setMarginStart((int) dimension);
            layoutParams.setMarginEnd((int) dimension);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getActivity().getIntent();
        boolean isLostRemindSupported = false;
        if (intent == null) {
            Logger2.error(TAG, "onCreate intent is null");
            getActivity().finish();
            return;
        }
        this.mAddress = intent.getStringExtra("device_mac_info");
        this.mProductId = intent.getStringExtra("product_id");
        this.mDeviceName = intent.getStringExtra("device_name");
        String stringExtra = intent.getStringExtra("device_title");
        // checkBluetoothAddress fails for null or malformed text. It accepts "AA:BB:CC:DD:EE:FF"
        // but rejects the lowercase "aa:bb:cc:dd:ee:ff".
        if (!BluetoothAdapter.checkBluetoothAddress(this.mAddress)) {
            Logger2.error(TAG, "onCreate mAddress is empty");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(this.mDeviceName)) {
            Logger2.error(TAG, "onCreate mDeviceName is empty");
            getActivity().finish();
            return;
        }
        REQUIRED_PERMISSIONS.add("android.permission.READ_PHONE_STATE");
        if (PermissionCheckUtils.isLocationRequired()) {
            REQUIRED_PERMISSIONS.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // Scoped to the activity, so the fields and the state machine outlive this fragment's
        // view.
        FindDeviceViewModel findDeviceViewModel = (FindDeviceViewModel) new ViewModelProvider(getActivity()).get(FindDeviceViewModel.class);
        this.mViewModel = findDeviceViewModel;
        findDeviceViewModel.address = this.mAddress;
        findDeviceViewModel.productId = this.mProductId;
        findDeviceViewModel.deviceName = this.mDeviceName;
        findDeviceViewModel.title = stringExtra;
        COUIPreferenceCategory earphoneCategory = (COUIPreferenceCategory) findPreference("earphone_list");
        // The preference gets this fragment both in its constructor and as its callback.
        FindDevicePreference findDevicePreference = new FindDevicePreference(getActivity(), this, this.mViewModel);
        findDevicePreference.callback = this;
        earphoneCategory.addPreference(findDevicePreference);
        String deviceName = this.mDeviceName;
        // Always true here, because an empty name has already finished the activity.
        if (!TextUtils.isEmpty(deviceName)) {
            // Looks the product up by name alone, with a null model.
            ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(null, deviceName);
            if (productInfo != null) {
                ProductInfo.FunctionInfo functionInfo = productInfo.getFunction();
                if (functionInfo != null) {
                    isLostRemindSupported = FeatureSupportUtils.isSupported(functionInfo.getDeviceLostRemind());
                }
            }
        }
        // Hides the whole category when the function is absent or unsupported.
        if (!isLostRemindSupported) {
            ViewUtils.hide(findPreference("key_device_lost_remind_category"));
        } else {
            COUISwitchPreference lostRemindPreference = (COUISwitchPreference) findPreference("key_device_lost_remind");
            this.mLostRemindPreference = lostRemindPreference;
            if (lostRemindPreference != null) {
                lostRemindPreference.setOnPreferenceChangeListener(this);
            }
        }
        PlayToneStateMachine existingStateMachine = this.mViewModel.playToneStateMachine;
        this.mPlayToneStateMachine = existingStateMachine;
        if (existingStateMachine == null) {
            PlayToneStateMachine newStateMachine = new PlayToneStateMachine(this.mAddress, getContext(), this.mViewModel);
            this.mPlayToneStateMachine = newStateMachine;
            this.mViewModel.playToneStateMachine = newStateMachine;
        }
        PlayToneStateMachine stateMachine = this.mPlayToneStateMachine;
        // The callback is set again on each creation and cleared in d0, so a stale fragment never
        // gets onPlayFinished or failure events.
        stateMachine.callback = this.mStateListener;
        // These observers are tied to this fragment's lifecycle, so a re-created fragment
        // registers new ones for the same shared machine. Each earphone stream is narrowed by
        // distinctUntilChanged, mapped through a ConfigConstants mapper and, where wrapped again,
        // narrowed once more so repeated mapped values are dropped.
        FindDeviceViewModel stateViewModel = stateMachine.findDeviceViewModel;
        if (stateViewModel != null) {
            stateViewModel.getToneState(stateMachine.address).observe(this, new ValueObserver(stateMachine, 5));
            Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(stateMachine.address)), ConfigConstants.FIND_DEVICE_INFO))
                    .observe(this, new ObserverDispatcher(stateMachine, 29));
            Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(stateMachine.address)), ConfigConstants.EAR_CAPABILITY)
                    .observe(this, new EventDispatcher(stateMachine, 29));
        }
        setHasOptionsMenu(true);
        // The fragment observes earphone status and find-device info for its own address, through
        // the same distinct-map-distinct chain.
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(this.mAddress)), ConfigConstants.EARPHONE_STATUS))
                .observe(this, new ObserverDispatcher(this, 27));
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(this.mAddress)), ConfigConstants.FIND_DEVICE_INFO))
                .observe(this, new EventDispatcher(this, 28));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The permission alert is created here, after onCreate. Until it exists,
        // onRequestPermissionsResult ignores results and FindDevicePermissionCallback cannot
        // request anything.
        super.onActivityCreated(bundle);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            this.mAddress = intent.getStringExtra("device_mac_info");
        }
        RuntimePermissionAlert runtimePermissionAlert = new RuntimePermissionAlert(this, ConfigConstants.NULL_RESULT);
        this.mRuntimePermissionAlert = runtimePermissionAlert;
        runtimePermissionAlert.useActivity = false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.melody_ui_find_device_preference);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            Logger2.debug(TAG, "onOptionsItemSelected home");
            getActivity().finish();
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.mConfirmDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mConfirmDialog.dismiss();
            this.mPlayToneStateMachine.forceToPlay(false);
        }
        PlayToneStateMachine stateMachine = this.mPlayToneStateMachine;
        if (stateMachine != null) {
            stateMachine.callback = null;
        }
        this.mConfirmDialog = null;
        Dialog permissionDialog = this.mPermissionDialog;
        if (permissionDialog != null && permissionDialog.isShowing()) {
            this.mPermissionDialog.dismiss();
        }
        this.mPermissionDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug(TAG, LogHelper.newBuilderIntStr("onRequestPermissionsResult requestCode = ", requestCode, " permissions = ").append(Arrays.toString(permissions)).append(" grantResults= ").append(Arrays.toString(grantResults)).append(" mRuntimePermissionAlert = ").append(this.mRuntimePermissionAlert).toString());
        if (getActivity() == null || permissions == null || permissions.length == 0 || grantResults.length == 0 || this.mRuntimePermissionAlert == null || requestCode != 1001) {
            return;
        }
        // Single permission: a grant needs no action, and a permission other than the two known
        // ones keeps both flags false.
        if (permissions.length == 1) {
            if (grantResults[0] == -1) {
                boolean preRationale = false;
                boolean postRationale = false;
                if ("android.permission.READ_PHONE_STATE".equals(permissions[0])) {
                    preRationale = this.mShowPhoneStateRationale;
                    if (shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                        postRationale = true;
                    }
                } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions[0])) {
                    preRationale = this.mShowLocationRationale;
                    if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                        postRationale = true;
                    }
                }
                LogHelper.appendAndLogString(BundleFactory.buildMessage("onRequestPermissionsResult rationale only postShouldShowRationale = ", postRationale, ", permission = "), permissions[0], TAG);
                if (!preRationale && !postRationale) {
                    if (PermissionCheckUtils.shouldOpenSettings()) {
                        jumpToApplicationSettings();
                        return;
                    } else {
                        updatePermissionStatement(REQUIRED_PERMISSIONS);
                        return;
                    }
                }
                return;
            }
            return;
        }
        // Multiple permissions: only indexes 0 and 1 are examined, and the rationale values read
        // after the request are stored.
        this.mPhoneStateRationaleDenied = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
        this.mLocationRationaleDenied = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
        StringBuilder startBuilder = StringUtils.startBuilder("onRequestPermissionsResult rationale ACCESS_FINE_LOCATION = ");
        startBuilder.append(this.mLocationRationaleDenied);
        startBuilder.append(", READ_PHONE_STATE = ");
        LogHelper.appendAndLogBoolean(startBuilder, this.mPhoneStateRationaleDenied, TAG);
        // Both denied: the settings or statement path runs only when none of the four rationale
        // flags is set.
        if (grantResults[0] == -1 && grantResults[1] == -1) {
            if (!this.mShowPhoneStateRationale && !this.mShowLocationRationale && !this.mPhoneStateRationaleDenied && !this.mLocationRationaleDenied) {
                if (PermissionCheckUtils.shouldOpenSettings()) {
                    jumpToApplicationSettings();
                    return;
                } else {
                    updatePermissionStatement(REQUIRED_PERMISSIONS);
                    return;
                }
            }
        } else if (grantResults[0] == -1 || grantResults[1] == -1) {
            // index of the denied permission
            int deniedIndex = grantResults[1] == -1 ? 1 : 0;
            // With results [0, -1], index 1 is checked, and that permission's rationale before and
            // after the request decides whether to open settings or show the statement.
            boolean preRationale = false;
            boolean postRationale = false;
            if ("android.permission.READ_PHONE_STATE".equals(permissions[deniedIndex])) {
                preRationale = this.mShowPhoneStateRationale;
                if (shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                    postRationale = true;
                }
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions[deniedIndex])) {
                preRationale = this.mShowLocationRationale;
                if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    postRationale = true;
                }
            }
            if (!preRationale && !postRationale) {
                if (PermissionCheckUtils.shouldOpenSettings()) {
                    jumpToApplicationSettings();
                } else {
                    updatePermissionStatement(REQUIRED_PERMISSIONS);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        MelodyCompatToolbar toolbar = this.mToolbar;
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(R.string.melody_ui_find_device_title);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        Objects.requireNonNull(key);
        if (key.equals("key_device_lost_remind")) {
            Logger2.info(TAG, "set safe remind switch enable");
            boolean booleanValue = (Boolean) newValue;
            CompletableFuture<SetCommandResult> completableFuture = this.mSafeRemindFuture;
            if (completableFuture != null) {
                completableFuture.cancel(true);
            }
            this.mSafeRemindFuture = EarphoneRepository.getInstance().setSwitchStatus(this.mAddress, 22, booleanValue);
            this.mSafeRemindFuture.thenAccept(new DetectionResultConsumer(this, booleanValue, 0))
                    .exceptionally(new ErrorHandler(this, booleanValue, 3));
        }
        return true;
    }

    /**
     * Keeps a dialog that is showing and replaces one that was dismissed. The method returns when
     * the activity is gone or destroyed. Types 1 to 3 each build a dialog; any other type shows
     * nothing.
     */
    public void showConfirmDialog(int type) {
        Dialog dialog = this.mConfirmDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
            this.mConfirmDialog.dismiss();
            this.mConfirmDialog = null;
        }
        Activity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        IntLogFormatter.logInt("showConfirmDialog ", type, TAG);
        // Type 1 comes from a play that ended while not connected; its single button only
        // dismisses.
        if (type == 1) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(activity, R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder.readStyleAttributes();
            adaptiveAlertDialogBuilder.setTitleRes(R.string.melody_ui_find_device_play_prompt_incall);
            adaptiveAlertDialogBuilder.setNeutralButtonRes(R.string.melody_ui_find_device_got_it, CommonDismissListener.DISMISS_DEVICE_LIST_LOG);
            adaptiveAlertDialogBuilder.setOnDismissListener(new DialogDismissListener(this, 3));
            this.mConfirmDialog = adaptiveAlertDialogBuilder.create();
        } else if (type == 2) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder2 = new AdaptiveAlertDialogBuilder(activity, R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder2.readStyleAttributes();
            adaptiveAlertDialogBuilder2.setTitleRes(R.string.melody_ui_find_device_play_the_headset_sound);
            adaptiveAlertDialogBuilder2.setMessageRes(R.string.melody_ui_find_device_play_prompt_in_ears);
            adaptiveAlertDialogBuilder2.setNeutralButtonRes(R.string.melody_ui_find_device_play, new DialogClickListener(this, 9));
            adaptiveAlertDialogBuilder2.setPositiveButtonRes(android.R.string.cancel, new FindDeviceClickListener(this, 0));
            adaptiveAlertDialogBuilder2.setOnCancelListener(new FindDeviceCancelListener(this));
            adaptiveAlertDialogBuilder2.setOnDismissListener(new DismissListener(this, 3));
            this.mConfirmDialog = adaptiveAlertDialogBuilder2.create();
        } else if (type == 3) {
            AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder3 = new AdaptiveAlertDialogBuilder(activity, R.style.COUIAlertDialog_BottomWarning);
            adaptiveAlertDialogBuilder3.readStyleAttributes();
            adaptiveAlertDialogBuilder3.setTitleRes(R.string.melody_ui_find_device_play_prompt_fail_neer);
            adaptiveAlertDialogBuilder3.setNeutralButtonRes(R.string.melody_ui_find_device_play_prompt_view, new FindDeviceClickListener(this, 1));
            adaptiveAlertDialogBuilder3.setPositiveButtonRes(android.R.string.cancel, DismissClickListener.NO_OP_INSTANCE);
            adaptiveAlertDialogBuilder3.setOnCancelListener(NoOpCancelListener.INSTANCE);
            adaptiveAlertDialogBuilder3.setOnDismissListener(new DialogDismissHandler(this, 2));
            this.mConfirmDialog = adaptiveAlertDialogBuilder3.create();
        }
        Dialog confirmDialog = this.mConfirmDialog;
        if (confirmDialog != null) {
            // Touching outside does not close the dialog, so one of its buttons must be used.
            confirmDialog.setCanceledOnTouchOutside(false);
            this.mConfirmDialog.show();
        }
    }
}
