/*
 * Runs the gold flow's ear scan as a child page of GoldHearingDetectFragmentV2. onPageVisible
 * starts the scan and sets the private scanning flag. The status, connection and result observers
 * act only while that flag, or detectionCancelled, allows. A result stops the scan and, once the
 * stop stage completes, continues through CallbackDispatcher. An interruption or a lost connection
 * stops the scan and switches the parent back to the prepare page.
 */
package app.hearing2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import app.utils.IntentUtils;
import app.utils.Logger2;
import bluetooth.bridge.CallbackDispatcher;
import hearing.HearingDetectPage;

/**
 * The ear scan page of the gold hearing flow (a child of GoldHearingDetectFragmentV2): once the
 * page is on show the earphones scan the ear; when they report the result, the scan is stopped and
 * the detection started (CallbackDispatcher, then DetectionStartAction moves on to the detecting
 * page). A lost connection or an interrupted scan goes back to the prepare page.
 */
public class EarScanFragmentV2 extends Fragment implements HearingDetectPage {
    /** Companion value that callers read before calling in; it carries no meaning. */
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "EarScanFragmentV2";

    public HearingEnhancementActivity mActivity;
    public HearingEnhancementViewModel mViewModel;
    /** The detection this scan belongs to, from the activity's intent. */
    public int detectionId;
    /** The scan result, handed to the detecting page in the activity's intent. */
    public EarScanResultDTO earScanData;
    /** Set when starting the detection failed or was cancelled. */
    public boolean detectionCancelled;
    /** True between starting the scan and its result or end. */
    private boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (HearingEnhancementActivity) requireActivity();
        mViewModel = new ViewModelProvider(mActivity).get(HearingEnhancementViewModel.class);
        // The id is only passed along with the start command; results on this page are matched by
        // address alone.
        detectionId = IntentUtils.getIntExtra(mActivity.getIntent(), "detection_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.melody_ui_fragment_ear_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConnectStateCallbackRef connectCallback = new ConnectStateCallbackRef(this);
        // The observers follow the view lifecycle and are registered again if the view is
        // recreated.
        mViewModel.getStatusLiveData(mViewModel.earAddress).observe(getViewLifecycleOwner(), connectCallback::invoke);
        EarScanStatusCallbackRef statusCallback = new EarScanStatusCallbackRef(this);
        mViewModel.getEarScanStatus().observe(getViewLifecycleOwner(), statusCallback::invoke);
        mViewModel.getEarScanResult().observe(getViewLifecycleOwner(), this::onEarScanResult);
    }

    /** The page's entry animation has run: the scan starts (action 1; 0 stops it). */
    @Override
    public void onPageVisible() {
        Logger2.d(TAG, "onPageVisible, start ear scan, detectionId = " + detectionId);
        // Both flags are reset each time the page shows, so a cancel from an earlier showing no
        // longer routes a connection loss back.
        scanning = true;
        detectionCancelled = false;
        // The answer to this start command is not observed; only the status and result streams
        // drive the page.
        mViewModel.startEarScan(mViewModel.earAddress, 1, detectionId);
    }

    /** Status 0 means the scan goes on; any other status means it was interrupted. */
    public void onEarScanStatusChanged(int status) {
        // Non-zero statuses outside a scan are ignored, for example after a result has already
        // cleared scanning.
        if (scanning && status != 0) {
            Logger2.w(TAG, "ear scan interrupted, status = " + status);
            backToPrepare();
        }
    }

    /** The earphone is no longer connected (or the detection could not start). */
    public void onConnectStateLost() {
        // detectionCancelled keeps this path open after a result has cleared scanning. A
        // disconnect while the start command is pending is ignored unless that command failed.
        if (scanning || detectionCancelled) {
            backToPrepare();
        }
    }

    /** The earphones measured the ear: stop the scan, then start the detection. */
    public void onEarScanResult(EarScanResultDTO result) {
        // Results are matched by address only, so any result for this earphone that arrives during
        // a scan ends it.
        if (!scanning || result == null || !TextUtils.equals(result.getAddress(), mViewModel.earAddress)) {
            return;
        }
        // The flag is cleared first, so a second delivery cannot send the stop-and-start chain
        // twice.
        scanning = false;
        earScanData = result;
        // The stop is sent first, and the dispatcher runs only once that stage completes; if the
        // stage fails, thenAccept does not run it.
        mViewModel.startEarScan(mViewModel.earAddress, 0, 0).thenAccept(new CallbackDispatcher(this, 6));
    }

    private void backToPrepare() {
        scanning = false;
        // The stop is sent on every return, even when the scan has already ended, and its answer
        // is not awaited.
        mViewModel.startEarScan(mViewModel.earAddress, 0, 0);
        // Outside GoldHearingDetectFragmentV2, or once the page is detached, the scan still stops
        // but the page does not change.
        if (getParentFragment() instanceof GoldHearingDetectFragmentV2 && isAdded()) {
            ((GoldHearingDetectFragmentV2) getParentFragment())
                    .switchToFragment(HearingEnhancementPrepareDetectFragmentV2.class.getName());
        }
    }
}
