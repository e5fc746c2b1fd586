/*
 * A single Runnable that runs one of several small deferred UI steps, chosen by the type it was
 * built with. These include syncing a device, reporting a failed noise reduction change, asking
 * for phone state permission, moving hearing detection screens forward, saving a hearing entity,
 * resetting a text view's line limit, sizing an app bar divider, and, for any other type,
 * recording a tracking event. target must be an instance of the class that the chosen case casts
 * to, or run throws ClassCastException.
 */
package app.melody.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.TextureView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView;

import app.widget.AppBarDividerHelper;
import app.hearing2.CountdownTask;
import app.hearing2.EarScanFragment;
import app.hearing2.GoldHearingDetectFragmentV2;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import toast.ToastUtils;
import core.EventRecorder;
import oplus.track.event.EventRecord;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import melody.ui.fragment.ZenModeFragment;

public final class MainThreadTask implements Runnable {
    public final int type;
    public final Object target;

    public MainThreadTask(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Hands the target to DeviceSyncHelper's static sync.
                DeviceSyncHelper.sync((DeviceSyncHelper) this.target);
                return;
            case 1: {
                NoiseReductionButtonSeekBarView view = (NoiseReductionButtonSeekBarView) this.target;
                // Refreshes the view before the toast, so it shows its current state while the
                // failure message appears.
                view.refreshUi();
                ToastUtils.show(view.getContext(), R.string.melody_ui_detail_main_set_noise_reduction_failed);
                return;
            }
            case 2: {
                ZenModeFragment fragment = (ZenModeFragment) this.target;
                // The launch is skipped once the fragment is no longer added.
                if (fragment.isAdded()) {
                    fragment.permissionLauncher.launch("android.permission.READ_PHONE_STATE", null);
                }
                return;
            }
            case 3: {
                GoldHearingDetectFragmentV2 fragment = (GoldHearingDetectFragmentV2) this.target;
                ImageView coverImage = fragment.coverImage;
                if (coverImage != null) {
                    // 8 is View.GONE; the cover image is hidden and the animation view made fully
                    // opaque, with no null check on animView.
                    coverImage.setVisibility(8);
                }
                TextureView animView = fragment.animView;
                animView.setAlpha(1.0F);
                return;
            }
            case 4: {
                Fragment fragment = (Fragment) this.target;
                ((HearingEnhancementDetectCompleteFragment) fragment).refreshPage();
                return;
            }
            case 5: {
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                // Saves only while the activity is alive and no save is already running.
                if (fragment.isActivityAlive() && !fragment.saveInProgress) {
                    fragment.saveDetectionResult();
                }
                return;
            }
            case 6: {
                HearingEnhancementDetectingFragment fragment = (HearingEnhancementDetectingFragment) this.target;
                // The next, quieter node plays and the buttons are enabled again.
                fragment.buttonClickable = true;
                fragment.switchCurrentNode(fragment.currentTask);
                return;
            }
            case 7: {
                CountdownTask task = (CountdownTask) this.target;
                Activity activity = null;
                Context context = task.fragment.hostActivity;
                // Walk the wrapper chain to find the hosting activity
                for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                }
                // Nothing happens when no live, unfinished activity is found.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Two minutes without an answer end the detection.
                    task.fragment.cancelRefreshTimer();
                    task.fragment.dismissDialogsAndExit();
                }
                return;
            }
            case 8: {
                HearingEnhancementPrepareDetectFragment fragment = (HearingEnhancementPrepareDetectFragment) this.target;
                HearingEnhancementActivity activity = (HearingEnhancementActivity) fragment.activity;
                int detectionId = fragment.detectionId;
                // The detection id is put into the activity's intent before the fragment switch.
                activity.getIntent().putExtra("detection_id", detectionId);
                activity.transferFragment(EarScanFragment.class.getName(), R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit);
                Logger2.d("HearingEnhancementActivity", "switchToEarScanFragment ok");
                return;
            }
            case 9:
                // Saves the entity through the repository on whatever thread runs this task.
                HearingEnhancementRepository.getInstance().saveEntity((HearingEnhancementEntity) this.target);
                return;
            case 10: {
                ExpandedTextView view = (ExpandedTextView) this.target;
                // Sets the description's max lines to the view's stored lineCount.
                view.descriptionView.setMaxLines(view.lineCount);
                return;
            }
            case 11: {
                AppBarDividerHelper helper = (AppBarDividerHelper) this.target;
                Context context = AppContext.context;
                // The divider starts as wide as the screen less both margins, e.g. 1080 minus 48
                // gives 1032; scrolling widens it by up to those margins (onScrolled).
                helper.setBaseWidth(ScreenUtils.getScreenWidth(context) - helper.getDividerMargin());
                return;
            }
            default: {
                // Every type not listed above, including any above 11, records the target as an
                // event with its own context.
                EventRecord event = (EventRecord) this.target;
                Context context = event.context;
                EventRecorder.Holder.INSTANCE.record(context, event);
                return;
            }
        }
    }
}
