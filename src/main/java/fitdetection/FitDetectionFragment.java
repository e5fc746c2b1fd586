/*
 * A fragment that runs the earbud fit test. The start button sends the test command and arms a
 * 15-second timer. Results arrive through the repository's LiveData and are shown per bud. Command
 * answers, failures and the timeout all go through one callback per test, on the main thread.
 * Destroying the view cancels the timer.
 */
package fitdetection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.CompactnessDetectionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.executor.ThreadPools;
import app.melody.dispatch.ActionConsumer;
import app.renmezo.DispatchFunction;
import app.ui.handler.ActionRunnable;
import app.utils.Logger2;

/**
 * The earbud fit test of the earphone at the "device_mac_info" argument: start sends the test to
 * the earphone, whose result per bud (left 1, right 2; status 1 a good fit) the repository
 * publishes and the page shows. The command answers and failures reach it through its
 * {@link FitDetectionCallback}; the timer limits how long a test may run.
 */
public class FitDetectionFragment extends Fragment {
    /** The result before any test has answered. */
    public static final int INITIAL_STATE = 0;
    private static final String TAG = "FitDetectionFragment";
    /** How long a test may run without the earphone's result, in milliseconds. */
    private static final long TIMEOUT = 15_000L;

    /**
     * A cancelled Timer cannot schedule again, so each test replaces this with a fresh one.
     */
    public Timer timer = new Timer();
    /** The last result; null after a failed or cancelled test. */
    public String result;
    public String address;
    public TextView tipsView;
    public TextView leftResultView;
    public TextView rightResultView;

    public boolean isAttached() {
        // getString and requireActivity throw when the fragment is not attached, so callers should
        // check this first.
        return isAdded() && getContext() != null;
    }

    public Context getActivityContext() {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        return requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.melody_ui_fit_detection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set. A missing key leaves the address
        // null, and the command is then sent with null.
        address = requireArguments().getString("device_mac_info");
        tipsView = view.findViewById(R.id.fit_detection_tips);
        leftResultView = view.findViewById(R.id.fit_detection_left_result);
        rightResultView = view.findViewById(R.id.fit_detection_right_result);
        // The observation is tied to the view lifecycle, so results stop arriving once
        // onDestroyView runs.
        view.findViewById(R.id.fit_detection_start).setOnClickListener(v -> doFitDetection());
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).compactnessLiveData
                .observe(getViewLifecycleOwner(), this::showDetectionResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This keeps a pending timeout from firing after the views are gone.
        timer.cancel();
    }

    /** Sends the fit test; without the earphone's result within the time limit the test fails. */
    public void doFitDetection() {
        // A fresh callback per test, so the timeout and the command answer of one test share it.
        FitDetectionCallback callback = new FitDetectionCallback(this);
        // Cancelling first drops the previous test's pending timeout. Only the latest test can
        // time out.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread must not touch views, so the timeout is posted to the main
                // thread under kind 5.
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ActionRunnable(callback, 5));
            }
        }, TIMEOUT);
        // The old results are cleared before sending, so stale text never shows beside the new
        // test.
        tipsView.setText(R.string.melody_ui_fit_detection_detecting);
        leftResultView.setText(null);
        rightResultView.setText(null);
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).switchCompactnessDetection(address, true)
                .thenAcceptAsync(new ActionConsumer(callback, 14), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                .exceptionally(new DispatchFunction(callback, 11));
    }

    /** Shows each bud's result as the earphone reports it; the test is then over. */
    public void showDetectionResult(List<CompactnessDetectionDTO> results) {
        // An empty or null list is ignored, and a pending timeout keeps running.
        if (results == null || results.isEmpty()) {
            return;
        }
        // A real result stops the timer, so the test cannot fail afterwards.
        timer.cancel();
        for (CompactnessDetectionDTO detection : results) {
            // Device type 1 is the left bud and 2 the right. Any other type has no view and is
            // skipped.
            TextView view = detection.getDeviceType() == 1 ? leftResultView : detection.getDeviceType() == 2 ? rightResultView : null;
            if (view != null) {
                // Fit status 1 shows the good-fit text; every other status shows the general text.
                view.setText(getString(detection.getDeviceType() == 1 ? R.string.melody_ui_fit_detection_left : R.string.melody_ui_fit_detection_right,
                        getString(detection.getCompactStatus() == 1 ? R.string.melody_ui_fit_detection_well : R.string.melody_ui_fit_detection_general)));
            }
        }
        // The done message is set even when no entry matched a bud.
        updateResult(getString(R.string.melody_ui_fit_detection_done));
    }

    /** Records and shows the result of a test (null when the test failed). */
    public void updateResult(String result) {
        Logger2.d(TAG, "updateResult " + result);
        this.result = result;
        if (tipsView != null) {
            // A null result shows the failure text. tipsView is still null before onViewCreated,
            // and then only the field is stored.
            tipsView.setText(result != null ? result : getString(R.string.melody_ui_fit_detection_fail));
        }
    }

    /** A failed test's message, or null; the test ends with it. */
    public void handleResult(String message) {
        updateResult(message);
    }

    /** The fit test's command callback, bound to its fragment. */
    public static class FitDetectionCallback {
        /**
         * All three fields reference the same fragment passed in at construction.
         */
        public final FitDetectionFragment owner;
        public final FitDetectionFragment outer;
        public final FitDetectionFragment this$0;

        public FitDetectionCallback(FitDetectionFragment fragment) {
            this.owner = fragment;
            this.outer = fragment;
            this.this$0 = fragment;
        }
    }
}
