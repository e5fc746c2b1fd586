/*
 * Pre-detection screen variant whose setup mirrors the first version. Its start button first
 * checks for an existing repository entry, then requests an SPP link to the earphone, and
 * continues only when the callback reports success for the same address. With ear scan support and
 * a GoldHearingDetectFragmentV2 parent, it drives the parent's animation, stores a new random
 * detection id in the activity intent, switches the parent to the ear scan fragment and posts a
 * delayed follow-up. Otherwise it sets the ear scan mode and handles the future on the main
 * thread.
 */
package app.hearing2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;
import com.oplus.melody.ui.widget.StretchScrollView;

import java.util.concurrent.CompletableFuture;

import activity.BluetoothAwareFragment;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.executor.ThreadPools;
import app.renmezo.DispatchFunction;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.melody.dispatch.ActionConsumer;
import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import guide.ChangeObserver;
import app.common2.LogHelper;
import app.common2.StringUtils;
import ui.dialog.SecondaryDialogClickListener;

public class HearingEnhancementPrepareDetectFragmentV2 extends BluetoothAwareFragment implements View.OnClickListener {
    public static final int INITIAL_STATE;
    public Activity activity;
    public Button bottomButton;
    public View contentInfo;
    public AlertDialog dialog;
    public TextView earStatusTips;
    /**
     * Cleared once a connection is requested, and set again by onResume or by a failed or
     * mismatched connect result.
     */
    public boolean clickable = true;
    /**
     * Pending ear scan mode future, cancelled before a new one is stored.
     */
    public CompletableFuture<SetCommandResult> scanFuture = null;
    public StretchScrollView scrollPanel;
    public TextView titleTips;
    public View rootView;
    public HearingEnhancementViewModel viewModel;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_prepare_detect_v2, container, false);
        this.rootView = view;
        Logger2.debug("HearingEnhancementPrepareDetectFragmentV2", "onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the start button when the screen comes back.
        this.clickable = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bottom_button) {
            LogHelper.appendAndLog(StringUtils.newBuilder("onClick.startHearingEnhancementDetection, mClickable: "), this.clickable, "HearingEnhancementPrepareDetectFragmentV2");
            if (!this.clickable) {
                return;
            }
            // If the repository already holds an entry for this address, the click is dropped and
            // clickable is left as it was.
            if (HearingEnhancementRepository.getInstance().hasEntity(this.viewModel.earAddress)) {
                Logger2.warn("HearingEnhancementPrepareDetectFragmentV2", "onClick.hasEarDetectNotDone return");
                return;
            }
            this.clickable = false;
            // The connect request passes 103, false and true unchanged; everything after it
            // depends on onConnectResult.
            RenmeZoConnectSppManager.INSTANCE.connectSpp(this.viewModel.earAddress, 103, false, true, new RenmeZoConnectSppManager.DirectConnectCallback() {
                @Override
                public void onStart(String address) {
                }

                @Override
                public void onConnectResult(String address, int reason) {
                    Logger2.info("HearingEnhancementPrepareDetectFragmentV2", "m_spp_le.onConnectResult.doFitDetection, status: " + reason + ", addr: " + address, (Throwable) null);
                    // Work continues only when the result is for this screen's address and reason
                    // is 0; any other result re-enables the button.
                    if (TextUtils.equals(address, HearingEnhancementPrepareDetectFragmentV2.this.viewModel.earAddress) && reason == 0) {
                        // Old detection extras are removed from the intent before a new detection
                        // id is written.
                        if (HearingEnhancementPrepareDetectFragmentV2.this.activity.getIntent() != null) {
                            HearingEnhancementPrepareDetectFragmentV2.this.activity.getIntent().removeExtra("detection_id");
                            HearingEnhancementPrepareDetectFragmentV2.this.activity.getIntent().removeExtra("detection_info");
                            HearingEnhancementPrepareDetectFragmentV2.this.activity.getIntent().removeExtra("just_detecting");
                        }
                        if (HearingEnhancementPrepareDetectFragmentV2.this.viewModel.isEarScanSupported()) {
                            Logger2.debug("HearingEnhancementPrepareDetectFragmentV2", "onClick.onConnectResult.start ear scan");
                            Fragment thisFragment = HearingEnhancementPrepareDetectFragmentV2.this;
                            Fragment parent = thisFragment.getParentFragment();
                            // The ear scan path drives the parent's animation and fragment switch
                            // directly, so it runs only when the parent is a
                            // GoldHearingDetectFragmentV2. With any other parent nothing more
                            // happens and clickable stays false.
                            if (parent instanceof GoldHearingDetectFragmentV2) {
                                int detectionId = HearingEnhanceUtils.randomNonNegative();
                                GoldHearingDetectFragmentV2 goldFragment = (GoldHearingDetectFragmentV2) parent;

                                // The id is boxed once, so the same Integer is both logged and put
                                // into the intent extra.
                                Integer boxedDetectionId = detectionId;
                                Logger2.debug("GoldHearingDetectFragmentV2", "switchToEarScanFragment, detectionId = " + boxedDetectionId + ", mCurrentFragment = " + goldFragment.getCurrentFragment());
                                Logger2.debug("GoldHearingDetectFragmentV2", "doEarScanAnim");
                                MelodyVideoAnimationView animView = goldFragment.animView;
                                // A null animView at any of the three reads throws the
                                // uninitialized-property exception naming mAnimView.
                                if (animView != null) {
                                    // The animation jumps to position 2450 and is started only if
                                    // it is not already playing, so a running animation is not
                                    // restarted.
                                    animView.seekTo(2450);
                                    animView = goldFragment.animView;
                                    if (animView != null) {
                                        if (!animView.isPlaying()) {
                                            animView = goldFragment.animView;
                                            if (animView != null) {
                                                animView.play();
                                            } else {
                                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                                                throw null;
                                            }
                                        }

                                        // The same 2450 start point is passed to onVideoEndDelayed
                                        // together with 12150 and false.
                                        goldFragment.onVideoEndDelayed(2450L, 12150L, false);
                                        Activity goldActivity = goldFragment.mActivity;
                                        if (goldActivity != null) {
                                            // The new id is written to the activity intent before
                                            // the switch, so the extra is already set when the
                                            // switch to EarScanFragmentV2 happens.
                                            goldActivity.getIntent().putExtra("detection_id", boxedDetectionId);
                                            goldFragment.switchToFragment(EarScanFragmentV2.class.getName());
                                            // A follow-up action bound to this fragment and its
                                            // parent is posted to the main handler 300 ms later.
                                            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new androidx.window.layout.DeferredPayloadAction(thisFragment, parent, 21), 300L);
                                        } else {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                                            throw null;
                                        }
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                                        throw null;
                                    }
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                                    throw null;
                                }
                            }
                        } else {
                            Logger2.debug("HearingEnhancementPrepareDetectFragmentV2", "onClick.onConnectResult.startHearingEnhancementDetection, not support ear scan.");
                            // Any earlier mode future is cancelled before it is replaced in
                            // scanFuture.
                            CompletableFuture<SetCommandResult> future = HearingEnhancementPrepareDetectFragmentV2.this.scanFuture;
                            if (future != null) {
                                future.cancel(true);
                            }

                            HearingEnhancementPrepareDetectFragmentV2 fragment = HearingEnhancementPrepareDetectFragmentV2.this;
                            future = fragment.viewModel.setEarScanMode(fragment.viewModel.earAddress, 1);
                            fragment.scanFuture = future;
                            // The success consumer runs on the main thread; failures of the
                            // request or of that consumer reach the exceptionally function.
                            future.thenAcceptAsync(new ActionConsumer(fragment, 18), ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(new DispatchFunction(fragment, 14));
                        }
                    } else {
                        HearingEnhancementPrepareDetectFragmentV2.this.clickable = true;
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base Fragment records that the lifecycle call reached it.
        super.onConfigurationChanged(newConfig);
        // The button is null until onViewCreated has run; once it exists, its width is reset from
        // resources for the new configuration.
        if (this.bottomButton != null) {
            ((CoordinatorLayout.LayoutParams) this.bottomButton.getLayoutParams()).width = (int) getResources().getDimension(R.dimen.melody_common_button_single_width);
        }
        updateMargins();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        Activity activity = this.activity;
        ScreenUtils.setStatusBarColor(activity, activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(this.activity, this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // Activity-scoped view model, shared with other fragments of the same activity.
        this.viewModel = new ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.debug("HearingEnhancementPrepareDetectFragmentV2", "onViewCreated");
        MelodyCompatToolbar toolbar = (MelodyCompatToolbar) view.findViewById(R.id.toolbar);
        // The cast requires the host to be a HearingEnhancementActivity; another host fails with
        // ClassCastException.
        toolbar.setTitle(((HearingEnhancementActivity) this.activity).getToolbarTitle());
        toolbar.setBackgroundColor(this.activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ((AppCompatActivity) this.activity).getDelegate().setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
        this.scrollPanel = (StretchScrollView) view.findViewById(R.id.scroll_panel);
        Button button = (Button) view.findViewById(R.id.bottom_button);
        this.bottomButton = button;
        button.setOnClickListener(this);
        this.earStatusTips = (TextView) view.findViewById(R.id.ear_status_tips);
        this.titleTips = (TextView) view.findViewById(R.id.prepare_detect_title_tips);
        this.contentInfo = view.findViewById(R.id.detect_content_info);
        updateMargins();
        // Ear status is watched only for a valid Bluetooth address, for the lifetime of the view.
        if (BluetoothAdapter.checkBluetoothAddress(this.viewModel.earAddress)) {
            this.viewModel.getEarStatus(this.viewModel.earAddress).observe(getViewLifecycleOwner(), new ChangeObserver(this, 5));
        }
        // 3 picks the plural form and is also the format argument.
        String requiredTime = getResources().getQuantityString(R.plurals.melody_ui_hearing_enhancement_required_time, 3, new Object[]{3});
        // FitDetectLinkSpan colors the link, and StartLinkCallback2 opens fit detection when the
        // link is tapped.
        this.titleTips.setText(LinkTextBuilder.buildClickableText(this.activity, this.viewModel.isEarScanSupported() ? getString(R.string.melody_common_gold_hearing_start_tips_summary) : getString(R.string.melody_ui_hearing_enhancement_start_tips_summary), requiredTime, getString(R.string.melody_ui_hearing_enhancement_start_tips_link), this.titleTips, new FitDetectLinkSpan(this, this.activity), new StartLinkCallback2(this)));
        // 0 is View.VISIBLE and 8 is View.GONE, so the info block shows only with ear scan
        // support.
        this.contentInfo.setVisibility(this.viewModel.isEarScanSupported() ? 0 : 8);
        if (this.contentInfo.getVisibility() == 0) {
            View contentEarScan = view.findViewById(R.id.content_ear_scan);
            View contentFitDetect = view.findViewById(R.id.content_hearing_detect);
            com.garberex.appcompat.cardlist.COUICardListHelper.d(contentEarScan, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 0));
            com.garberex.appcompat.cardlist.COUICardListHelper.d(contentFitDetect, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 1));
        }
    }

    /**
     * Same single-dialog reuse as V1. Once built, later calls update its title.
     */
    public final void showDialog(String tips) {
        // Dismissing first hides a dialog already on screen before its title is replaced and it is
        // shown again.
        AppCompatDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        if (this.dialog == null) {
            AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this.activity);
            builder.setTitleText(tips);
            builder.setPositiveButtonRes(R.string.melody_ui_got_it, new SecondaryDialogClickListener(this, 9));
            // Not cancelable, so back presses and outside taps do not close it.
            builder.params.cancelable = false;
            this.dialog = builder.show();
            return;
        }
        this.dialog.setTitle(tips);
        this.dialog.show();
    }

    public final void updateMargins() {
        // Nothing changes before the scroll panel exists. Phones get the standard side margin,
        // while large screens and unfolded devices get zero, applied to left/right and start/end
        // alike.
        if (this.scrollPanel != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.scrollPanel.getLayoutParams();
            int margin = 0;
            if (!ActivityLauncher.isLargeScreen(requireContext()) && !ActivityLauncher.isUnfolded(requireContext())) {
                margin = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        }
    }
}
