/*
 * Fragment screen that shows a Bluetooth earphone's codec choices as radio rows and a hi-res
 * switch, with an apply button that opens a confirmation dialog. onCreate reads the device address
 * and name from the launching intent and closes the activity if either is missing. onViewCreated
 * builds the views and dialog, then subscribes six observers to view model streams. Those
 * observers write back into this fragment's public fields (applyPending, connectedBefore, switch,
 * button, adapter), so these fields are state shared among them. animateHiResVisibility shows the
 * switch only for codec types 3 and 8, fading it in or out.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView;
import com.oplus.melody.ui.widget.MelodySwitchPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import activity.BluetoothAwareFragment;
import radio.RadioPreferenceAdapter;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.zaldario.CheckedChangeListener;
import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.utils2.DialogClickListener;
import ui.dialog.PrimaryDialogClickListener;

public class HighAudioDetailFragment extends BluetoothAwareFragment {
    public static final int DEFAULT_FLAG6 = 0;
    private static final String TAG = "HighAudioDetailFragment";
    public androidx.appcompat.app.AlertDialog applyDialog;
    public MelodyCompatButton applyButton;
    /**
     * While true, the status and checked-type observers leave the hi-res switch alone; the next
     * connection state 2 clears it and shows the result toast.
     */
    public boolean applyPending;
    public RecyclerView codecRecyclerView;
    public RadioPreferenceAdapter codecAdapter;
    public Context context;
    public CompletableFuture<SetCommandResult> deviceFuture;
    public MelodySwitchPreference hiResSwitch;
    public MelodyCompatTextView settingsTitle;
    public String productId;
    public HighAudioViewModel viewModel;
    public String macAddress;
    public String deviceName;
    public MelodyCompatToolbar toolbar = null;
    /**
     * False until the first connection state 2; after that, each state-2 value schedules a delayed
     * list refresh.
     */
    public boolean connectedBefore = false;

    @Override
    public void onCreate(Bundle bundle) {
        Logger2.info(TAG, "enter high audio page");
        this.receiverEnabled = true;
        super.onCreate(bundle);
        Intent intent = requireActivity().getIntent();
        // Any missing input finishes the activity and returns early, leaving viewModel null;
        // onViewCreated checks for that before subscribing.
        if (intent == null) {
            Logger2.error(TAG, "onCreate intent is null");
            requireActivity().finish();
            return;
        }
        this.context = requireContext();
        this.macAddress = intent.getStringExtra("device_mac_info");
        this.deviceName = intent.getStringExtra("device_name");
        this.productId = intent.getStringExtra("product_id");
        intent.getStringExtra("product_color");
        // Both a null and an empty address fail TextUtils.isEmpty.
        if (TextUtils.isEmpty(this.macAddress)) {
            Logger2.error(TAG, "onCreate mAddress is empty");
            requireActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(this.deviceName)) {
            Logger2.error(TAG, "onCreate mDeviceName is empty");
            requireActivity().finish();
            return;
        }
        // The view model is scoped to the activity, so fragments of the same activity share one
        // instance.
        this.viewModel = new ViewModelProvider(requireActivity()).get(HighAudioViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.melody_ui_fragment_high_audio_layout, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog still open when the screen pauses is dismissed rather than left showing.
        if (this.applyDialog.isShowing()) {
            this.applyDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled, and it finishes the activity; both paths return
        // false.
        if (menuItem == null || menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        Logger2.verbose(TAG, "onOptionsItemSelected home");
        requireActivity().finish();
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The base Fragment sets the flag that it checks after this callback.
        super.onConfigurationChanged(configuration);
        Logger2.verbose(TAG, "ConfigurationChanged, newConfig: " + configuration);
        // Margins depend on device type, so they are recomputed after each configuration change.
        updateMargins();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        if (activity == null) {
            return;
        }
        // The toolbar becomes the action bar, and setHasOptionsMenu lets onOptionsItemSelected
        // receive the home item.
        this.toolbar = (MelodyCompatToolbar) view.findViewById(R.id.toolbar);
        this.toolbar.setTitle(R.string.melody_common_high_audio_title);
        activity.setSupportActionBar(this.toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        setHasOptionsMenu(true);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        this.settingsTitle = (MelodyCompatTextView) view.findViewById(R.id.settings_title);
        this.codecRecyclerView = (RecyclerView) view.findViewById(R.id.codec_list);
        // The adapter starts with an empty list and is filled later by updateCodecList.
        this.codecAdapter = new RadioPreferenceAdapter(this.viewModel, new ArrayList<>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        this.codecRecyclerView.setAdapter(this.codecAdapter);
        this.codecRecyclerView.setLayoutManager(linearLayoutManager);
        this.hiResSwitch = (MelodySwitchPreference) view.findViewById(R.id.switch_hi_res);
        this.hiResSwitch.setTitle(R.string.melody_common_high_tone_quality_title);
        this.hiResSwitch.setSummary(R.string.melody_common_high_tone_quality_summary_new);
        this.hiResSwitch.setBackgroundType(0);
        // The switch starts unchecked; the hi-res status observer sets the device's value once it
        // arrives.
        this.hiResSwitch.setChecked(false);
        this.hiResSwitch.setOnSwitchChangeListener(new CheckedChangeListener(this, 2));
        AdaptiveAlertDialogBuilder adaptiveAlertDialogBuilder = new AdaptiveAlertDialogBuilder(requireContext());
        adaptiveAlertDialogBuilder.setTitleRes(R.string.melody_common_high_audio_apply_dialog_title);
        adaptiveAlertDialogBuilder.setMessageRes(R.string.melody_common_high_audio_apply_dialog_content_new);
        // The dialog is built once here and reused by every apply-button click; onPause dismisses
        // it.
        adaptiveAlertDialogBuilder.setPositiveButtonRes(R.string.melody_common_apply, new DialogClickListener(this, 6));
        adaptiveAlertDialogBuilder.setNegativeButton(R.string.melody_ui_common_cancel, new PrimaryDialogClickListener(this, 6));
        this.applyDialog = adaptiveAlertDialogBuilder.create();
        this.applyButton = (MelodyCompatButton) view.findViewById(R.id.button_apply);
        this.applyButton.setOnClickListener(new ApplyClickListener(this));
        // Run after settingsTitle and hiResSwitch are found, since updateMargins skips views that
        // are still null.
        updateMargins();
        if (this.viewModel == null) {
            return;
        }
        this.viewModel.deselectEarphone(this.macAddress);
        this.viewModel.selectEarphone(this.macAddress);
        // All six observers use the view lifecycle owner, so they stop with the view. Kinds pair
        // up: status and codec type go to HiResStatusObserver, checked type and apply-enabled go
        // to HighAudioToggleObserver, and codec list and connection state go to CodecListObserver.
        this.viewModel.hiResStatus(this.macAddress).observe(getViewLifecycleOwner(), new HiResStatusObserver(this, 0));
        this.viewModel.getCodecTypeEvent().observe(getViewLifecycleOwner(), new HighAudioToggleObserver(this, 0));
        this.viewModel.newCodecList(this.macAddress).observe(getViewLifecycleOwner(), new CodecListObserver(this, 0));
        this.viewModel.codecType(this.macAddress).observe(getViewLifecycleOwner(), new HiResStatusObserver(this, 1));
        this.viewModel.getHiResOpenedLiveData().observe(getViewLifecycleOwner(), new HighAudioToggleObserver(this, 1));
        this.viewModel.connectionState(this.macAddress).observe(getViewLifecycleOwner(), new CodecListObserver(this, 1));
    }

    /**
     * Replaces the adapter's list with the given one and redraws every row; before the adapter
     * exists it only logs.
     */
    public final void updateCodecList(List<CodecItem> list) {
        Logger2.debug(TAG, "refreshCodecList " + list, null);
        RadioPreferenceAdapter radioPreferenceAdapter = this.codecAdapter;
        if (radioPreferenceAdapter != null) {
            radioPreferenceAdapter.items = list;
            radioPreferenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the switch for codec types 3 and 8 and hides it for any other. Showing is skipped when
     * the switch is already visible with no animation or a finished one, so repeated events do not
     * restart the fade. Example: type 8 while hidden sets VISIBLE and starts the appear fade; any
     * other type starts the disappear fade, whose end sets GONE (8).
     */
    public final void animateHiResVisibility(int codecType) {
        boolean showHiRes;
        Context context = this.context;
        if (codecType != 3 && codecType != 8) {
            showHiRes = false;
        } else {
            showHiRes = true;
        }
        if (showHiRes) {
            if (this.hiResSwitch.getAnimation() != null && this.hiResSwitch.getAnimation().hasEnded() && this.hiResSwitch.getVisibility() == 0) {
                return;
            }
            if (this.hiResSwitch.getAnimation() == null && this.hiResSwitch.getVisibility() == 0) {
                return;
            }
            // Made visible before the fade starts so the animation is drawn; the listener sets
            // VISIBLE again when it ends.
            this.hiResSwitch.setVisibility(0);
            AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.melody_ui_hi_res_view_appear_anim);
            alphaAnimation.setAnimationListener(new HiResAppearListener(this));
            this.hiResSwitch.startAnimation(alphaAnimation);
            return;
        }
        AlphaAnimation alphaAnimation2 = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.melody_ui_hi_res_view_disappear_anim);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                HighAudioDetailFragment.this.hiResSwitch.setVisibility(8);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.hiResSwitch.startAnimation(alphaAnimation2);
    }

    /**
     * Sets the disabled flag on each attached child that is a MelodySingleChoiceRadioView; only
     * children currently attached to the list are visited.
     */
    public final void setCodecListEnabled(boolean enabled) {
        RecyclerView.LayoutManager layoutManager = this.codecRecyclerView.getLayoutManager();
        for (int i = 0; i < this.codecRecyclerView.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child instanceof MelodySingleChoiceRadioView) {
                ((MelodySingleChoiceRadioView) child).setDisabled(!enabled);
            }
        }
    }

    /**
     * Phones get the start-margin dimension on both sides of the title and the switch; tablets and
     * foldables get zero. Both left/right and start/end are set, so the margin holds in either
     * layout direction.
     */
    public final void updateMargins() {
        int margin;
        if (!ActivityLauncher.isTablet(getContext()) && !ActivityLauncher.isFoldDevice(getContext())) {
            margin = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
        } else {
            margin = 0;
        }
        MelodyCompatTextView melodyCompatTextView = this.settingsTitle;
        if (melodyCompatTextView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) melodyCompatTextView.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        }
        MelodySwitchPreference melodySwitchPreference = this.hiResSwitch;
        if (melodySwitchPreference != null) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) melodySwitchPreference.getLayoutParams();
            layoutParams2.leftMargin = margin;
            layoutParams2.rightMargin = margin;
            layoutParams2.setMarginStart(margin);
            layoutParams2.setMarginEnd(margin);
        }
    }
}
