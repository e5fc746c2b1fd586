/*
 * Screen shown before hearing detection starts: it sets up the toolbar, bar colors and margins,
 * shows a start text with a clickable link, and starts detection from the bottom button. A click
 * clears old detection extras from the activity intent and cancels any earlier scan future. It
 * then either starts an ear scan with a fresh random detection id or sets the ear scan mode,
 * handing the result to main-thread callbacks. The clickable flag blocks repeat clicks until
 * onResume resets it, and showDialog reuses one dialog for interrupt tips.
 */
package app.hearing2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.concurrent.CompletableFuture;

import activity.BluetoothAwareFragment;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.dispatch3.TaskDispatcher;
import app.executor.ThreadPools;
import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import app.utils2.DialogClickListener;
import bluetooth.bridge.CallbackDispatcher;
import guide.ChangeObserver;
import app.common2.LogHelper;
import app.common2.StringUtils;
import observer.DispatchFunction;

public class HearingEnhancementPrepareDetectFragment extends BluetoothAwareFragment implements View.OnClickListener {
    public static final int INITIAL_STATE;
    /**
     * Filled from getActivity() in onViewCreated when still null; the click, dialog and link code
     * read it.
     */
    public Activity activity;
    public Button bottomButton;
    public View contentInfo;
    /**
     * Random non-negative id for the current ear scan, replaced on each click that starts a scan.
     */
    public int detectionId;
    public AlertDialog dialog;
    public TextView earStatusTips;
    /**
     * Guards against repeat starts: cleared on the first accepted click and set again in onResume.
     */
    public boolean clickable = true;
    /**
     * Holds the pending command future so the next click can cancel it before issuing another
     * request.
     */
    public CompletableFuture<SetCommandResult> scanFuture = null;
    public ScrollView scrollPanel;
    public TextView titleTips;
    public HearingEnhancementViewModel viewModel;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_prepare_detect, container, false);
        Logger2.debug("HearingEnhancementPrepareDetectFragment", "onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        // The base Fragment records that the lifecycle call reached it.
        super.onResume();
        // Returning to the screen re-enables the start button that the last click disabled.
        this.clickable = true;
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.bottom_button) {
            LogHelper.appendAndLog(StringUtils.newBuilder("onClick.startHearingEnhancementDetection, mClickable: "), this.clickable, "HearingEnhancementPrepareDetectFragment");
            if (!this.clickable) {
                return;
            }
            this.clickable = false;
            // These extras are removed before a new start, so values left from an earlier
            // detection no longer sit on the intent.
            if (this.activity.getIntent() != null) {
                this.activity.getIntent().removeExtra("detection_id");
                this.activity.getIntent().removeExtra("detection_info");
                this.activity.getIntent().removeExtra("just_detecting");
            }
            if (this.viewModel.isEarScanSupported()) {
                Logger2.debug("HearingEnhancementPrepareDetectFragment", "onClick.start ear scan");
                CompletableFuture<SetCommandResult> completableFuture = this.scanFuture;
                if (completableFuture != null) {
                    // The earlier request is cancelled before its future is replaced, so its
                    // success callback no longer runs.
                    completableFuture.cancel(true);
                }
                // The same id is stored in detectionId and sent with the scan request, keeping the
                // fragment and the request matched.
                int randomNonNegative = HearingEnhanceUtils.randomNonNegative();
                this.detectionId = randomNonNegative;
                this.scanFuture = this.viewModel.startEarScan(this.viewModel.earAddress, 1, randomNonNegative);
                // Success is handled on the main thread by the dispatcher task; failures of the
                // request or of that handler are passed to the exceptionally function.
                this.scanFuture.thenAcceptAsync(new TaskDispatcher(this, 9), ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(new DiscoveryResultFunction(this, 11));
                return;
            }
            Logger2.debug("HearingEnhancementPrepareDetectFragment", "onClick.startHearingEnhancementDetection, not support ear scan.");
            CompletableFuture<SetCommandResult> completableFuture2 = this.scanFuture;
            if (completableFuture2 != null) {
                completableFuture2.cancel(true);
            }
            // Without ear scan support the mode is set instead, with the same cancel-and-replace
            // handling but different callbacks.
            this.scanFuture = this.viewModel.setEarScanMode(this.viewModel.earAddress, 1);
            this.scanFuture.thenAcceptAsync(new CallbackDispatcher(this, 12), ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(new DispatchFunction(this, 16));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The base Fragment records that the lifecycle call reached it.
        super.onConfigurationChanged(config);
        // The button is null until onViewCreated has run; once it exists, its width is re-read
        // from resources for the new configuration.
        if (this.bottomButton != null) {
            ((RelativeLayout.LayoutParams) this.bottomButton.getLayoutParams()).width = (int) getResources().getDimension(R.dimen.melody_common_button_single_width);
        }
        // Margins are recomputed because large-screen or unfolded state may differ after the
        // change.
        updateMargins();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        Activity activity2 = this.activity;
        ScreenUtils.setStatusBarColor(activity2, activity2.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(this.activity, this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // The view model is scoped to the activity, so this fragment shares its state with other
        // fragments of the same activity.
        this.viewModel = new ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.debug("HearingEnhancementPrepareDetectFragment", "onViewCreated");
        MelodyCompatToolbar toolbar = (MelodyCompatToolbar) view.findViewById(R.id.toolbar);
        // The cast requires the host to be a HearingEnhancementActivity; any other host throws
        // ClassCastException here.
        toolbar.setTitle(((HearingEnhancementActivity) this.activity).getToolbarTitle());
        toolbar.setBackgroundColor(this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ((AppCompatActivity) this.activity).getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        this.scrollPanel = (ScrollView) view.findViewById(R.id.scroll_panel);
        Button button = (Button) view.findViewById(R.id.bottom_button);
        this.bottomButton = button;
        button.setOnClickListener(this);
        this.earStatusTips = (TextView) view.findViewById(R.id.ear_status_tips);
        this.titleTips = (TextView) view.findViewById(R.id.prepare_detect_title_tips);
        this.contentInfo = view.findViewById(R.id.detect_content_info);
        updateMargins();
        // Ear status is observed only for a valid Bluetooth address, and the observer is tied to
        // the view lifecycle.
        if (BluetoothAdapter.checkBluetoothAddress(this.viewModel.earAddress)) {
            this.viewModel.getEarStatus(this.viewModel.earAddress).observe(getViewLifecycleOwner(), new ChangeObserver(this, 4));
        }
        // The quantity 3 both selects the plural form and fills the format argument.
        String requiredTime = getResources().getQuantityString(R.plurals.melody_ui_hearing_enhancement_required_time, 3, new Object[]{3});
        // The summary text differs with ear scan support; the link part is drawn by LinkSpan and
        // its tap goes to StartLinkCallback.
        this.titleTips.setText(LinkTextBuilder.buildClickableText(this.activity, this.viewModel.isEarScanSupported() ? getString(R.string.melody_common_gold_hearing_start_tips_summary) : getString(R.string.melody_ui_hearing_enhancement_start_tips_summary), requiredTime, getString(R.string.melody_ui_hearing_enhancement_start_tips_link), this.titleTips, new LinkSpan(this, this.activity), new StartLinkCallback(this)));
        // 0 is View.VISIBLE and 8 is View.GONE, so the info block appears only with ear scan
        // support.
        this.contentInfo.setVisibility(this.viewModel.isEarScanSupported() ? 0 : 8);
        // The ear scan and hearing detect cards are styled only when the info block is shown.
        if (this.contentInfo.getVisibility() == 0) {
            View contentEarScan = view.findViewById(R.id.content_ear_scan);
            View contentHearingDetect = view.findViewById(R.id.content_hearing_detect);
            com.garberex.appcompat.cardlist.COUICardListHelper.d(contentEarScan, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 0));
            com.garberex.appcompat.cardlist.COUICardListHelper.d(contentHearingDetect, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 1));
        }
    }

    /**
     * Maps an interrupt reason to a message: 8 and 9 share the audio output text, 15 gives the
     * multi-device text, and 16 gives the new-ear text formatted with "20". Any other reason shows
     * nothing.
     */
    public final void showInterruptTips(int reason) {
        if (reason != 8 && reason != 9) {
            if (reason == 15) {
                showDialog(getString(R.string.melody_ui_voice_enhancing_multi_device_interrupt_tips));
            } else if (reason == 16) {
                showDialog(getString(R.string.melody_ui_notify_new_ear, "20"));
            }
        } else {
            showDialog(getString(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips));
        }
    }

    /**
     * One dialog is reused. It is built once, cancelable is set to false, and later calls update
     * its title and show it again.
     */
    public final void showDialog(String tips) {
        // Dismissing first hides a dialog already on screen before its title changes and it is
        // shown again.
        AppCompatDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        // If a dialog already exists, the new tips text is applied as its title before it is
        // shown again.
        if (this.dialog == null) {
            AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this.activity);
            builder.setTitleText(tips);
            builder.setPositiveButtonRes(R.string.melody_ui_got_it, new DialogClickListener(this, 11));
            // Not cancelable, so a back press or an outside tap does not close it.
            builder.params.cancelable = false;
            this.dialog = builder.show();
            return;
        }
        this.dialog.setTitle(tips);
        this.dialog.show();
    }

    /**
     * Phones get the standard side margin on the scroll panel, while large screens and unfolded
     * devices get zero. Left/right and start/end are all set, so either layout direction uses the
     * same value.
     */
    public final void updateMargins() {
        int marginHorizontal = 0;
        if (!ActivityLauncher.isLargeScreen(requireContext()) && !ActivityLauncher.isUnfolded(requireContext())) {
            marginHorizontal = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
        }
        ScrollView scrollView = this.scrollPanel;
        // scrollPanel is null before onViewCreated; in that case the computed margin is simply
        // dropped.
        if (scrollView != null) {
            RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            scrollLayoutParams.leftMargin = marginHorizontal;
            scrollLayoutParams.rightMargin = marginHorizontal;
            scrollLayoutParams.setMarginStart(marginHorizontal);
            scrollLayoutParams.setMarginEnd(marginHorizontal);
        }
    }
}
