/*
 * Runnable holding a target object and an int, both read according to mode, for four unrelated
 * screens. Mode 0 moves a CustomEqViewModel's pager to a position. Mode 1 forwards a position to a
 * zen scene presenter on the serial executor. Mode 2 shows progress on a title binding, and any
 * other mode passes a status to the hearing detection fragment. The target must have the type its
 * mode casts to.
 */
package wellevel;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneHolder;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneDialogHolder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import app.dispatch.ActionRunnable;
import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.widget.ProgressDialogs;

public final class GuideUiTask implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * Holds a page position, a progress value or a status, depending on mode.
     */
    public final int index;

    public GuideUiTask(Object obj, int index, int mode) {
        this.mode = mode;
        this.target = obj;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                CustomEqViewModel customEqViewModel = (CustomEqViewModel) this.target;
                int position = this.index;
                int requestCode = CustomEqViewModel.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customEqViewModel, "this$0");
                // The selection is cleared before any move. The move happens only when the adapter
                // exists and index is between 0 and size minus 1. For a 3-item list, 2 moves the
                // pager, while 3 or -1 leave it where it is with the selection already cleared.
                customEqViewModel.clearSelection();
                androidx.recyclerview.widget.ListAdapter adapter = customEqViewModel.adapter;
                if (adapter != null) {
                    List currentList = adapter.getCurrentList();
                    if (currentList != null && position >= 0 && position < currentList.size()) {
                        ViewPager2 viewPager = customEqViewModel.viewPager;
                        if (viewPager == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
                            throw null;
                        }
                        // false makes ViewPager2 jump straight to the page without a smooth
                        // scroll.
                        viewPager.setCurrentItem(position, false);
                    }
                }
                return;
            }
            case 1: {
                ZenSceneHolder zenSceneHolder = (ZenSceneHolder) this.target;
                int position = this.index;
                ZenSceneDialogHolder presenter = zenSceneHolder.presenter;
                Objects.requireNonNull(presenter);
                int poolId = ThreadPools.cpuCount;
                Executor serialExecutor = ThreadPools.MainAndSerialExecutors.serialExecutor;
                // The presenter must be non-null. The work is not done here:
                // ActionRunnable(presenter, position, 3) is handed to the serial executor to run
                // later.
                ActionRunnable actionRunnable = new ActionRunnable(presenter, position, 3);
                serialExecutor.execute(actionRunnable);
                return;
            }
            case 2: {
                ZenSceneFragment.TitleBinding titleBinding = (ZenSceneFragment.TitleBinding) this.target;
                int progress = this.index;
                Activity activity = titleBinding.activity;
                // Skipped when the activity is null, destroyed or finishing, so a late progress
                // update does not touch a closing window.
                if (activity != null && !activity.isDestroyed() && !titleBinding.activity.isFinishing()) {
                    ProgressDialogs.setProgress(titleBinding.toolbar, progress);
                    // The progress goes into the localized title as a string; for example, 40 is
                    // passed as "40".
                    titleBinding.toolbar.setTitle(titleBinding.activity.getString(R.string.melody_ui_zen_mode_sending_music_to_headset, String.valueOf(progress)));
                }
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                int status = this.index;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                hearingEnhancementDetectingFragment2.dealHearingDetectingStatus(status);
                return;
            }
        }
    }
}
