/*
 * A settings screen for an earphone with two switches, take photo and binaural recording, that
 * send switch commands to the device named in the launching intent. onCreate reads the device
 * address and product id and subscribes to the connection state. Preference setup then looks the
 * product up in the white list and decides which switches are visible. Each toggle stores a
 * CompletableFuture in commandFuture and starts SwitchCommandTask or BinauralCommandTask, which
 * wait on that field and revert the switch on failure. The connection state enables or disables
 * both switches together.
 */
package headset.shoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.ixlalor.twspods.R;
import com.oplus.melody.common.widget.MelodyCOUISwitchPreference;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import activity.BluetoothStateFragment;
import app.renmezo.connect.AnalyticsTracker;
import app.ui.click.ClickRouter;
import app.config2.ProductInfo;
import app.event.EventDispatcher;
import guide.EarphoneMapper;
import app.task.ConfigConstants;
import toast.ToastUtils;
import app.utils.ActivityLauncher;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import view.ViewUtils;
import control.ControlCallback;
import melody.whitelist.WhiteListRepository;

public class HeadSetShootFragment extends BluetoothStateFragment implements Preference.OnPreferenceChangeListener, ControlCallback {

    public static final int DEFAULT_CODE = 0;
    /**
     * Set only when onCreate finds both a device address and a product id. While it is null, the
     * command tasks skip their result check.
     */
    public Context context;

    public String deviceAddress;
    public String productId;

    public COUISwitchPreference takePhotoPref;
    public MelodyCOUISwitchPreference binauralRecordPref;

    public List<Integer> featureList;

