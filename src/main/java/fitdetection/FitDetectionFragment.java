package fitdetection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Timer;

import app.utils.Logger2;

/**
 * The earbud fit test: the command answers and failures reach it through its
 * {@link FitDetectionCallback}; the timer limits how long a test may run.
 */
public class FitDetectionFragment extends Fragment {
    /** The result before any test has answered. */
    public static final int INITIAL_STATE = 0;
    private static final String TAG = "FitDetectionFragment";

    public final Timer timer = new Timer();
    /** The last result; null after a failed or cancelled test. */
    public String result;

    public boolean isAttached() {
        return isAdded() && getContext() != null;
    }

    public Context getActivityContext() {
        return requireActivity();
    }

    /** Records the result of a test (null when the test failed). */
    public void updateResult(String result) {
        Logger2.d(TAG, "updateResult " + result);
        this.result = result;
    }

    /** A failed test's message, or null; the test ends with it. */
    public void handleResult(String message) {
        updateResult(message);
    }

    /** The fit test's command callback, bound to its fragment. */
    public static class FitDetectionCallback {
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
