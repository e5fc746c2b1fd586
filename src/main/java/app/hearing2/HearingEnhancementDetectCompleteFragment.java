/*
 * Presents the outcome of a hearing detection as a six-axis radar chart, and lets the user
 * audition the sound before and after enhancement, rename the record and apply it to the earbuds.
 * onViewCreated reads the record from the host activity's intent and binds the views. When the
 * per-ear curves or the ear-scan curves are absent, it requests them through the activity-scoped
 * view model and arms a 5-second timeout; otherwise it runs updateDescribeTip and setupRadarChart
 * at once, and setupRadarChart hands both curves to loadCurveAsync. Audition state lives in the
 * two buttons' tags, mAuditionPlaying, the MediaPlayer and audioFocusHelper. Starting an audition,
 * releasing it and applying the result each send a device command through the view model, first
 * cancelling the still-pending future of the same kind.
 */
package app.hearing2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import activity.BluetoothAwareFragment;
import app.executor.ThreadPools;
import app.finddevice.DetectionResultConsumer;
import app.dispatch3.TaskDispatcher;
import app.melody.equalizer.MainThreadTask;
import app.melody2.SpatialTipTouchListener;
import app.task.RestoreDataCallback;
import app.utils.ActivityLauncher;
import app.utils.AppContext;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import app.widget.AppBarDividerHelper;
import audio.AudioFocusCallback;
import bluetooth.bridge.CallbackDispatcher;
import app.common3.ByteUtil;
import wellevel.RenameClickListener;
import download.DownloadCompleteHandler;
import melody.ui.fragment.ConsumerAction;
import obtatix.ActionRunnable;
import repository.gamesound.ResponseMapper;
import ui.dialog.PrimaryDialogClickListener;
import java.time.format.DateTimeFormatter;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.edittext.COUIEditText;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.data.RadarEntry;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.format.FloatFormatter;
import chart.component.XAxis;
import chart.component.YAxis;
import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.DiscoveryActionConsumer;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.HearingEnhanceSupplier;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.graph.CustomRadarChart;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView;
import com.oplus.melody.ui.component.hearingenhance.widget.WebAreaView;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.StretchScrollView;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Implements View.OnClickListener itself, so every clickable view bound in onViewCreated is routed
 * through onClick and told apart there by view id.
 */
public class HearingEnhancementDetectCompleteFragment extends BluetoothAwareFragment implements View.OnClickListener {
    private static final String TAG = "HearingEnhancementDetectCompleteFragment";
    /**
     * Radar axis order used for drawing and scoring: 80, 10000, 4800, 2400, 1200, 250. Index i
     * here matches index i of FREQUENCY_NAME_RES_IDS, and these same boxed values key
     * FREQUENCY_GAIN_MAP.
     */
    public static final List<Float> FREQUENCIES = new ArrayList<>();
    /**
     * The same six frequencies in ascending order, the order that the forward-only nearest-point
     * matching in updateCurveData expects of its frequency array.
     */
    public static final float[] FREQUENCY_ARRAY;
    /**
     * One entry of 10, the top of the 0..10 Y range set in setupRadarChart, for each axis;
     * updateRadarData and setChartMode use it as the full-circle reference line.
     */
    public static final List<RadarEntry> DEFAULT_RADAR_ENTRIES;
    public static final Map<Float, Float> FREQUENCY_GAIN_MAP;
    public static final List<Integer> FREQUENCY_NAME_RES_IDS;
    /**
     * chartMode value under which updateCurveData also copies the freshly scored entries into
     * beforeEntries; setChartMode treats the same value as "reference line only".
     */
    private static final int CHART_SHOW_RIGHT = 2;
    /**
     * Duration in milliseconds of the left animator, which also waits 130 ms before starting.
     */
    private static final int ANIM_DURATION_LEFT = 250;
    /**
     * Duration in milliseconds of the right animator, which starts without delay.
     */
    private static final int ANIM_DURATION_RIGHT = 180;

    /**
     * Top score of an axis: levels above 35 map here, and the formula y*10/35 also reaches exactly
     * 10 at 35.
     */
    private static final float HEARING_GOOD_BASE = 10.0F;
    /**
     * Floor score of an axis: levels under 7 map here, and 7*10/35 is also 2, so the scale is
     * continuous at both ends.
     */
    private static final float HEARING_MILD_BASE = 2.0F;

