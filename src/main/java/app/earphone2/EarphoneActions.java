/*
 * Keeps the check's progress as plain fields on each item and changes them only through static
 * helpers that take the item first. Every step change goes through updateState(item, int), which
 * logs the old and new step. The handle methods are thin aliases of the on and finish methods.
 * personalNoiseOn follows the switch, flips back on a refused command and is rewritten by each
 * check result.
 */
package app.earphone2;

import android.widget.CompoundButton;

import app.detail3.EarphoneState;
import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionResult;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

/**
 * The personalized noise reduction item of the detail screen: it keeps the step of the check (idle,
 * ear check, noise check), whether both earbuds are worn and whether the personalized setting is on,
 * and moves between the steps as its dialogs and the earphones answer.
 */
public class EarphoneActions {
    private static final String TAG = "PersonalNoiseItem";
    public static final int STATE_IDLE = 0;
    public static final int STATE_EAR_CHECK = 1;
    public static final int STATE_NOISE_CHECK = 2;

    /**
     * Normally one of the STATE_ constants, though handleIntValue stores any integer it receives.
     */
    public int state = STATE_IDLE;
    public boolean bothInEar;
    public boolean personalNoiseOn;
    /**
     * Set only by handleEarphoneState, where only state 2 counts as connected.
     */
    public boolean connected;

    /** Callback of the ear check dialog. */
    public static class EarCheckCallback implements EarCheckDialog.Callback {
        public final EarphoneActions earphoneActions;

        public EarCheckCallback(EarphoneActions earphoneActions) {
            this.earphoneActions = earphoneActions;
        }
    }

    /** Callback of the failed dialog: its positive button checks again. */
    public static class NoiseRecheckListener implements NoiseFailedDialogFragment.NoiseFailedListener {
        public final EarphoneActions earphoneActions;

        public NoiseRecheckListener(EarphoneActions earphoneActions) {
            this.earphoneActions = earphoneActions;
        }
    }

    /** Discovery asks for the personalized noise check to be offered again: nothing is kept across items. */
    public static void start() {
        Logger2.i(TAG, "start");
    }

    public static int getCurrentState(EarphoneActions item) {
        return item.state;
    }

    /**
     * Always returns STATE_EAR_CHECK; the item is not read.
     */
    public static int getCheckState(EarphoneActions item) {
        return STATE_EAR_CHECK;
    }

    /**
     * Always returns STATE_NOISE_CHECK, whatever step the item is in.
     */
    public static int getNoiseState(EarphoneActions item) {
        return STATE_NOISE_CHECK;
    }

    public static void updateState(EarphoneActions item, int state) {
        // Every call is logged, including one that sets a step to itself.
        Logger2.i(TAG, "updateState " + item.state + " -> " + state);
        item.state = state;
    }

    /** The personalized setting was synced from the earphones. */
    public static void updateState(EarphoneActions item, boolean on) {
        item.personalNoiseOn = on;
    }

    public static void startNoiseCheck(EarphoneActions item) {
        updateState(item, STATE_NOISE_CHECK);
    }

    public static void finishNoiseCheck(EarphoneActions item) {
        updateState(item, STATE_IDLE);
    }

    /** Retry from the ear check: only with both earbuds in does the noise check start. */
    public static void onRetryClicked(EarphoneActions item) {
        // With bothInEar true, the item goes straight to STATE_NOISE_CHECK (2); with false, it
        // returns to STATE_EAR_CHECK (1).
        updateState(item, item.bothInEar ? STATE_NOISE_CHECK : STATE_EAR_CHECK);
    }

    public static void handleRetry(EarphoneActions item) {
        onRetryClicked(item);
    }

    public static void handleAction(EarphoneActions item) {
        // Starting always begins at the ear check, whatever the current step or bothInEar.
        updateState(item, STATE_EAR_CHECK);
    }

    public static void onSwitchChanged(EarphoneActions item, CompoundButton buttonView, boolean isChecked) {
        // The flag is set from the switch right away, and onSetCommandResult flips it back if the
        // command is refused.
        item.personalNoiseOn = isChecked;
    }

    public static void handleEarStatus(EarphoneActions item, EarStatusDTO earStatus) {
        // A null status counts as not both in ear.
        item.bothInEar = earStatus != null && earStatus.bothInEar();
    }

    /** A disconnected earphone ends any check in progress. */
    public static void handleEarphoneState(EarphoneActions item, EarphoneState earphoneState) {
        // A null state, or any state other than 2, counts as disconnected. finishNoiseCheck then
        // resets the item to STATE_IDLE even when it is already idle, logging 0 -> 0.
        item.connected = earphoneState != null && earphoneState.getConnectionState() == 2;
        if (!item.connected) {
            finishNoiseCheck(item);
        }
    }

    public static void handleIntValue(EarphoneActions item, Integer value) {
        // A null value leaves the step unchanged, and any other integer is stored without a range
        // check.
        if (value != null) {
            updateState(item, value);
        }
    }

    /** A check result (0 success) ends the noise check; existResult 1 says a personalized result is stored. */
    public static void handleNoiseReduction(EarphoneActions item, NoiseReductionResult result) {
        if (result != null) {
            // Any existResult other than 1 turns the setting off, and a null result changes
            // nothing.
            item.personalNoiseOn = result.getExistResult() == 1;
            finishNoiseCheck(item);
        }
    }

    public static void handleNoiseReductionResult(EarphoneActions item, NoiseReductionResult result) {
        handleNoiseReduction(item, result);
    }

    /** A refused set command puts the switch back. */
    public static void onSetCommandResult(EarphoneActions item, SetCommandResult result) {
        // A null result also counts as refused. For example, turning the switch on sets true, and
        // a nonzero status then flips it back to false.
        if (result == null || result.getSetCommandStatus() != 0) {
            item.personalNoiseOn = !item.personalNoiseOn;
        }
    }

    public static void handleSetCommandResult(EarphoneActions item, SetCommandResult result) {
        onSetCommandResult(item, result);
    }

    /**
     * The error is only logged, the item is left untouched, and the result is null.
     */
    public static Object handleError(Throwable error) {
        Logger2.e(TAG, "personalized noise command failed: " + error);
        return null;
    }

    public static Object handleFailure(Throwable error) {
        return handleError(error);
    }
}
