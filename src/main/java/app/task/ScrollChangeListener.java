/*
 * Bundles several unrelated callbacks in one class, and each reads the single target object as a
 * different type. apply either runs a SQL string against a database or merges an earphone DTO into
 * a ZaldaRioVO built from a LiveData's current value. accept restarts the wave animations of an
 * EvneLixView, and onActivityResult handles results for a firmware upgrade screen, a custom dress
 * screen and a guide fragment. onScrollChange forwards the scroll offset, and run starts a media
 * player. A wrong pairing of mode and target surfaces only as a ClassCastException when the
 * callback fires.
 */
package app.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

import app.detail3.DetailMainFragment;
import app.renmezo.connect.AnalyticsTracker;
import app.config2.ObjectCopier;
import app.zaldario.ZaldaRioVO;
import guide.GuideFragment;
import android.media.MediaPlayer;
import app.utils2.BleSupportChecker;
import app.utils.Logger;
import app.evnelix.WaveAnimatorUpdateListener;
import app.widget.AppBarDividerHelper;

import java.util.Objects;

// Several small callbacks share this class; the mode picks which one runs.
public final class ScrollChangeListener
        implements androidx.arch.core.util.Function, java.util.function.Consumer,
                   NestedScrollView.OnScrollChangeListener, androidx.activity.result.ActivityResultCallback,
                   AnalyticsTracker.ItemClickListener {
    /**
     * The mode picks the branch in apply, onActivityResult and onScrollChange. accept and run ignore it and cast
     * target directly.
     */
    public final int mode;
    /**
     * Its runtime type must match the callback that fires: a SQL string, a MediatorLiveData, an
     * EvneLixView, one of the three result handlers, a scroll target or a MediaPlayer.
     */
    public final Object target;

    public ScrollChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object apply(Object cb) {
        int mode = this.mode;
        switch (mode) {
            case 0: {
                // Mode 0 runs the SQL with execSQL on the database passed as cb and always returns
                // null.
                String sql = (String) target;
                ((androidx.sqlite.db.SupportSQLiteDatabase) cb).execSQL(sql);
                return null;
            }
            default: {
                // Other modes need target to be LiveData holding an ZaldaRioVO. A null DTO
                // returns null.
                LiveData targetLiveData = (androidx.lifecycle.MediatorLiveData) target;
                EarphoneDTO dto = (EarphoneDTO) cb;
                if (dto == null) {
                    return null;
                }
                // Starts from what ObjectCopier.copyOf returns for the LiveData's current value
                // and the ZaldaRioVO class; the checks below decide which fields the DTO
                // overwrites.
                ZaldaRioVO result = ObjectCopier.copyOf((ZaldaRioVO) targetLiveData.getValue(), ZaldaRioVO.class);
                // An empty or null list, a null noise reduction info and a negative mode index
                // each keep the value already in result. The connection state, by contrast, is
                // always overwritten.
                if (dto.getKeyFunctionInfoList() != null && !dto.getKeyFunctionInfoList().isEmpty()) {
                    result.setKeyFunctions(dto.getKeyFunctionInfoList());
                }
                if (dto.getDeviceVersionList() != null && !dto.getDeviceVersionList().isEmpty()) {
                    result.setDeviceVersionList(dto.getDeviceVersionList());
                }
                if (dto.getSwitchNoiseReductionInfo() != null) {
                    result.setNoiseReductionInfoVO(dto.getSwitchNoiseReductionInfo());
                }
                if (dto.getNoiseReductionModeIndex() >= 0) {
                    result.setNoiseReductionModeIndex(dto.getNoiseReductionModeIndex());
                }
                result.setConnectState(dto.getConnectionState());
                return result;
            }
        }
    }

    @Override
    public void accept(Object cb) {
        EvneLixView waveView = (EvneLixView) target;
        // Each wave is keyed by its index in waves, not by wave.id, both when its animator set is
        // stored and when the previous one is cancelled.
        for (int i = 0; i < waveView.waves.size(); i++) {
            EvneLixView.Wave wave = waveView.waves.get(i);
            if (wave != null) {
                SparseArray<EvneLixView.Segment> segments = wave.segments;
                if (segments != null) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ValueAnimator[] animators = new ValueAnimator[segments.size()];
                    for (int j = 0; j < segments.size(); j++) {
                        EvneLixView.Segment segment = segments.valueAt(j);
                        int waveId = wave.id;
                        // Each segment becomes one non-repeating animator from its start value to
                        // its end value, with its own delay and duration. The update listener
                        // receives the view, this animator and the wave id.
                        ValueAnimator animator = ValueAnimator.ofFloat(segment.startValue, segment.endValue);
                        animator.setInterpolator(waveView.interpolator);
                        animator.setRepeatCount(0);
                        animator.setStartDelay(segment.startDelay);
                        animator.setDuration(segment.duration);
                        animator.addUpdateListener(new WaveAnimatorUpdateListener(waveView, animator, waveId));
                        animators[j] = animator;
                    }
                    // Segments play one after another in SparseArray index order, and the view's
                    // shared listener is attached to the whole set.
                    animatorSet.playSequentially(animators);
                    animatorSet.addListener(waveView.animatorListener);
                    animatorSet.start();
                    SparseArray<Animator> waveAnimators = waveView.waveAnimators;
                    // When waveAnimators is null, the new set still runs but is not recorded, so a
                    // later call cannot cancel it.
                    if (waveAnimators != null) {
                        Animator previous = waveAnimators.get(i);
                        // The new set starts before the old one for this index is cancelled.
                        // Listeners are removed only after cancel, so the shared listener still
                        // receives the old set's cancel and end callbacks.
                        if (previous != null) {
                            previous.cancel();
                            previous.removeAllListeners();
                        }
                        waveAnimators.put(i, animatorSet);
                    }
                }
            }
        }
        // After all waves are restarted, the view's single value animator is cancelled and its
        // listeners dropped.
        ValueAnimator valueAnimator = waveView.valueAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            waveView.valueAnimator.removeAllListeners();
        }
    }

    @Override
    public void onActivityResult(Object cb) {
        switch (mode) {
            case 6: {
                FirmwareUpgradeActivity activity = (FirmwareUpgradeActivity) target;
                ActivityResult result = (ActivityResult) cb;
                int requestCode = FirmwareUpgradeActivity.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                Logger.debug("FirmwareUpgradeActivity", "onActivityResult result = " + result);
                // Mode 6: result code 1 counts as accepted; a null result does not.
                boolean accepted = result != null && result.getResultCode() == 1;
                // The upgrade continues when either this result or an earlier recorded acceptance
                // holds; the activity finishes only when both fail.
                if (!accepted && !BleSupportChecker.isBasicFunctionsAccepted()) {
                    activity.finish();
                    return;
                } else {
                    activity.continueUpgrade();
                    return;
                }
            }

            case 7: {
                CustomDressActivity activity = (CustomDressActivity) target;
                ActivityResult result = (ActivityResult) cb;
                int requestCode = CustomDressActivity.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                Logger.debug("CustomDressActivity", "mCropLauncher resultCode:" + (result != null ? Integer.valueOf(result.getResultCode()) : null));
                // Result code −1 is Activity.RESULT_OK. The cropped image path is passed on only
                // if the data intent, its URI and the URI path are all present; otherwise nothing
                // happens.
                if (-1 == result.getResultCode()) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String path = uri.getPath();
                            if (path != null) {
                                activity.onImageCropped(path);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Any other result code shows the pick layout and the limit layout again.
                // Visibility 0 is View.VISIBLE, and an unset lateinit layout throws
                // UninitializedPropertyAccessException.
                View view = activity.mPickResLayout;
                if (view == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPickResLayout");
                    throw null;
                } else {
                    view.setVisibility(0);
                    View limitLayout = activity.mLimitLayout;
                    if (limitLayout != null) {
                        limitLayout.setVisibility(0);
                        return;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mLimitLayout");
                    throw null;
                }
            }

            default: {
                Fragment fragment = (GuideFragment) target;
                ActivityResult result = (ActivityResult) cb;
                int startPage = GuideFragment.START_PAGE;
                Objects.requireNonNull(fragment);
                Logger.debug("GuideFragment", "onActivityResult result = " + result);
                boolean accepted = result != null && result.getResultCode() == 1;
                // Default mode: acceptance only logs. When neither this result nor an earlier
                // acceptance holds, the host activity is finished if the fragment is still
                // attached to one.
                if (accepted || BleSupportChecker.isBasicFunctionsAccepted()) {
                    Logger.debug("GuideFragment", "onActivityResult accepted!");

                } else if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            }
        }
    }

    // Mode 11: the app bar divider follows the vertical scroll offset.
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Mode 5 is the detail page's scroll view, whose divider follows the scroll.
        if (this.mode == 5) {
            ((DetailMainFragment) target).updateAppBarDivider(scrollY);
            // Returning here keeps a mode 5 target from reaching the AppBarDividerHelper cast
            // below.
            return;
        }
        ((AppBarDividerHelper) target).onScrolled(scrollY);
    }

    /**
     * Ignores mode; the MediaPlayer in target must already be in a state where start is allowed.
     */
    @Override
    public void run() {
        ((MediaPlayer) target).start();
    }
}