    /**
     * Raw (pre-adjustment) score sum from the last updateCurveData call; 0 means no earlier
     * result, which always selects the plain "lift to average" branch.
     */
    public float previousScore;
    /**
     * Ear-scan bytes from the record; when non-null and scanning is supported, both scan curves
     * must exist before the chart is drawn or the record saved.
     */
    public byte[] earScanData;
    public int auditionLineStyle;
    public View rootView;
    public HearingEnhancementViewModel viewModel;
    /**
     * Copied from the record's data in onViewCreated; not read elsewhere in this class.
     */
    public int samplingFrequency;
    /**
     * Description id of the enhancement; 0 means unknown and makes updateDescribeTip look it up.
     */
    public int restoreDescId;
    /**
     * Taken from the intent, or a random int when the intent has none; used as the record uid and
     * in the apply command.
     */
    public int detectionId;
    public int freqType;
    /**
     * 0, 1 or 2 as handled by setChartMode; any other value is stored but changes nothing on the
     * chart.
     */
    public int chartMode;
    /**
     * Kept so a second rename request and onDestroy can dismiss a dialog that is still showing.
     */
    public androidx.appcompat.app.AlertDialog renameDialog;
    public Activity mActivity;
    public MelodyCompatToolbar toolbar;
    /**
     * Measured left-ear curve; null here or in rightCurveData makes isCurveMissing true and blocks
     * drawing and saving.
     */
    public List<Float> leftCurveData;
    public List<Float> rightCurveData;
    /**
     * Ear-scan curves per ear; while either is null and scan bytes exist on a supporting device,
     * isEarScanPending holds.
     */
    public List<Float> earScanLeftCurveData;
    public List<Float> earScanRightCurveData;
    public MediaPlayer mediaPlayer;
    /** Cleared whenever the audition player is released. */
    public boolean mediaPrepared;
    public StretchScrollView scrollView;
    public LinearLayout completePanel;
    public LinearLayout completePanelCard;
    public CustomRadarChart radarChart;
    public WebAreaView webAreaView;
    public View btnAuditionBefore;
    public View btnAuditionBehind;
    public TextView detectionNameView;
    public ImageView auditionBeforeImage;
    public ImageView auditionBehindImage;
    public ImageView beforePlayingIcon;
    public ImageView behindPlayingIcon;
    public View enhancePlanLayout;
    public ExpandedTextView expandedTextView;
    public Button usageButton;
    public Button exitButton;
    public LinearLayout tipsContainer;
    public l4.COUIToolTips enhancePlanPopup;
    public List<RadarEntry> leftLineEntries;
    public View planTipsView;
    public List<RadarEntry> rightLineEntries;
    public View errorLayout;
    public List<RadarEntry> leftEntries;
    public View errorEmptyView;
    public List<RadarEntry> rightEntries;
    public View progressLayout;
    public List<RadarEntry> extraEntries;
    public ImageView emptyHolder;
    public List<RadarEntry> beforeEntries;
    public LottieAnimationView loadingView;
    public List<RadarEntry> leftAnimEntries;
    public HearingEnhancementEntity detectionInfo;
    public List<RadarEntry> rightAnimEntries;
    public Visualizer visualizer;
    public RadarDataSet beforeLineDataSet;
    public RadarDataSet leftLineDataSet;
    public RadarDataSet rightLineDataSet;
    /**
     * Per-ear maps handed to HearingEnhanceUtils.buildRadarEntries; created empty in
     * onViewCreated.
     */
    public Map<Float, Double> leftCurveMap;
    /**
     * Created lazily in updateCurveData and reused across calls; cancelled by cancelLeftAnimator,
     * setChartMode(0) and onDestroy.
     */
    public ValueAnimator mLeftAnimator;
    public Map<Float, Double> rightCurveMap;
    public ValueAnimator mRightAnimator;
    public boolean mJustDetecting;
    /**
     * An animator currently driving the chart; it is cancelled and cleared before the reference
     * line is reset and on destroy.
     */
    public Animator activeAnimator;
    /**
     * True while the audition player is playing; set when a playing player is restarted, cleared
     * when releaseAudition frees the player.
     */
    public boolean mAuditionPlaying;
    /**
     * Cubic Bezier easing for the right animator, created in onViewCreated, so updateCurveData
     * must not run before that.
     */
    public PathInterpolator curveInterpolator;
    public List<RadarEntry> cachedRadarEntries;
    /**
     * Posted 5 s after a data request; stays null when the data was complete at start, and retry
     * then arms no timeout.
     */
    public Runnable timeoutRunnable;
    public List<HearingEnhancementEntity> detectionListData;
    /**
     * Handler on the looper of onViewCreated, used for posting and removing the timeout.
     */
    public Handler mainHandler;
    public boolean saveInProgress;
    public ArrayList<HearingDetectInfoDTO> detectCompleteInfoList;
    /**
     * These start non-null, but updateCurveData recreates them if null before refilling them from
     * leftEntries, rightEntries and extraEntries.
     */
    public List<RadarEntry> beforeRadarEntries = new ArrayList<>();
    public List<RadarEntry> behindRadarEntries = new ArrayList<>();
    public List<RadarEntry> behindEntries = new ArrayList<>();
    /**
     * True selects the single-button widths in updateButtonLayout; both audition buttons ignore
     * clicks while it is false.
     */
    public boolean singleButtonLayout = true;
    /**
     * When false, audition clicks only show a "not worn" toast.
     */
    public boolean bothEarsWorn = true;
    /**
     * -1 means no enhancement type: there is then no band name and no asynchronous description
     * lookup.
     */
    public int selectedCurveType = -1;
    /**
     * Pending command of each kind; a new request cancels the previous future of the same field
     * before replacing it.
     */
    public CompletableFuture<SetCommandResult> beforeFuture = null;
    public CompletableFuture<SetCommandResult> resetFuture = null;
    public CompletableFuture<SetCommandResult> mSaveFuture = null;
    /**
     * Replaced in onViewCreated by a helper whose callback, audio manager and focus request are
     * filled in there.
     */
    public AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
    /**
     * Restarts an animated vector drawable each time it ends, so a playing icon loops until
     * stopIconAnimation clears its callbacks.
     */
    public final Animatable2.AnimationCallback AUDITION_ANIMATION_CALLBACK = new Animatable2.AnimationCallback() {

        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }
        }
    };

    static {
        // Added in radar-axis order, not ascending order; the gain map and name list below rely on
        // these indexes.
        FREQUENCIES.add(Float.valueOf(80.0f));
        FREQUENCIES.add(Float.valueOf(10000.0f));
        FREQUENCIES.add(Float.valueOf(4800.0f));
        FREQUENCIES.add(Float.valueOf(2400.0f));
        FREQUENCIES.add(Float.valueOf(1200.0f));
        FREQUENCIES.add(Float.valueOf(250.0f));
        FREQUENCY_ARRAY = new float[]{80.0f, 250.0f, 1200.0f, 2400.0f, 4800.0f, 10000.0f};
        DEFAULT_RADAR_ENTRIES = new ArrayList<>();
        for (int i10 = 0; i10 < FREQUENCIES.size(); i10++) {
            DEFAULT_RADAR_ENTRIES.add(new RadarEntry(10.0f));
        }
        // Keyed by the boxed Floats of FREQUENCIES; lookups with any equal Float also match, since
        // Float equality compares values.
        FREQUENCY_GAIN_MAP = new HashMap<>();
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(0), 7.5f);
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(1), 15.0f);
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(2), 15.0f);
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(3), 12.5f);
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(4), 12.5f);
        FREQUENCY_GAIN_MAP.put(FREQUENCIES.get(5), 7.5f);
        // Names line up with FREQUENCIES by index, e.g. index 1 (10000) uses the
        // very-high-frequency string and index 5 (250) the medium-low one.
        FREQUENCY_NAME_RES_IDS = new ArrayList<>();
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_low_frequency));
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_very_high_frequency));
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_medium_high_frequency));
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_high_frequency));
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_medium_frequency));
        FREQUENCY_NAME_RES_IDS.add(Integer.valueOf(R.string.melody_ui_hearing_enhancement_medium_low_frequency));
    }

    /**
     * Turns a measured curve into radar entries: it matches each frequency of f10 to the nearest
     * point of pointList, scores it from 2 to 10, evens the entries against the previous result,
     * derives both ears' lines with buildRadarEntries and restarts the chart animators. Both f10
     * and pointList must be sorted ascending by frequency, because the matching only moves
     * forward; frequencies above the last point get no value.
     */
    public static void updateCurveData(HearingEnhancementDetectCompleteFragment fragment, float[] f10, List pointList, float score) {
        List<DataPoint> list = new ArrayList<>();
        // A null or empty array, or an empty point list, leaves list empty, and then the method
        // changes nothing.
        if (f10 != null && f10.length > 0 && !pointList.isEmpty()) {
            // Pick for every frequency the nearest measured point
            int i11 = 0;
            int i10 = 0;
            // Example: f10 = [80, 250], points at 50, 100, 300. 80 > 50 moves to 100; 80 is 30
            // from 50 but 20 from 100, so 100's level is used. Then 250 > 100 moves to 300; 250 is
            // 150 from 100 and 50 from 300, so 300's level is used.
            do {
                double freq = f10[i11];
                DataPoint dataPoint = (DataPoint) pointList.get(i10);
                // Only the point index advances here; the same frequency is tried again on the
                // next pass.
                if (freq > dataPoint.getX()) {
                    i10++;
                } else {
                    double y10;
                    // At or below the first point there is no left neighbour, so the first point's
                    // level is taken as is.
                    if (i10 == 0) {
                        y10 = dataPoint.getY();
                    } else {
                        DataPoint dataPoint2 = (DataPoint) pointList.get(i10 - 1);
                        // Ties go to the right-hand point, because the left one wins only when it
                        // is strictly closer.
                        y10 = Math.abs(freq - dataPoint2.getX()) < Math.abs(freq - dataPoint.getX())
                                ? dataPoint2.getY() : dataPoint.getY();
                    }
                    list.add(new DataPoint(freq, y10));
                    i11++;
                }
            } while (i10 < pointList.size() && i11 < f10.length);
        }
        if (!list.isEmpty()) {
            List<RadarEntry> radarEntries = new ArrayList<>();
            float sum = 0.0F;
            // Walks the axes in FREQUENCIES order so entries come out in radar order; an axis with
            // no matched point yields no entry, leaving fewer than six.
            for (Float frequency : FREQUENCIES) {
                for (int i12 = 0; i12 < list.size(); i12++) {
                    DataPoint dataPoint = list.get(i12);
                    // Exact equality works because each matched x was copied from the float array
                    // f10 itself.
                    if (frequency.floatValue() == dataPoint.getX()) {
                        double y11 = dataPoint.getY();
                        // Compute scaled hearing score
                        if (y11 > 35.0) {
                            y11 = 10.0;
                        } else if (y11 < 7.0) {
                            y11 = 2.0;
                        } else {
                            // Linear part of the scale, e.g. a level of 21 gives 21*10/35 = 6.0;
                            // the clamps above meet it at 7 (2.0) and 35 (10.0).
                            y11 = (y11 * HEARING_GOOD_BASE) / 35.0;
                        }
                        // sum keeps the scaled values before any of the adjustments below and
                        // later becomes previousScore.
                        sum = (float) (sum + y11);
                        radarEntries.add(new RadarEntry((float) y11));
                    }
                }
            }
            float lastScore = fragment.previousScore;
            if (radarEntries.size() != 0) {
                float total = 0.0F;
                for (RadarEntry entry : radarEntries) {
                    total += entry.getY();
                }
                // Mean of the scored entries; the list is non-empty here, so no division by zero.
                float average = total / radarEntries.size();
                // Raise or lower the curve when the total moved by more than a sixth of the previous one
                if (lastScore != 0.0F && total - lastScore > lastScore / 6.0F) {
                    // Entries under 1.1x the average are lifted to that threshold, the rest grow
                    // by 10%, all capped at 10; e.g. average 6 gives 6.6, and an 8 becomes 8.8.
                    float threshold = average * 1.1F;
                    for (RadarEntry entry : radarEntries) {
                        if (entry.getY() < threshold) {
                            entry.setY(threshold > 10.0F ? 10.0F : threshold);
                            continue;
                        }
                        float scaled = entry.getY() * 1.1F;
                        if (scaled > 10.0F) {
                            scaled = 10.0F;
                        }
                        entry.setY(scaled);
                    }
                } else if (lastScore != 0.0F && total - lastScore < -lastScore / 6.0F) {
                    // Entries under a third of the average are lifted to it, the rest are divided
                    // by three, all floored at 2; e.g. average 6 gives threshold 2, and a 9
                    // becomes 3.
                    float threshold = average / 3.0F;
                    for (RadarEntry entry : radarEntries) {
                        if (entry.getY() < threshold) {
                            entry.setY(threshold < 2.0F ? 2.0F : threshold);
                            continue;
                        }
                        float scaled = entry.getY() / 3.0F;
                        if (scaled < 2.0F) {
                            scaled = 2.0F;
                        }
                        entry.setY(scaled);
                    }
                } else {
                    // No large change: points under the average are raised to it, so afterwards
                    // none lies below the mean.
                    for (RadarEntry entry : radarEntries) {
                        if (entry.getY() < average) {
                            entry.setY(average);
                        }
                    }
                }
            }
            List<Float> freqList = FREQUENCIES;
            // Both ears start from the same scored entries and differ only through their curve
            // maps.
            List<RadarEntry> radarEntries3 = HearingEnhanceUtils.buildRadarEntries(
                    fragment.leftCurveMap, radarEntries, freqList, HEARING_GOOD_BASE, HEARING_MILD_BASE, FREQUENCY_GAIN_MAP);
            List<RadarEntry> radarEntries4 = HearingEnhanceUtils.buildRadarEntries(
                    fragment.rightCurveMap, radarEntries, freqList, HEARING_GOOD_BASE, HEARING_MILD_BASE, FREQUENCY_GAIN_MAP);
            // Stores the raw sum, so the next call compares unadjusted totals rather than adjusted
            // ones.
            fragment.previousScore = sum;
            if (CHART_SHOW_RIGHT == fragment.chartMode) {
                fragment.beforeEntries.clear();
                fragment.beforeEntries.addAll(radarEntries);
            }
            // A null result keeps the previous animation entries for that ear.
            if (radarEntries3 != null) {
                fragment.leftAnimEntries.clear();
                fragment.leftAnimEntries.addAll(radarEntries3);
            }
            if (radarEntries4 != null) {
                fragment.rightAnimEntries.clear();
                fragment.rightAnimEntries.addAll(radarEntries4);
            }
            // Both animators are stopped before restarting, so a run still in progress ends before
            // the new entries are animated.
            fragment.cancelLeftAnimator();
            if (fragment.mRightAnimator != null) {
                fragment.mRightAnimator.cancel();
            }
            // Built once, running from 1 to 0 over 250 ms with no repeat.
            if (fragment.mLeftAnimator == null) {
                fragment.mLeftAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                fragment.mLeftAnimator.setDuration(ANIM_DURATION_LEFT);
                fragment.mLeftAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fragment.mLeftAnimator.setRepeatCount(0);
                fragment.mLeftAnimator.addUpdateListener(new AnimationUpdateListener(fragment, 0));
            }
            // The 130 ms delay makes this run begin after the right animator below, which starts
            // immediately.
            fragment.mLeftAnimator.setStartDelay(130L);
            fragment.mLeftAnimator.addListener(new AnimationEndListener(fragment));
            fragment.mLeftAnimator.start();
            if (fragment.beforeRadarEntries == null) {
                fragment.beforeRadarEntries = new ArrayList<>();
            }
            if (fragment.behindRadarEntries == null) {
                fragment.behindRadarEntries = new ArrayList<>();
            }
            if (fragment.behindEntries == null) {
                fragment.behindEntries = new ArrayList<>();
            }
            // Snapshots the current per-ear and extra entries before the right animator runs.
            fragment.beforeRadarEntries.clear();
            fragment.behindRadarEntries.clear();
            fragment.behindEntries.clear();
            fragment.beforeRadarEntries.addAll(fragment.leftEntries);
            fragment.behindRadarEntries.addAll(fragment.rightEntries);
            fragment.behindEntries.addAll(fragment.extraEntries);
            // Built once, running from 0 to 1 over 180 ms with curveInterpolator and no start
            // delay.
            if (fragment.mRightAnimator == null) {
                fragment.mRightAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                fragment.mRightAnimator.setDuration(ANIM_DURATION_RIGHT);
                fragment.mRightAnimator.setInterpolator(fragment.curveInterpolator);
                fragment.mRightAnimator.setRepeatCount(0);
                fragment.mRightAnimator.addUpdateListener(new com.oplus.melody.component.discovery.AnimationUpdateListener(fragment, 2));
            }
            fragment.mRightAnimator.start();
        }
    }

    /**
     * The fragment argument is unused; a null button is ignored.
     */
    public static void setButtonEnabled(HearingEnhancementDetectCompleteFragment fragment, Button button, boolean enable) {
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    /**
     * Shows the text in the rename-error color; needs mActivity to be set, while a null view is
     * ignored.
     */
    public static void showErrorText(HearingEnhancementDetectCompleteFragment fragment, TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(fragment.mActivity.getColor(R.color.melody_ui_hearing_enhancement_rename_error_tips));
        }
    }

    /** Has the host screen rebuild its page (as after the enhancement data is removed). */
    public final void refreshPage() {
        ((HearingEnhancementActivity) this.mActivity).refreshPage();
    }

    public final void cancelLeftAnimator() {
        if (mLeftAnimator != null) {
            mLeftAnimator.cancel();
        }
    }

    /**
     * Saves the record only when both curves exist and no ear scan is pending; otherwise it shows
     * the error view. A missing entity is created with the current time, detectionId as uid and
     * the view model's ear address, and an empty name becomes the current time formatted as
     * yyyy/MM/dd HH:mm.
     */
    public final void saveDetectionResult() {
        if (!isCurveMissing() && !isEarScanPending()) {
            // Set here and not cleared by this class.
            saveInProgress = true;
            errorLayout.setVisibility(View.GONE);
            if (detectionInfo == null) {
                detectionInfo = new HearingEnhancementEntity();
                detectionInfo.setCreateTime(System.currentTimeMillis());
                detectionInfo.setUid("" + detectionId);
                detectionInfo.setAddress(viewModel.earAddress);
            }
            if (TextUtils.isEmpty(detectionInfo.getName())) {
                String timeStr = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(LocalDateTime.now());
                detectionInfo.setName(timeStr);
            }
            HearingEnhanceDataDTO hearingEnhanceDataDTO = detectionInfo.getData();
            // Existing data holding both curves and the info list is updated in place, and only
            // when this fragment has both curves; otherwise a new data object carries the info
            // list, the enhance type and all four curves.
            if (hearingEnhanceDataDTO != null
                    && hearingEnhanceDataDTO.getFrequencyLeftCurveData() != null
                    && hearingEnhanceDataDTO.getFrequencyRightCurveData() != null
                    && hearingEnhanceDataDTO.getHearingEnhancementList() != null) {
                if (leftCurveData != null && rightCurveData != null) {
                    hearingEnhanceDataDTO.setFrequencyLeftCurveData(leftCurveData);
                    hearingEnhanceDataDTO.setFrequencyRightCurveData(rightCurveData);
                    hearingEnhanceDataDTO.setEarScanFrequencyLeftCurveData(earScanLeftCurveData);
                    hearingEnhanceDataDTO.setEarScanFrequencyRightCurveData(earScanRightCurveData);
                    hearingEnhanceDataDTO.setEnhanceType(selectedCurveType);
                }
            } else {
                hearingEnhanceDataDTO = new HearingEnhanceDataDTO();
                hearingEnhanceDataDTO.setHearingEnhancementList(detectCompleteInfoList);
                hearingEnhanceDataDTO.setEnhanceType(selectedCurveType);
                hearingEnhanceDataDTO.setFrequencyLeftCurveData(leftCurveData);
                hearingEnhanceDataDTO.setFrequencyRightCurveData(rightCurveData);
                hearingEnhanceDataDTO.setEarScanFrequencyLeftCurveData(earScanLeftCurveData);
                hearingEnhanceDataDTO.setEarScanFrequencyRightCurveData(earScanRightCurveData);
                detectionInfo.setData(hearingEnhanceDataDTO);
            }
            // Saving runs asynchronously; the tip and chart are then refreshed from the in-memory
            // entity without waiting for it.
            viewModel.saveEntityAsync(detectionInfo);
            updateDescribeTip();
            setupRadarChart();
        } else {
            showErrorLayout();
        }
    }

    /**
     * Builds the curve data off the main thread (supplyAsync without an executor uses the common
     * fork-join pool), then hands it to DetectionResultConsumer on the main-thread executor. In
     * setupRadarChart the flag is true for the left ear and false for the right.
     */
    public final void loadCurveAsync(List<Float> list, List<Float> list2, boolean z10) {
        CompletableFuture
                .supplyAsync(new CurveDataLoader(this, list, list2, z10))
                .thenAcceptAsync(new DetectionResultConsumer(this, z10, 1), ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
    }

    /**
     * Sends the raw scan bytes to the view model under the ear address and detectionId; null input
     * is only logged.
     */
    public final void applyEarScanFilter(byte[] bArr) {
        if (bArr == null) {
            Logger2.e(TAG, "getEarScanFilterData earScanData is null, return.");
            return;
        }
        viewModel.setEarScanData(viewModel.earAddress, detectionId, bArr);
    }

    /**
     * Styles the chart for the fixed 0..10 score range and then starts loading both ears' curves;
     * calling it again restarts both loads.
     */
    public final void setupRadarChart() {

        // The chart's own web is switched off below; webAreaView gets the line width, color and
        // one spoke per frequency instead.
        webAreaView.setWebLineWidth(getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_web_line_width));
        webAreaView.setColor(getResources().getColor(R.color.melody_ui_hearing_enhancement_web_grid_color, requireContext().getTheme()));

        webAreaView.setXAxisCount(FREQUENCIES.size());
        radarChart.setDescription(null);
        radarChart.setDrawWeb(false);
        radarChart.setTouchEnabled(false);
        radarChart.setNoDataText(null);
        radarChart.setCornerRadius(4.0f);

        XAxis xAxis = radarChart.getXAxis();
        // Labels are enabled, but the formatter below returns an empty string for every value, so
        // no axis text appears.
        xAxis.drawLabels = true;
        float s16 = Utils.convertDpToPixel(12.0f);
        xAxis.textSize = s16;
        float textSize = 0.0f;
        xAxis.yOffset = textSize;
        int color2 = getResources().getColor(R.color.melody_ui_hearing_enhancement_complete_text_color, requireContext().getTheme());
        xAxis.textColor = color2;

        xAxis.valueFormatter = new FloatFormatter() {
            @Override
            public String format(float f10) {
                return "";
            }
        };

        YAxis yAxis = radarChart.getYAxis();
        // Minimum fixed at 0; the range computed here uses the old maximum and is recomputed once
        // the maximum is set to 10.
        yAxis.customMinSet = true;
        yAxis.axisMinimum = textSize;
        yAxis.axisRange = Math.abs(yAxis.axisMaximum - textSize);
        yAxis.customMaxSet = true;

        float maxTick = 10.0f;
        yAxis.axisMaximum = maxTick;
        yAxis.axisRange = Math.abs(10.0f - yAxis.axisMinimum);
        getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_chart_max_width);
        getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_chart_max_width);
        // Ten forced steps across 0..10; the Y labels themselves stay hidden because drawLabels is
        // set false below.
        yAxis.labelCount = 10;
        yAxis.forceLabels = false;
        yAxis.forceLabels = true;
        float chartMin = 2.0f;
        // Leaves headroom above the top score of 10 so full-scale points are not clipped against
        // the edge.
        yAxis.spacePercentTop = chartMin;
        yAxis.spacePercentBottom = textSize;
        yAxis.drawLabels = false;
        radarChart.getLegend().enabled = false;
        radarChart.setVisibility(View.VISIBLE);

        // Left and right curves load in parallel, and each result reaches the main thread on its
        // own, so either may finish first.
        loadCurveAsync(leftCurveData, earScanLeftCurveData, true);
        loadCurveAsync(rightCurveData, earScanRightCurveData, false);
    }

    /**
     * Resolves the enhancement's description id and shows its text. A stored id wins; if it is 0
     * and the view model's current entity has the same uid, the id is decoded from the
     * repository's ear data; if still 0 and a curve type is chosen, it is computed asynchronously
     * and handed to RestoreDataCallback. Without an entity or its data nothing happens.
     */
    public final void updateDescribeTip() {
        HearingEnhanceDataDTO hearingEnhanceDataDTO;
        if (detectionInfo != null && (hearingEnhanceDataDTO = detectionInfo.getData()) != null) {
            restoreDescId = hearingEnhanceDataDTO.getRestoreDesId();
            if (restoreDescId == 0) {
                String uid = detectionInfo.getUid();
                HearingEnhancementEntity currentEntity = viewModel.getEnhancementEntity().getValue();
                int descId = 0;
                // Only the record matching the view model's current entity may use the
                // repository's ear data; any other record keeps 0 here.
                if (currentEntity != null && TextUtils.equals(currentEntity.getUid(), uid)) {
                    byte[] restoreData = HearingEnhancementRepository.getInstance().getEarData(1);
                    if (restoreData != null) {
                        // Decodes the whole byte array as one int; null ear data leaves the id at
                        // 0.
                        descId = ByteUtil.toInt(restoreData, 0, restoreData.length, false);
                    }
                }
                restoreDescId = descId;
            }
            Logger2.debug(TAG, "initEnhancementDescribeTip, enhanceTypeDec = " + restoreDescId + ", enhanceType: " + selectedCurveType);

            if (restoreDescId != 0) {
                // The description text depends on whether ear scanning is supported.
                updateEnhancingTips(HearingEnhanceUtils.getDescription(restoreDescId, viewModel.isEarScanSupported()));
            } else if (selectedCurveType != -1) {
                HearingEnhancementEntity hearingEnhancementEntity = detectionInfo;
                int enhanceType = this.selectedCurveType;
                RestoreDataCallback restoreCallback = new RestoreDataCallback(this, hearingEnhanceDataDTO);
                // thenAccept has no executor, so the callback runs on whichever thread finishes
                // the supplier; failures go to DescribeErrorFunction along with the type.
                CompletableFuture
                        .supplyAsync(new HearingEnhanceSupplier(hearingEnhancementEntity, enhanceType, 3))
                        .thenAccept(new CallbackDispatcher(restoreCallback, 7))
                        .exceptionally(new DescribeErrorFunction(enhanceType));
            }
        }
    }

    /**
     * True when scanning is supported and raw scan bytes exist but at least one scan curve is
     * still null; without scan bytes nothing is pending.
     */
    public final boolean isEarScanPending() {
        return viewModel.isEarScanSupported() && earScanData != null
                && (earScanLeftCurveData == null || earScanRightCurveData == null);
    }

    public final boolean isCurveMissing() {
        return leftCurveData == null || rightCurveData == null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.melody_ui_hearing_enhancement_record_detail_menu, menu);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. A null mActivity, or a chain
     * without an Activity, gives false, as does a finishing or destroyed activity or a fragment
     * that is not added.
     */
    public final boolean isActivityAlive() {
        Context context = this.mActivity;
        Activity activity = null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_detect_complete, viewGroup, false);
        Logger2.debug(TAG, "onCreateView");
        return rootView;
    }

    /**
     * Stops the drawable and clears its callbacks before registering the looping callback, so
     * exactly one copy is attached and playback restarts from the beginning; a drawable that is
     * not animated is just made visible.
     */
    public final void startIconAnimation(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.stop();
                animatedVectorDrawable.clearAnimationCallbacks();
                animatedVectorDrawable.registerAnimationCallback(AUDITION_ANIMATION_CALLBACK);
                animatedVectorDrawable.start();
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tears down in order: the audition (which also sends the reset command), the playing icons,
     * audio focus, the visualizer, the empty-state animation, the animators, the pending timeout
     * and the rename dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAudition();
        stopIconAnimation(beforePlayingIcon);
        stopIconAnimation(behindPlayingIcon);
        audioFocusHelper.abandonFocus();
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        if (emptyHolder != null) {
            Drawable drawable = emptyHolder.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).stop();
            }
        }
        cancelLeftAnimator();
        if (activeAnimator != null) {
            activeAnimator.cancel();
            activeAnimator = null;
        }
        // mainHandler is set in onViewCreated, and timeoutRunnable is only non-null after that
        // ran.
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
    }

    /**
     * Resets the reference line to the all-10 entries and shows it only when z10 is true: the
     * after-audition click passes true, the before one false.
     */
    public final void updateRadarData(boolean z10) {
        Animator animator = activeAnimator;
        if (animator != null) {
            animator.cancel();
            activeAnimator = null;
        }
        RadarDataSet beforeLineDataSet = this.beforeLineDataSet;
        if (beforeLineDataSet != null) {
            beforeLineDataSet.setValues((List) DEFAULT_RADAR_ENTRIES);
            beforeLineDataSet.notifyDataSetChanged();
            this.beforeLineDataSet.setColor(-13971071, 255);
            // Fill transparency comes from auditionLineStyle, while the outline is drawn fully
            // opaque.
            this.beforeLineDataSet.setFillAlpha(this.auditionLineStyle);
            this.beforeLineDataSet.setVisible(z10);
            this.radarChart.invalidate();
        }
    }

    /**
     * Mode 0 shows the reference line and both ears' lines and also stops the left animator; mode
     * 1 hides the reference line and keeps both ears; mode 2 shows only the reset reference line.
     * Datasets that are still null are skipped, but radarChart must be bound.
     */
    public final void setChartMode(int i10) {
        this.chartMode = i10;
        if (i10 == 0) {
            cancelLeftAnimator();
            RadarDataSet beforeLineDataSet = this.beforeLineDataSet;
            if (beforeLineDataSet != null) {
                beforeLineDataSet.setVisible(true);
                beforeLineDataSet.setValues((List) DEFAULT_RADAR_ENTRIES);
                beforeLineDataSet.notifyDataSetChanged();
            }
            RadarDataSet leftDataSet = this.leftLineDataSet;
            if (leftDataSet != null) {
                leftDataSet.setValues((List) this.leftLineEntries);
                leftDataSet.notifyDataSetChanged();
            }
            RadarDataSet rightDataSet = this.rightLineDataSet;
            if (rightDataSet != null) {
                rightDataSet.setValues((List) this.rightLineEntries);
                rightDataSet.notifyDataSetChanged();
            }
            this.radarChart.invalidate();
        } else if (i10 == 1) {
            RadarDataSet beforeLineDataSet = this.beforeLineDataSet;
            if (beforeLineDataSet != null) {
                beforeLineDataSet.setVisible(false);
            }
            RadarDataSet leftDataSet = this.leftLineDataSet;
            if (leftDataSet != null) {
                leftDataSet.setValues((List) this.leftLineEntries);
                leftDataSet.notifyDataSetChanged();
            }
            RadarDataSet rightDataSet = this.rightLineDataSet;
            if (rightDataSet != null) {
                rightDataSet.setValues((List) this.rightLineEntries);
                rightDataSet.notifyDataSetChanged();
            }
            this.radarChart.invalidate();
        } else if (i10 == 2) {
            RadarDataSet beforeLineDataSet = this.beforeLineDataSet;
            if (beforeLineDataSet != null) {
                beforeLineDataSet.setVisible(true);
                beforeLineDataSet.setValues((List) DEFAULT_RADAR_ENTRIES);
                beforeLineDataSet.notifyDataSetChanged();
            }
            this.radarChart.invalidate();
        }
    }

    /**
     * Chooses among three texts: a template that combines band name, description and intro with
     * each part tinted in the primary color; the bare description, centred, when ear scanning is
     * unsupported; otherwise the default enhancing tip.
     */
    public final void updateEnhancingTips(String str) {
        if (this.expandedTextView == null) {
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            int curveType = this.selectedCurveType;
            // A type of -1, or a lookup that yields 0, leaves the band name null.
            int bandRes = curveType > -1 ? HearingEnhanceUtils.bandNameRes.get(curveType) : 0;
            SpannableStringBuilder spannableStringBuilder = null;
            String str2;
            if (bandRes > 0) {
                str2 = AppContext.context.getResources().getString(bandRes);
            } else {
                str2 = null;
            }
            // The intro is looked up by the description id resolved in updateDescribeTip, so that
            // must have run first.
            int intValue = HearingEnhanceUtils.goldBandIntroRes.get(this.restoreDescId);
            String string = intValue > 0 ? AppContext.context.getResources().getString(intValue) : null;
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(string)) {
                ExpandedTextView expandedTextView = this.expandedTextView;
                Activity activity = this.mActivity;
                String string2 = getString(R.string.melody_common_gold_hearing_complete_enhancing_tips);
                int couiColorPrimary = h4.b.a(this.rootView.getContext(), R.attr.couiColorPrimary);
                if (activity != null && !TextUtils.isEmpty(string2)) {
                    // Format arguments in order: band name, description, intro; each span then
                    // covers the first occurrence of its part in the result.
                    String format = String.format(string2, str2, str, string);
                    int indexOf = format.indexOf(str2);
                    int length = str2.length();
                    int indexOf2 = format.indexOf(str);
                    int length2 = str.length();
                    int indexOf3 = format.indexOf(string);
                    int length3 = string.length();
                    spannableStringBuilder = new SpannableStringBuilder(format);
                    // An index of -1 (not found) or 0 (part at the very start) adds no span for
                    // that part.
                    if (indexOf > 0 && length > 0) {
                        spannableStringBuilder.setSpan(new ColorLinkSpan(activity, couiColorPrimary), indexOf, indexOf + length, 33);
                    }
                    if (indexOf2 > 0 && length2 > 0) {
                        spannableStringBuilder.setSpan(new ColorLinkSpanAlt(activity, couiColorPrimary), indexOf2, indexOf2 + length2, 33);
                    }
                    if (indexOf3 > 0 && length3 > 0) {
                        spannableStringBuilder.setSpan(new ColorLinkSpanPlain(activity, couiColorPrimary), indexOf3, indexOf3 + length3, 33);
                    }
                }
                // The builder stays null when mActivity is null or the template is empty, and that
                // null is what gets set as text.
                expandedTextView.setText(spannableStringBuilder);
                this.expandedTextView.setTextGravity(8388611);
                return;
            }
            // Reached when the band name or intro is missing: without ear scanning the plain
            // description is shown, with it the code falls through to the default tip.
            if (!this.viewModel.isEarScanSupported()) {
                this.expandedTextView.setText(str);
                this.expandedTextView.setTextGravity(1);
                return;
            }
        }
        // Also the result for an empty or null description.
        this.expandedTextView.setText(getString(R.string.melody_ui_hearing_enhancement_enhancing_tips));
        this.expandedTextView.setTextGravity(1);
    }

    /**
     * Switches from the loading state to the empty/error state and restarts its placeholder
     * animation from the beginning.
     */
    public final void showErrorLayout() {
        this.errorEmptyView.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.loadingView.cancelAnimation();
        if (this.emptyHolder != null) {
            Drawable drawable = this.emptyHolder.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.stop();
                animatedVectorDrawable.start();
            }
        }
    }

    /**
     * Shows the character count of str in the tip text, e.g. a 6-character name passes "6"; null
     * counts as 0. Default-locale formatting keeps the digits in the user's number system.
     */
    public final void setNameHint(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        int length = str == null ? 0 : str.length();
        textView.setText(getString(R.string.melody_common_gold_hearing_name_tips, String.format(Locale.getDefault(), "%d", Integer.valueOf(length))));
        textView.setTextColor(this.mActivity.getColor(R.color.melody_ui_hearing_enhancement_rename_default_tips));
    }

    /**
     * Handles only the rename item, and only when the activity is alive and the record and its
     * data exist; it returns false on every path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.rename && isActivityAlive()) {
            if (detectionInfo != null) {
                HearingEnhanceDataDTO data = detectionInfo.getData();
                if (data != null) {
                    // A dialog still open from an earlier request is closed before a new one is
                    // built.
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                    AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(mActivity, R.style.MelodyUi_InputDialog_Rename);
                    builder.setTitle(R.string.melody_common_gold_hearing_rename_dialog_title);
                    builder.setNegativeButton(R.string.melody_ui_common_cancel, new PrimaryDialogClickListener(this, 12));

                    // Save gets no listener here; after show() its click handler is replaced with
                    // RenameClickListener, so the dialog does not close by itself when Save is
                    // pressed.
                    builder.setPositiveButton(R.string.melody_ui_detail_main_rename_dialog_save, null);
                    builder.setCancelable(false);
                    renameDialog = builder.show();
                    // -1 is the positive (Save) button.
                    Button button = renameDialog.getButton(-1);
                    COUIEditText contentEt = (COUIEditText) renameDialog.findViewById(R.id.normal_bottom_sheet_edit_text);
                    TextView tipsTv = (TextView) renameDialog.findViewById(R.id.normal_bottom_sheet_tips_view);
                    if (button != null && contentEt != null) {
                        // Starts from the display name with its prefix; a stored record name
                        // overrides it.
                        String originName = detectionInfo.getDisplayName(R.string.melody_ui_hearing_enhancement_display_named_prefix);
                        if (data.getRecordName() != null) {
                            originName = data.getRecordName();
                        }
                        contentEt.setText(originName);
                        // The whole name is selected, so typing replaces it instead of appending.
                        contentEt.setSelection(0, originName.length());
                        contentEt.setOnTouchListener(SpatialTipTouchListener.INTERCEPT_GUARD);
                        setNameHint(tipsTv, originName);
                        int color1 = contentEt.getBoxStrokeColor();
                        // The watcher gets the box's original stroke color so it can restore it
                        // after showing an error.
                        contentEt.addTextChangedListener(new HearingNameTextWatcher(this, contentEt, button, tipsTv, color1));
                        button.setOnClickListener(new RenameClickListener(this, contentEt, data, 1));
                        contentEt.setFocusable(true);
                        contentEt.requestFocus();
                        // Runs 100 ms later on the input view's queue, after the dialog has been
                        // laid out.
                        contentEt.postDelayed(new ActionRunnable(contentEt, 9), 100L);
                        return false;
                    }
                    Logger2.e(TAG, "showRenameDialog saveButton or inputView null, saveButton: " + button + ", inputText: " + contentEt);
                    // Without the button or input field the dialog cannot work, so it is closed
                    // right away.
                    renameDialog.dismiss();
                    return false;
                }
            }
            Logger2.e(TAG, "showRenameDialog mDetectionInfo or data is null!");
        }
        return false;
    }

    /**
     * Plays the audition clip and sends a type-1 detection command with list: an empty list for
     * the before clip, the result list for the after clip. Playback starts only when nothing is
     * playing and focus is granted; a player that is already playing restarts from 0, otherwise
     * preparation runs on the IO executor. The command is sent even if playback does not start.
     */
    public final void startAudition(List<HearingDetectInfoDTO> list, boolean z10) {
        if (!this.mAuditionPlaying) {
            try {
                AudioFocusHelper focusHelper = this.audioFocusHelper;
                AudioManager audioManager = focusHelper.audioManager;
                // 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED; a delayed or failed request starts
                // no playback here, and a missing audio manager counts as 0.
                int requestFocus = audioManager != null ? audioManager.requestAudioFocus(focusHelper.focusRequest) : 0;
                boolean isFocusRequestGranted;
                // The lock guards only the comparison of the result; the request itself is made
                // above, outside it.
                synchronized (focusHelper.lock) {
                    isFocusRequestGranted = requestFocus == 1;
                }
                if (isFocusRequestGranted) {
                    MediaPlayer mediaPlayer = this.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        this.mediaPlayer.pause();
                        this.mediaPlayer.seekTo(0);
                        this.mediaPlayer.start();
                        this.mAuditionPlaying = true;
                    } else {
                        ((ThreadPoolExecutor) ThreadPools.IoExecutorHolder.executor).execute(new AuditionRunnable(this, 1));
                    }
                }
            } catch (Exception e10) {
                Logger2.e(TAG, "startAuditionMusic throws exception :", e10);
            }
        }
        // Cancels the previous before-command, so at most one stays tracked in beforeFuture.
        CompletableFuture<SetCommandResult> completableFuture = this.beforeFuture;
        if (completableFuture != null) {
            completableFuture.cancel(true);
        }
        this.beforeFuture = this.viewModel.setHearingDetectInfo(this.viewModel.earAddress, 1, 0, null, list);
        // After the command, DownloadCompleteHandler continues the chain, ConsumerAction then runs
        // on the main thread with z10, and any failure is logged by logAuditionError.
        this.beforeFuture.thenCompose(new DownloadCompleteHandler(this, list, 2))
                .thenAcceptAsync(new ConsumerAction(this, z10, 1), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                .exceptionally(ResponseMapper.logAuditionError);
    }

    /**
     * Turns off whichever audition button is marked active by its tag, the same as tapping it a
     * second time; onStop calls it so leaving the screen ends playback.
     */
    public void stopAudition() {
        Object tag = this.btnAuditionBefore.getTag(R.id.melody_ui_click_choose_tag);
        if ((tag instanceof Boolean) && ((Boolean) tag).booleanValue()) {
            setChartMode(0);
            this.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
            releaseAudition();
            this.auditionBeforeImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
            stopIconAnimation(this.beforePlayingIcon);
            this.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
        }
        Object tag2 = this.btnAuditionBehind.getTag(R.id.melody_ui_click_choose_tag);
        if ((tag2 instanceof Boolean) && ((Boolean) tag2).booleanValue()) {
            setChartMode(0);
            this.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
            releaseAudition();
            this.auditionBehindImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
            stopIconAnimation(this.behindPlayingIcon);
            this.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
        }
    }

    /**
     * Stopping and clearing callbacks ends the loop set up by startIconAnimation before the icon
     * is hidden.
     */
    public final void stopIconAnimation(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.stop();
                animatedVectorDrawable.clearAnimationCallbacks();
            }
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the type-2 reset command after cancelling the previous one, then frees the player and
     * audio focus; the command is sent even when no player exists.
     */
    public void releaseAudition() {
        CompletableFuture<SetCommandResult> completableFuture = this.resetFuture;
        if (completableFuture != null) {
            completableFuture.cancel(true);
        }
        this.resetFuture = this.viewModel.setHearingDetectInfo(this.viewModel.earAddress, 2, 0, null, null);
        // When the reset command completes, CommandChainFunction continues the chain and
        // STOP_AUDITION receives its result.
        this.resetFuture.thenCompose(new CommandChainFunction(this, 0))
                .thenAccept(DiscoveryActionConsumer.STOP_AUDITION);
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.mediaPlayer = null;
            // mAuditionPlaying is cleared only when a player existed to release.
            this.mAuditionPlaying = false;
        }
        this.audioFocusHelper.abandonFocus();
    }

    /**
     * Toggles an audition: a tag of Boolean.TRUE means that button is active, so the click stops
     * it; any other tag starts it.
     */
    public final void onAuditionClick(int i10) {
        if (i10 == this.btnAuditionBefore.getId()) {
            Object tag = this.btnAuditionBefore.getTag(R.id.melody_ui_click_choose_tag);
            if ((tag instanceof Boolean) && ((Boolean) tag).booleanValue()) {
                setChartMode(0);
                this.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
                releaseAudition();
                this.auditionBeforeImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
                stopIconAnimation(this.beforePlayingIcon);
                this.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
            } else {
                // The before clip sends an empty list, meaning no enhancement data.
                startAudition(new ArrayList<>(), true);
            }
        } else if (i10 == this.btnAuditionBehind.getId()) {
            Object tag2 = this.btnAuditionBehind.getTag(R.id.melody_ui_click_choose_tag);
            if ((tag2 instanceof Boolean) && ((Boolean) tag2).booleanValue()) {
                setChartMode(0);
                this.btnAuditionBehind.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
                releaseAudition();
                this.auditionBehindImage.setImageResource(R.drawable.melody_ui_hearing_enhancement_ic_play);
                stopIconAnimation(this.behindPlayingIcon);
                this.btnAuditionBefore.setTag(R.id.melody_ui_click_choose_tag, Boolean.FALSE);
            } else {
                startAudition(this.detectCompleteInfoList, false);
            }
        }
    }

    public final void updateButtonLayout() {
        if (this.usageButton != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.usageButton.getLayoutParams();
            // Single mode uses the single-button width with no margin; otherwise both buttons get
            // the two-button width and a left margin.
            if (this.singleButtonLayout) {
                this.usageButton.setMaxWidth((int) getResources().getDimension(R.dimen.melody_common_button_single_width));
                layoutParams.width = (int) getResources().getDimension(R.dimen.melody_common_button_single_width);
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                this.usageButton.setMaxWidth((int) getResources().getDimension(R.dimen.melody_common_button_both_width));
                layoutParams.width = (int) getResources().getDimension(R.dimen.melody_common_button_both_width);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_usage_disconnect_margin_left), 0, 0, 0);
            }
        }
        if (this.exitButton != null) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.exitButton.getLayoutParams();
            // The exit button keeps its layout-defined size in single-button mode.
            if (!this.singleButtonLayout) {
                this.exitButton.setMaxWidth((int) getResources().getDimension(R.dimen.melody_common_button_both_width));
                layoutParams2.width = (int) getResources().getDimension(R.dimen.melody_common_button_both_width);
                layoutParams2.setMargins((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_usage_disconnect_margin_left), 0, 0, 0);
            }
        }
        if (this.completePanel != null) {
            int dimension2 = (int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_complete_padding_start);
            // Large or unfolded screens use the margin dimension as panel padding instead of the
            // phone padding.
            if (ActivityLauncher.isLargeScreen(requireContext()) || ActivityLauncher.isUnfolded(requireContext())) {
                dimension2 = (int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_margin_start);
            }
            this.completePanel.setPadding(dimension2, 0, dimension2, 0);
        }
        if (this.completePanelCard != null) {
            // On phones the card padding is the difference of the two dimensions, e.g. 24 and 16
            // give 8 on each side; on large or unfolded screens it is 0.
            int dimension3 = ((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_complete_padding_start)) - ((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_margin_start));
            if (ActivityLauncher.isLargeScreen(requireContext()) || ActivityLauncher.isUnfolded(requireContext())) {
                dimension3 = 0;
            }
            this.completePanelCard.setPadding(dimension3, 0, dimension3, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAudition();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_audition_before) {
            // Audition works only in the single-button layout and only with both earbuds worn;
            // otherwise a short toast explains why.
            if (!this.singleButtonLayout) {
                return;
            }
            if (!this.bothEarsWorn) {
                Toast.makeText(getContext(), getString(R.string.melody_ui_hearing_enhancement_enhancement_audition_no_wear_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            // false hides the reference line while the before clip plays.
            updateRadarData(false);
            onAuditionClick(view.getId());
        } else if (view.getId() == R.id.btn_audition_behind) {
            // The after clip needs the detection result list; without it the click is only logged.
            if (this.detectCompleteInfoList == null || this.detectCompleteInfoList.isEmpty()) {
                Logger2.e(TAG, "mDetectCompleteInfoList is null when call btnAuditionBehind.");
                return;
            }
            if (!this.singleButtonLayout) {
                return;
            }
            if (!this.bothEarsWorn) {
                Toast.makeText(getContext(), getString(R.string.melody_ui_hearing_enhancement_enhancement_audition_no_wear_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            updateRadarData(true);
            onAuditionClick(view.getId());
        } else if (view.getId() == R.id.button_usage) {
            // Applying needs the record, a non-empty result list and a valid Bluetooth address;
            // otherwise the click is only logged.
            if (this.detectionInfo == null || this.detectCompleteInfoList == null || this.detectCompleteInfoList.isEmpty()) {
                Logger2.e(TAG, "mDetectCompleteInfoList is null when use test result.");
                return;
            }
            if (!BluetoothAdapter.checkBluetoothAddress(this.viewModel.earAddress)) {
                Logger2.e(TAG, "params is invalid when use test result.");
                return;
            }
            // An unnamed record is named after the current time before it is saved.
            String name = !TextUtils.isEmpty(this.detectionInfo.getName()) ? this.detectionInfo.getName() : DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(LocalDateTime.now());
            this.detectionInfo.setName(name);
            this.viewModel.saveEntityAsync(this.detectionInfo);
            ArrayList<HearingDetectInfoDTO> z11 = this.detectCompleteInfoList;
            // The resolved description id is sent along with the apply command.
            this.viewModel.setEarRestoreData(this.viewModel.earAddress, this.restoreDescId);
            CompletableFuture<SetCommandResult> completableFuture = this.mSaveFuture;
            if (completableFuture != null) {
                completableFuture.cancel(true);
            }
            // Command type 3 carries detectionId and the name together with the result list.
            this.mSaveFuture = this.viewModel.setHearingDetectInfo(this.viewModel.earAddress, 3,
                    this.detectionId, name, z11);
            // After the command, CommandChainFunction continues the chain, TaskDispatcher runs on
            // the main thread, and failures go to DiscoveryResultFunction.
            this.mSaveFuture.thenCompose(new CommandChainFunction(this, 1))
                    .thenAcceptAsync(new TaskDispatcher(this, 8), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                    .exceptionally(new DiscoveryResultFunction(this, 10));
        } else if (view.getId() == R.id.button_exit) {
            if (this.mActivity != null) {
                this.mActivity.finish();
            }
        } else if (view.getId() == R.id.enhance_plan_layout) {
            // The tooltip opens only when it is not already showing and the tips icon is visible
            // (0 is View.VISIBLE); its text depends on ear-scan support.
            if (this.enhancePlanPopup != null && !this.enhancePlanPopup.isShowing() && this.planTipsView.getVisibility() == 0) {
                if (this.viewModel.isEarScanSupported()) {
                    this.enhancePlanPopup.i.setText(getResources().getString(R.string.melody_common_gold_hearing_gold_line_tips));
                } else {
                    this.enhancePlanPopup.i.setText(getResources().getString(R.string.melody_ui_hearing_enhancement_gold_line_tips));
                }
                this.enhancePlanPopup.g(this.planTipsView, 4);
            }
        } else if (view.getId() == R.id.retry_button) {
            // Back to the loading state, then only the data still missing is requested again.
            this.errorEmptyView.setVisibility(View.GONE);
            this.progressLayout.setVisibility(View.VISIBLE);
            this.loadingView.setAnimation(R.raw.melody_ui_lottie_loading);
            this.loadingView.playAnimation();
            if (isCurveMissing()) {
                ArrayList<HearingDetectInfoDTO> z1 = this.detectCompleteInfoList;
                HearingEnhancementViewModel viewModel = this.viewModel;
                viewModel.setDetectInfo(viewModel.earAddress, this.detectionId, z1);
            }
            if (isEarScanPending()) {
                applyEarScanFilter(this.earScanData);
            }
            // Re-arms the 5 s timeout only if one was created in onViewCreated.
            if (this.timeoutRunnable != null) {
                this.mainHandler.postDelayed(this.timeoutRunnable, 5000L);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Calls the inherited handler before the layout is recalculated for the new configuration.
        super.onConfigurationChanged(configuration);
        // Large-screen and unfolded checks can change with the configuration, so button widths and
        // panel paddings are recomputed.
        updateButtonLayout();
    }

    /**
     * Binds the screen, reads the record from the activity intent and either requests missing data
     * or draws at once, then wires audio focus and the earbud status observers. The host must be a
     * HearingEnhancementActivity that is also an AppCompatActivity, since it is cast to both.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Keeps an activity set beforehand and falls back to getActivity() otherwise.
        if (this.mActivity == null) {
            this.mActivity = getActivity();
        }
        ScreenUtils.setStatusBarColor(this.mActivity, this.mActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(this.mActivity, this.mActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // Scoped to the activity, so this fragment shares the view model with the activity and its
        // other fragments.
        this.viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.debug(TAG, "onViewCreated");
        this.toolbar = (MelodyCompatToolbar) view.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(this.mActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        this.toolbar.setTitle(((HearingEnhancementActivity) this.mActivity).getTitleText());
        ((androidx.appcompat.app.AppCompatActivity) this.mActivity).setSupportActionBar(this.toolbar);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) this.mActivity).getSupportActionBar();
        setHasOptionsMenu(true);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Lifecycle callbacks run on the main thread, so the handler and the timeout posted
        // through it use the main looper.
        this.mainHandler = new Handler(Looper.myLooper());
        this.curveInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        View nestedScrollView = view.findViewById(R.id.scroll_view);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(nestedScrollView, true);
        this.scrollView = (StretchScrollView) view.findViewById(R.id.scroll_view);
        this.completePanel = (LinearLayout) view.findViewById(R.id.complete_panel);
        this.completePanelCard = (LinearLayout) view.findViewById(R.id.complete_panel_card);
        this.radarChart = (CustomRadarChart) view.findViewById(R.id.radar_chart);
        this.webAreaView = (WebAreaView) view.findViewById(R.id.web_area_view);
        this.usageButton = (Button) view.findViewById(R.id.button_usage);
        this.exitButton = (Button) view.findViewById(R.id.button_exit);
        this.btnAuditionBefore = view.findViewById(R.id.btn_audition_before);
        this.btnAuditionBehind = view.findViewById(R.id.btn_audition_behind);
        this.detectionNameView = (TextView) view.findViewById(R.id.detection_name);
        this.auditionBeforeImage = (ImageView) view.findViewById(R.id.audition_before_image);
        this.auditionBehindImage = (ImageView) view.findViewById(R.id.audition_behind_image);
        this.beforePlayingIcon = (ImageView) view.findViewById(R.id.before_playing_icon);
        this.behindPlayingIcon = (ImageView) view.findViewById(R.id.behind_playing_icon);
        this.enhancePlanLayout = view.findViewById(R.id.enhance_plan_layout);
        this.expandedTextView = (ExpandedTextView) this.rootView.findViewById(R.id.expanded_view);
        this.tipsContainer = (LinearLayout) view.findViewById(R.id.tips_container);
        this.errorLayout = view.findViewById(R.id.error_layout);
        this.errorEmptyView = view.findViewById(R.id.error_empty);
        this.progressLayout = view.findViewById(R.id.progress_layout);
        this.planTipsView = view.findViewById(R.id.plan_tips_view);
        this.emptyHolder = (ImageView) view.findViewById(R.id.empty_holder);
        this.loadingView = (LottieAnimationView) view.findViewById(R.id.loading_view);
        this.btnAuditionBefore.setOnClickListener(this);
        this.btnAuditionBehind.setOnClickListener(this);
        this.usageButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        view.findViewById(R.id.retry_button).setOnClickListener(this);
        this.enhancePlanLayout.setOnClickListener(this);
        // Created once per view; onClick fills in its text before each showing.
        this.enhancePlanPopup = new l4.COUIToolTips(this.mActivity, 1);
        this.enhancePlanPopup.f(true);
        // Loading stays visible until data is drawn or an error view replaces it.
        this.progressLayout.setVisibility(View.VISIBLE);
        this.loadingView.setAnimation(R.raw.melody_ui_lottie_loading);
        this.loadingView.playAnimation();
        View dividerView = view.findViewById(R.id.divider_line);
        new AppBarDividerHelper(this.scrollView).attach(dividerView);
        View beforeCard = view.findViewById(R.id.audition_before_card);
        View behindCard = view.findViewById(R.id.audition_behind_card);
        com.garberex.appcompat.cardlist.COUICardListHelper.d(beforeCard, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 0));
        com.garberex.appcompat.cardlist.COUICardListHelper.d(behindCard, com.garberex.appcompat.cardlist.COUICardListHelper.a(2, 1));
        float dimension4 = getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_tips_max_dvalue);
        float dimension5 = getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_tips_margin_top);
        // The listener receives the maximum difference and the top margin used for the tips
        // layout.
        this.tipsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOrientationListener(this, dimension4, dimension5));
        updateButtonLayout();
        this.leftCurveMap = new HashMap<>();
        this.rightCurveMap = new HashMap<>();
        if (this.mActivity.getIntent() != null) {
            Intent intent = this.mActivity.getIntent();
            // The random value is only the default for a missing detection_id; if SHA1PRNG is
            // unavailable it stays 0.
            int randomId = 0;
            try {
                randomId = SecureRandom.getInstance("SHA1PRNG").nextInt();
            } catch (Exception e10) {
                // keep 0 as the fallback id
            }
            this.detectionId = IntentUtils.getIntExtra(intent, "detection_id", randomId);
            this.detectionInfo = (HearingEnhancementEntity) IntentUtils.getParcelableExtra(this.mActivity.getIntent(), "detection_info");
            // Defaults to true, so the record counts as just detected unless the intent says
            // otherwise, and then its name is not shown.
            this.mJustDetecting = IntentUtils.getBooleanExtra(this.mActivity.getIntent(), "just_detecting", true);
            this.detectionListData = IntentUtils.getParcelableArrayListExtra(this.mActivity.getIntent(), "detection_list_data");
            if (this.detectionInfo != null) {
                HearingEnhanceDataDTO data = this.detectionInfo.getData();
                if (data != null) {
                    // Copies the record's list into a new list, so later additions to the data's
                    // own list do not reach detectCompleteInfoList.
                    this.detectCompleteInfoList = new ArrayList<>();
                    if (data.getHearingEnhancementList() != null) {
                        this.detectCompleteInfoList.addAll(data.getHearingEnhancementList());
                    }
                    this.earScanData = data.getEarScanData();
                    this.leftCurveData = data.getFrequencyLeftCurveData();
                    this.rightCurveData = data.getFrequencyRightCurveData();
                    this.earScanLeftCurveData = data.getEarScanFrequencyLeftCurveData();
                    this.earScanRightCurveData = data.getEarScanFrequencyRightCurveData();
                    this.freqType = data.getFreqType();
                    this.selectedCurveType = data.getEnhanceType();
                    this.samplingFrequency = data.getSamplingFrequency();
                }
            }
        }
        // Without a record, or with an empty result list, the screen keeps its loading state and
        // logs which one is missing.
        if (this.detectionInfo != null && this.detectCompleteInfoList != null
                && !this.detectCompleteInfoList.isEmpty()) {
            if (BluetoothAdapter.checkBluetoothAddress(this.viewModel.earAddress)) {
                HearingEnhancementViewModel viewModel = this.viewModel;
                // thenAcceptAsync without an executor delivers to CallbackDispatcher on the common
                // fork-join pool.
                viewModel.getHearingEnhancements(viewModel.earAddress)
                        .thenAcceptAsync(new CallbackDispatcher(this, 8));
                if (!this.mJustDetecting) {
                    this.detectionNameView.setText(this.detectionInfo.getDisplayName(R.string.melody_ui_hearing_enhancement_display_named_prefix));
                }
                // With missing curves or a pending ear scan, the error layout is shown, the
                // matching LiveData is observed and the data requested; a 5 s MainThreadTask
                // timeout is armed in either case.
                if (isCurveMissing() || isEarScanPending()) {
                    this.errorLayout.setVisibility(View.VISIBLE);
                    if (isCurveMissing()) {
                        this.viewModel.getAllHearingEnhanceData().observe(getViewLifecycleOwner(),
                                new HearingDetectObserver(this, 1));
                        ArrayList<HearingDetectInfoDTO> z11 = this.detectCompleteInfoList;
                        HearingEnhancementViewModel viewModel1 = this.viewModel;
                        viewModel1.setDetectInfo(viewModel1.earAddress, this.detectionId, z11);
                    }
                    if (isEarScanPending()) {
                        this.viewModel.getHearingEnhanceData().observe(getViewLifecycleOwner(),
                                new ScanDataObserver(this, 1));
                        applyEarScanFilter(this.earScanData);
                    }
                    this.timeoutRunnable = new MainThreadTask(this, 5);
                    this.mainHandler.postDelayed(this.timeoutRunnable, 5000L);
                } else {
                    // Data is complete: the tip and chart are drawn immediately without a timeout.
                    this.errorLayout.setVisibility(View.GONE);
                    updateDescribeTip();
                    setupRadarChart();
                    Logger2.debug(TAG, "initParams, mJustDetect:" + this.mJustDetecting + ", mEnhanceType :" + this.selectedCurveType);
                }
                // The plan tips icon is hidden for special products, checked by the session
                // address.
                if (EarphoneHelper.isSpecialProduct(this.viewModel.sessionAddress)) {
                    this.planTipsView.setVisibility(View.GONE);
                }
            }
        } else {
            Logger2.e(TAG, "mDetectionInfo is null:" + (this.detectionInfo == null)
                    + ", mDetectCompleteInfoList is null :" + (this.detectCompleteInfoList == null));
        }
        // A fresh helper replaces the field's initial one, so later calls to audioFocusHelper use
        // this configured instance.
        AudioFocusHelper focusHelper = new AudioFocusHelper();
        this.audioFocusHelper = focusHelper;
        Activity activity = this.mActivity;
        focusHelper.callback = new AudioFocusCallback(this, 13);
        focusHelper.audioManager = (AudioManager) activity.getSystemService("audio");
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        // Delayed focus gain is accepted, so focus may be granted later through focusHelper's
        // change listener, which runs on this thread's handler.
        focusHelper.focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(focusHelper, new Handler(Looper.myLooper())).build();
        // Ear status and status LiveData are observed only for a valid Bluetooth address, tied to
        // the view lifecycle.
        if (BluetoothAdapter.checkBluetoothAddress(this.viewModel.earAddress)) {
            HearingEnhancementViewModel viewModel = this.viewModel;
            viewModel.getEarStatus(viewModel.earAddress).observe(getViewLifecycleOwner(),
                    new HearingDetectObserver(this, 0));
            HearingEnhancementViewModel viewModel2 = this.viewModel;
            viewModel2.getStatusLiveData(viewModel2.earAddress).observe(getViewLifecycleOwner(),
                    new ScanDataObserver(this, 0));
        }
    }
}