    public ShootViewModel viewModel;
    public MelodyCompatToolbar toolbar = null;
    /**
     * The single pending command shared by both switches. The tasks read this field when they run,
     * not a copy taken when they were created.
     */
    public CompletableFuture<SetCommandResult> commandFuture = null;
    /**
     * Stays null if the white-list lookup was skipped or found nothing.
     */
    public ProductInfo headsetInfo = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,String rootKey) {
        addPreferencesFromResource(R.xml.melody_ui_headset_shoot_preference);
        this.takePhotoPref = (COUISwitchPreference) findPreference("pref_take_photo_key");
        this.binauralRecordPref = (MelodyCOUISwitchPreference) findPreference("pref_headset_binaural_record_key");
        this.takePhotoPref.setOnPreferenceChangeListener(this);
        this.binauralRecordPref.setOnPreferenceChangeListener(this);

        // The address and product id were read in onCreate. If either is missing, the activity is
        // already finishing, so the lookup and the observers are skipped.
        if (TextUtils.isEmpty(deviceAddress) || TextUtils.isEmpty(productId)) {
            return;
        }
        // Looks the product up by product id alone, with a null name.
        this.headsetInfo = WhiteListRepository.getInstance().getByModelAndName(productId, null);
        // Without a function description nothing can be shown, so the screen closes.
        if (headsetInfo == null || headsetInfo.getFunction() == null) {
            Logger2.warn("HeadSetShootFragment", "not a normal headset");
            getActivity().finish();
            return;
        }
        refreshFeatureToggles();

        // The capability data passes through distinctUntilChanged both before and after mapping,
        // so dispatcher 17 is notified only when the mapped value actually changes.
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(this.deviceAddress)),
                        ConfigConstants.EAR_CAPABILITY))
                .observe(this, new EventDispatcher(this, 17));

        // The binaural switch gets a ClickRouter with code 5 only when analytics tracking is
        // enabled for this device's soundRecord item. The router is attached to the item layout
        // right away only if that layout already exists and is clickable.
        if (AnalyticsTracker.getInstance().isEnabled(this.deviceAddress, "soundRecord")) {
            ClickRouter clickListener = new ClickRouter(this, 5);
            binauralRecordPref.clickListener = clickListener;
            LinearLayout layout = binauralRecordPref.itemLayout;
            if (layout != null && binauralRecordPref.clickable) {
                layout.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Shows or hides each switch from the white-list function flags. headsetInfo and its function
     * must be non-null, which onCreatePreferences checks before calling this.
     */
    public final void refreshFeatureToggles() {
        // 拍照开关的显示条件
        boolean isTakePhotoSwitchOn = (FeatureSupportUtils.isSupported(headsetInfo.getFunction().getClickTakePic()) ||
                FeatureSupportUtils.isSupported(headsetInfo.getFunction().getClickTakePicNew())) &&
                ToastUtils.isNotificationEnabled(AppContext.context) &&
                EarphoneHelper.hasCapability(featureList, 1039);
        // Take photo needs three things: either of the two click-take-pic flags, notifications
        // enabled, and capability 1039 in featureList. If any one is missing, the switch is
        // hidden.
        if (!isTakePhotoSwitchOn) {
            Logger2.warn("HeadSetShootFragment", "take pic not support");
            ViewUtils.hide(takePhotoPref);
        } else {
            ViewUtils.show(takePhotoPref);
            if (headsetInfo.getFunction() != null){
                takePhotoPref.setTitle(R.string.melody_ui_click_take_photo_title_new);
                // Pinch support takes precedence over the neck type "N". With neither, the summary
                // from the XML stays as it is.
                if (FeatureSupportUtils.isSupported(headsetInfo.getFunction().getSupportPinch())){
                    takePhotoPref.setSummary(R.string.melody_ui_click_take_photo_summary_pinch);
                }else if (headsetInfo.getType().equals("N")){
                    takePhotoPref.setSummary(R.string.melody_ui_click_take_photo_summary_neck);
                }
            }
        }

        // 录音开关的显示条件
        boolean isRecordSwitchOn = FeatureSupportUtils.isSupported(
                this.headsetInfo.getFunction().getHeadSetSoundRecord()) && ToastUtils.recordAllowed;
        // Recording needs both the device flag and ToastUtils.recordAllowed.
        if (!isRecordSwitchOn) {
            Logger2.warn("HeadSetShootFragment", "record not support");
            ViewUtils.hide(binauralRecordPref);
        } else {
            ViewUtils.show(binauralRecordPref);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every path below calls super.onCreate exactly once, including the early exits that
        // finish the activity, because a Fragment must call through to it.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            Logger2.error("HeadSetShootFragment", "onCreate intent is null");
            getActivity().finish();
            super.onCreate(savedInstanceState);
            return;
        }
        this.deviceAddress= intent.getStringExtra("device_mac_info");
        intent.getStringExtra("device_name");
        this.productId = intent.getStringExtra("product_id");
        if (TextUtils.isEmpty(this.deviceAddress)) {
            Logger2.error("HeadSetShootFragment", "onCreate mAddress is empty");
            getActivity().finish();
            super.onCreate(savedInstanceState);
        } else if (TextUtils.isEmpty(this.productId)) {
            Logger2.error("HeadSetShootFragment", "onCreate mProductId is empty");
            getActivity().finish();
            super.onCreate(savedInstanceState);
        } else {
            // Only this branch sets context and the view model and subscribes to the connection
            // state.
            this.context = getContext();
            // Scoped to the activity, so all fragments of that activity get the same instance.
            this.viewModel = new ViewModelProvider(getActivity()).get(ShootViewModel.class);
            Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(this.deviceAddress)),
                            EarphoneMapper.connectionStateChecker)
                    .observe(this, new EventDispatcher(this, 12));
            // super.onCreate runs here after address and product id are set; when either is empty,
            // preference setup skips the earphone lookup.
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }
    }


    /** The earphone's connection state (EventDispatcher 12): the switches work only while it is connected (2). */
    @Override
    public void onResult(Integer state) {
        // A null state counts as disconnected.
        boolean connected = state != null && state == 2;
        this.takePhotoPref.setEnabled(connected);
        this.binauralRecordPref.setEnabled(connected);
    }

    /**
     * Maps each switch key to a device command. The reply is checked later by a task on a
     * background thread, so this method never blocks.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        String key = preference.getKey();
        boolean isChecked;
        switch (key) {
            case "pref_take_photo_key":
                isChecked = ((Boolean) obj).booleanValue();
                // Cancels before replacing, so only the newest command is awaited. Because both
                // switches share this field, toggling one also cancels a pending command of the
                // other.
                if (this.commandFuture != null) {
                    this.commandFuture.cancel(true);
                }
                // Command 13 is take photo. If setSwitchStatus returns null, no task starts and
                // the switch keeps its new state without a result check.
                commandFuture = EarphoneRepository.getInstance().setSwitchStatus(deviceAddress, 13, isChecked);
                if (commandFuture != null) {
                    CompletableFuture.runAsync(new SwitchCommandTask(this, isChecked));
                    break;
                }
                break;
            case "pref_headset_binaural_record_key":
                isChecked = ((Boolean) obj).booleanValue();
                if (this.commandFuture != null) {
                    this.commandFuture.cancel(true);
                }
                // Command 19 is binaural recording, handled the same way as take photo.
                commandFuture = EarphoneRepository.getInstance().setSwitchStatus(deviceAddress, 19, isChecked);
                if (commandFuture != null) {
                    CompletableFuture.runAsync(new BinauralCommandTask(this, isChecked));
                    break;
                }
                break;
        }

        // Always accepting the change lets the switch move at once. For example, turning take
        // photo on shows it checked, and SwitchCommandTask later turns it back off if the command
        // fails or times out.
        return true;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getListView() != null) {
            getListView().setNestedScrollingEnabled(true);
        }
        // On tablets and foldables, both the start and end margins use the same left-margin
        // dimension. The cast assumes the list container sits inside a CoordinatorLayout.
        if (ActivityLauncher.isTablet(requireActivity()) || ActivityLauncher.isFoldDevice(requireActivity())) {
            FrameLayout listContainer = (FrameLayout) rootView.findViewById(android.R.id.list_container);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) listContainer.getLayoutParams();
            lp.setMarginStart((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
            lp.setMarginEnd((int) getResources().getDimension(R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
        }
        // Kept for onViewCreated, which installs it as the action bar.
        toolbar = (MelodyCompatToolbar) rootView.findViewById(R.id.tool_bar);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                Logger2.info("HeadSetShootFragment", "onOptionsItemSelected home");
                getActivity().finish();
            }
        }
        // Returns false even after handling home, so the item is never reported as consumed.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        // If the layout has no toolbar, no action bar title or up button is set.
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(R.string.melody_common_headset_camera_title);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }




}
