/*
 * Shows the zen mode settings for one earphone, identified by the device_mac_info argument, and
 * lets the user turn manual zen mode on or off. onCreate reads the arguments, loads the
 * preferences and guide video, and registers a scene receiver. It then starts listening to call
 * state or begins the READ_PHONE_STATE permission flow. onViewCreated binds observers for
 * Bluetooth state, ear status, switch status and zen mode info, all tied to the view lifecycle. A
 * switch change goes through setManualZenMode, whose result reaches ConsumerAction kind 0; that
 * action reverts the switch on failure.
 */
package melody.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeVideoTextPreference;
import com.oplus.melody.ui.component.detail.zenmode.scene.SceneManager;
import com.oplus.melody.ui.component.detail.zenmode.scene.SceneReceiver;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenZipConfig;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.detail2.EarStatusViewModel;
import app.zaldario.CommonDismissListener;
import app.event.EventDispatcher;
import app.executor.ThreadPools;
import app.melody.equalizer.MainThreadTask;
import app.task.ConfigConstants;
import app.task.MelodyCallbackDispatcher;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.utils.SystemBarUtils;
import app.utils2.DialogClickListener;
import app.utils2.PermissionHelper;
import app.wear.ValueObserver;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import common.CommonUtils;
import app.common2.LogHelper;
import repository.gamesound.ResponseMapper;
import startup.StartUpSplash;
import toast.ToastUtils;
import ui.navigation.MelodyUiManager;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public class ZenModeFragment extends COUIPreferenceFragment {
    public static final int DEFAULT_CODE = 0;
    public MelodyCompatToolbar toolbar = null;
    public ZenModeVideoTextPreference videoPreference = null;
    public COUIJumpPreference soundScenePreference = null;
    /**
     * Found in onCreate. The click handler and ConsumerAction both reset its checked state, so it
     * must be set before any click or command result arrives.
     */
    public COUISwitchPreference zenModeSwitch;

    /**
     * Obtained in onCreate from the context's telephony service and used to start and stop
     * phoneStateListener.
     */
    public TelephonyManager telephonyManager = null;

    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            LogHelper.logWithValue("onCallStateChanged: ", state, "ZenModeFragment");
            // Only state 1 acts, and it sends an off command whatever the switch shows. Every
            // other call state is only logged.
            if (1 == state) {
                ZenModeFragment.this.setManualZenMode(false);
            }
        }
    };
    /**
     * Created through ViewModelProvider, so it is scoped to this fragment; onCreate stores the zip
     * config from the arguments in it.
     */
    public EarStatusViewModel viewModel;
    /**
     * Holds the rationale answer captured in onCreate just before the delayed MainThreadTask is
     * posted.
     */
    public boolean permissionRequested;
    /**
     * Built lazily by showPermissionDialog and then reused. onDestroyView dismisses it and clears
     * it.
     */
    public androidx.appcompat.app.AlertDialog permissionDialog;
    public String deviceName;
    public String deviceMac;
    public String productId;
    /**
     * Gates turning the switch on; this class only reads it.
     */
    public boolean isDeviceConnected;
    public String productColor;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The permission result goes to MelodyCallbackDispatcher with id 17.
     */
    public androidx.activity.result.ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new MelodyCallbackDispatcher(this, 17));

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments there is no device to show, so the activity is closed before any
        // preference or observer is set up.
        if (arguments == null) {
            Logger2.error("ZenModeFragment", "onCreate args is null");
            getActivity().finish();
            return;
        }
        addPreferencesFromResource(R.xml.melody_ui_zenmode_main_settings);
        StartUpSplash.enabled = false;
        setHasOptionsMenu(true);
        SystemBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.melody_ui_zen_mode_background_color));
        SystemBarUtils.setNavigationBarColor(getActivity(), getResources().getColor(R.color.melody_ui_zen_mode_background_color));
        productId = arguments.getString("product_id");
        deviceName = arguments.getString("device_name");
        deviceMac = arguments.getString("device_mac_info");
        productColor = arguments.getString("product_color");
        this.viewModel = new ViewModelProvider(this).get(EarStatusViewModel.class);
        this.viewModel.zenZipConfig = (ZenZipConfig) arguments.getParcelable("resZipConfig");
        // findPreference returns null for a key missing from the XML, and later calls on these
        // fields would then throw NullPointerException.
        videoPreference = (ZenModeVideoTextPreference) findPreference("key_zen_mode_video_text_preference");
        soundScenePreference = (COUIJumpPreference) findPreference("key_zen_mode_sound_scene_preference");
        zenModeSwitch = (COUISwitchPreference) findPreference("key_zen_mode_manually_turn_on_preference");
        SceneReceiver sceneReceiver = new SceneReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oplus.melody.ui.zenmode.scene.OTA_LISTENER");
        intentFilter.addAction("com.oplus.melody.ui.zenmode.scene.NOTIFICATION_CLICKED");
        // Above API 33 the overload that takes a flags value is used; older levels use the
        // two-argument form.
        if (Build.VERSION.SDK_INT > 33) {
            AppContext.context.registerReceiver(
                    sceneReceiver, intentFilter, 4);
        } else {
            AppContext.context.registerReceiver(
                    sceneReceiver, intentFilter
            );
        }

        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        ZenZipConfig zenZipConfig = viewModel.zenZipConfig;
        File videoFile;
        // Without a zip config, both the preference's videoFile and loadVideo get null.
        if (zenZipConfig == null) {
            videoFile = null;
        } else {
            videoFile = CommonUtils.getResourceFile(AppContext.context, zenZipConfig.getGuideVideo(), viewModel.zenZipConfig.getRootPath());
        }
        videoPreference.videoFile = videoFile;
        videoPreference.loadVideo(videoFile);
        // There are three permission paths. If the check returns 0, call-state listening starts
        // now. If PermissionHelper asks for it, the explanation dialog is shown. Otherwise the
        // rationale flag is saved and MainThreadTask id 2 is posted to the main handler after 250
        // ms.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_PHONE_STATE") == 0) {
            telephonyManager.listen(phoneStateListener, 32);
        } else if (PermissionHelper.shouldShowPermissionDialog()) {
            showPermissionDialog();
        } else {
            permissionRequested = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE");
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new MainThreadTask(this, 2), 250L);
        }
    }

    public final void showPermissionDialog() {
        // The dialog is built once; later calls only refresh the message, which embeds the app
        // name, and show it again. It is not cancelable, so it is left through its buttons. Grant
        // goes to DialogClickListener id 8, and temporary refuse goes to
        // CommonDismissListener.DISMISS_ZEN_MODE.
        if (permissionDialog == null) {
            AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(requireContext(), R.style.COUIAlertDialog_BottomWarning);
            builder.readStyleAttributes();
            builder.setTitleText(getString(R.string.melody_common_permission_statement));
            builder.setNeutralButtonText(getString(R.string.melody_common_grant_authorization),
                    new DialogClickListener(this, 8));
            builder.setPositiveButtonText(getString(R.string.melody_common_temporary_refuse), CommonDismissListener.DISMISS_ZEN_MODE);
            builder.params.cancelable = false;
            permissionDialog = builder.create();
        }
        permissionDialog.setMessage(getString(R.string.melody_common_request_readphonestate_for_zenmode_new,
                new Object[]{AppConfig2.getAppName(requireContext())}));
        permissionDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        RecyclerView recyclerView = getListView();
        // getListView may return null, so nested scrolling is enabled only when the list exists.
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(true);
        }
        toolbar = (MelodyCompatToolbar) view.findViewById(R.id.tool_bar);
        if (ActivityLauncher.isInMultiWindow(requireActivity()) || ActivityLauncher.isInMultiWindow(requireActivity())) {
            // Gives the list container equal start and end margins from one dimension. The cast
            // assumes the container's layout params are CoordinatorLayout params.
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((FrameLayout) view.findViewById(android.R.id.list_container)).getLayoutParams();
            layoutParams.setMarginStart((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
            layoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
        }
        view.setBackgroundColor(getResources().getColor(R.color.melody_ui_zen_mode_background_color));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Every observer here uses the view lifecycle owner, so each detaches when the view is
        // destroyed and is added again if the view is recreated.
        EarphoneRepository.getInstance().getBluetoothState().observe(getViewLifecycleOwner(), new ResultObserver(this, 0));
        this.viewModel.observeEarStatus(this.deviceMac).observe(getViewLifecycleOwner(), new EventDispatcher(this, 26));
        // distinctUntilChanged drops repeated earphone values before ZEN_MODE_SWITCH_STATUS maps
        // them, so ValueObserver id 2 runs only when the earphone value differs from the previous
        // one.
        Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(this.deviceMac)), ConfigConstants.ZEN_MODE_SWITCH_STATUS).observe(getViewLifecycleOwner(), new ValueObserver(this, 2));
        ZenModeRepository.getInstance().observeZenMode(this.deviceMac).observe(getViewLifecycleOwner(), new ResultObserver(this, 1));
        // onDestroyView stops the listener, so it is registered again here when a recreated view
        // finds the permission granted.
        if (telephonyManager != null && ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        // Without an activity or toolbar, the action bar setup is skipped.
        if (appCompatActivity == null || this.toolbar == null) {
            return;
        }
        appCompatActivity.getDelegate().setSupportActionBar(this.toolbar);
        appCompatActivity.getSupportActionBar().setTitle(R.string.melody_ui_zen_mode_title);
        appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setBackgroundColor(appCompatActivity.getColor(R.color.melody_ui_zen_mode_background_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is the id the log line calls home, and selecting it closes the activity. false
        // is returned even then.
        if (menuItem != null && menuItem.getItemId() == 16908332) {
            Logger2.debug("ZenModeFragment", "onOptionsItemSelected home");
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops phoneStateListener so that a ringing call after the view is gone sends no off
        // command.
        if (BluetoothPermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
            telephonyManager.listen(phoneStateListener, 0);
        }
        Dialog dialog = permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // Clearing the field makes the next showPermissionDialog build a new dialog.
        permissionDialog = null;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        if ("key_zen_mode_sound_scene_preference".equals(key)) {
            // Opens the scene page with the same four device values this fragment received and
            // reports the click as handled.
            MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/detail/zen_mode_scene");
            route.withParam("device_mac_info", deviceMac);
            route.withParam("device_name", deviceName);
            route.withParam("product_id", productId);
            route.withParam("product_color", productColor);
            route.navigate(this);
            return true;
        } else if ("key_zen_mode_manually_turn_on_preference".equals(key)) {
            // isChecked is read as the state the user just chose. Off sends the off command
            // directly. On is refused, and the switch set back to off, while a sound scene is
            // active or while isDeviceConnected is false (that case also shows a toast). Only
            // otherwise is the on command sent. This branch then returns the superclass result.
            if (!zenModeSwitch.isChecked()) {
                setManualZenMode(false);
            } else if (SceneManager.getInstance().isSceneActive()) {
                zenModeSwitch.setChecked(false);
            } else if (!this.isDeviceConnected) {
                ToastUtils.showToast(getContext(), R.string.melody_ui_fit_detection_no_device);
                zenModeSwitch.setChecked(false);
            } else {
                setManualZenMode(true);
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Sends switch 15 with the requested state. If setSwitchStatus returns null, no callback is
     * attached and the switch keeps whatever it shows. Otherwise ConsumerAction kind 0 handles the
     * result on the main thread. Because exceptionally is chained last, it catches failures from
     * both the command and the consumer and passes them to ResponseMapper.logZenModeError.
     */
    public final void setManualZenMode(boolean status) {
        CompletableFuture future = EarphoneRepository.getInstance().setSwitchStatus(this.deviceMac, 15, status);
        if (future != null) {
            future.thenAcceptAsync(
                    new ConsumerAction(this, status, 0),
                    ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(
                            ResponseMapper.logZenModeError);
        }
    }
}
