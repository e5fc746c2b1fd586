/*
 * Shows the wear-detection settings screen for one earphone: a smart-pause switch and, where the
 * feature is allowed, a channel switch that depends on it. onCreate reads the address, name and
 * product id from the launching intent. If the intent, address or name is missing, it finishes the
 * activity. Otherwise it stores address and product id in an activity-scoped
 * WearDetectionViewModel and observes the earphone's LiveData. Every switch change goes through
 * onPreferenceChange. It either sends the smart-pause command to the earphone or saves the channel
 * flag under an address-derived key, then reports both switch states as a tracking event on the IO
 * executor.
 */
package app.wear;

import activity.BluetoothStateFragment;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Transformations;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import analytics.TrackEvent2;
import app.executor.ThreadPools;
import app.task.DtoMapper;
import app.track.PlayStatusTrack;
import app.ui.click.DispatchingClickListener;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils.PreferencesUtils;
import app.renmezo.connect.AnalyticsTracker;
import device.DeviceInfo2;
import settings.PreferenceHelper;

import com.garberex.appcompat.preference.COUISwitchPreference;
import com.oplus.melody.common.widget.MelodyCOUISwitchPreference;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class WearDetectionFragment extends BluetoothStateFragment implements Preference.OnPreferenceChangeListener {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "WearDetectionFragment";
    public Context context;
    public COUISwitchPreference smartPauseSwitch;
    public String deviceName;
    public String macAddress;
    public MelodyCOUISwitchPreference channelSwitch;
    /**
     * Found in onCreateView and installed as the action bar in onViewCreated; it stays null if the
     * layout has no tool_bar view.
     */
    public MelodyCompatToolbar toolbar = null;
    public WearDetectionViewModel viewModel;
    /**
     * Latest smart-pause command; kept so that a newer toggle can cancel it before sending its
     * own.
     */
    public CompletableFuture<SetCommandResult> pendingWearTask = null;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(com.ixlalor.twspods.R.xml.melody_ui_wear_detection_preference);
        COUISwitchPreference smartPause = (COUISwitchPreference) findPreference("smart_pause_start_key");
        this.smartPauseSwitch = smartPause;
        smartPause.setOnPreferenceChangeListener(this);
        MelodyCOUISwitchPreference channel = (MelodyCOUISwitchPreference) findPreference("switch_channel_key");
        this.channelSwitch = channel;
        channel.setOnPreferenceChangeListener(this);
        // The channel switch depends on smart pause, so it starts disabled whenever smart pause is
        // unchecked at creation.
        channel.setEnabled(smartPause.isChecked());
        // The address may still be unset here, so it is read from the launching intent first; with
        // no address the channel switch defaults to off instead of reading a stored flag.
        Intent launchIntent = getActivity().getIntent();
        if (TextUtils.isEmpty(this.macAddress) && launchIntent != null) {
            this.macAddress = launchIntent.getStringExtra("device_mac_info");
        }
        if (TextUtils.isEmpty(this.macAddress)) {
            this.channelSwitch.setChecked(false);
        } else {
            this.channelSwitch.setChecked(PreferencesUtils.readFlagForAddress(this.macAddress));
        }
        // On limited or disabled builds the switch is removed and the field set to null; onCreate
        // and onPreferenceChange both check for null and then treat the channel as off.
        if (AppConfig2.isFeatureLimited(AppContext.context) || AppConfig2.isFeatureDisabled(AppContext.context)) {
            PreferenceHelper.removePreference(this.channelSwitch);
            this.channelSwitch = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each missing input (intent, address, name) finishes the activity and skips the view
        // model setup, so nothing below runs without a valid address and name.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            Logger2.e(TAG, "onCreate intent is null");
            getActivity().finish();
            return;
        }
        this.macAddress = intent.getStringExtra("device_mac_info");
        this.deviceName = intent.getStringExtra("device_name");
        if (TextUtils.isEmpty(this.macAddress)) {
            Logger2.e(TAG, "onCreate mAddress is empty");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(this.deviceName)) {
            Logger2.e(TAG, "onCreate mDeviceName is empty");
            getActivity().finish();
        } else {
            this.context = getContext();
            // Scoped to the activity rather than the fragment, so the address and product id are
            // shared with anything else using the same activity's store.
            ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
            this.viewModel = viewModelProvider.get(WearDetectionViewModel.class);
            this.viewModel.macAddress = this.macAddress;
            this.viewModel.productId = intent.getStringExtra("product_id");
            // The earphone data is deduplicated, mapped through DtoMapper.MAPPER_25 and
            // deduplicated again, so ValueObserver only sees changes in the mapped value;
            // observing with this fragment ties delivery to its lifecycle.
            Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(this.macAddress)), DtoMapper.MAPPER_25))
                    .observe(this, new ValueObserver(this, 0));
            setHasOptionsMenu(true);
            // The custom click listener is attached only when the switch survived
            // onCreatePreferences and the tracker enables "channelSwitch" for this address; the
            // row layout only gets it if it already exists and is clickable.
            if (this.channelSwitch != null && AnalyticsTracker.getInstance().isEnabled(this.macAddress, "channelSwitch")) {
                MelodyCOUISwitchPreference channel = this.channelSwitch;
                DispatchingClickListener listener = new DispatchingClickListener(this, 12);
                channel.clickListener = listener;
                LinearLayout layout = channel.itemLayout;
                if (layout != null && channel.clickable) {
                    layout.setOnClickListener(listener);
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String changChannelKey;
        String key = preference.getKey();
        // For COUISwitchPreference changes, auto holds the new state as 0 or 1; for any other
        // preference type it stays 0.
        int auto = 0;
        if (preference instanceof COUISwitchPreference) {
            auto = ((Boolean) newValue).booleanValue() ? 1 : 0;
        }
        changChannelKey = PreferencesUtils.getHashedKey(this.macAddress);
        Logger2.info(TAG, "onPreferenceChange " + preference.getKey() + ", newValue: " + newValue + ", changChannelKey: " + changChannelKey);
        // The isChecked values here are the states before this change is applied, so only the
        // entry for the changed key is overwritten below. Example: switching smart pause on while
        // the channel is off gives open=1, channel=0.
        int open = this.smartPauseSwitch.isChecked() ? 1 : 0;
        TwoStatePreference twoStatePreference = this.channelSwitch;
        int channel = twoStatePreference != null && twoStatePreference.isChecked() ? 1 : 0;
        switch (key) {
            case "smart_pause_start_key":
                // Cancelling the previous future means only the newest smart-pause request is
                // followed up.
                CompletableFuture<SetCommandResult> completableFuture = this.pendingWearTask;
                if (completableFuture != null) {
                    completableFuture.cancel(true);
                }
                String address = this.viewModel.macAddress;
                // The command carries the new boolean state to the repository. The
                // DiscoveryStateCallback is started only when a future came back, and it runs on
                // the common pool.
                this.pendingWearTask = EarphoneRepository.getInstance().sendCommand(address, 4, auto != 0);
                if (this.pendingWearTask != null) {
                    CompletableFuture.runAsync(new DiscoveryStateCallback(this, auto != 0));
                }
                // Example: smart pause turned off while the channel is on gives auto=0, so the
                // stored flag becomes false and the event reports open=0, channel=0.
                if (auto == 0) {
                    // turning smart pause off also clears the stored channel switch flag
                    PreferencesUtils.putPreference(this.context, changChannelKey, Boolean.FALSE);
                    channel = 0;
                }
                open = auto;
                break;
            case "switch_channel_key":
                // Saved under the same hashed address key that the smart-pause branch clears, so
                // the two branches stay consistent.
                PreferencesUtils.putPreference(this.context, changChannelKey, (Boolean) newValue);
                channel = auto;
                break;
            default:
                break;
        }
        String productId = this.viewModel.productId;
        String address2 = this.viewModel.macAddress;
        String trackValue = EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(address2));
        // The event is only sent when a product id is present and DeviceInfo2 accepts the pair.
        // The default empty productId in the view model therefore suppresses tracking.
        if (!TextUtils.isEmpty(productId) && DeviceInfo2.isValidEarAddress(productId, address2)) {
            PlayStatusTrack playStatusTrack = new PlayStatusTrack(open, channel, productId, address2, trackValue);
            TrackEvent2 trackEvent = new TrackEvent2("melody_fun_wear", "10610001", null, 4);
            Executor executor = ThreadPools.IoExecutorHolder.executor;
            ((ThreadPoolExecutor) executor).execute(new androidx.window.layout.DeferredPayloadAction(playStatusTrack, trackEvent, 11));
        } else {
            Logger2.warn("AppTrackHelper", "trackFunWear, someone is null, earbudsId: " + productId);
        }
        // Returning true lets the preference store the new value and update its checked state.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Nested scrolling lets the list cooperate with the enclosing coordinator layout.
        if (getListView() != null) {
            getListView().setNestedScrollingEnabled(true);
        }
        this.toolbar = (MelodyCompatToolbar) view.findViewById(com.ixlalor.twspods.R.id.tool_bar);
        if (ActivityLauncher.isInMultiWindow(requireActivity()) || ActivityLauncher.isInMultiWindow(requireActivity())) {
            // In multi-window mode the list container gets equal start and end margins from the
            // same dimension; this assumes its parent is a CoordinatorLayout.
            FrameLayout frameLayout = (FrameLayout) view.findViewById(android.R.id.list_container);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.setMarginStart((int) getResources().getDimension(com.ixlalor.twspods.R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
            layoutParams.setMarginEnd((int) getResources().getDimension(com.ixlalor.twspods.R.dimen.melody_ui_finddevice_layout_margin_left_in_magic));
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the up arrow enabled in onViewCreated; it closes the
        // activity.
        if (item != null && item.getItemId() == 16908332) {
            Logger2.debug(TAG, "onOptionsItemSelected home");
            getActivity().finish();
            return false;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        MelodyCompatToolbar melodyCompatToolbar = this.toolbar;
        if (melodyCompatToolbar == null) {
            return;
        }
        // This runs after onCreateView, so the toolbar found there is set up here with the title
        // and up arrow.
        activity.setSupportActionBar(melodyCompatToolbar);
        activity.getSupportActionBar().setTitle(com.ixlalor.twspods.R.string.melody_ui_wear_detect_title);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
