/*
 * Drives the step between a running ear scan and the start of the detection. Three LiveData
 * streams from the activity-scoped view model feed it: the connection state through
 * ConnectStateHandler, the scan status through EarScanStatusHandler, and the scan results
 * directly. The private scanning flag gates all three, so only events during a scan act. A
 * matching result clears the flag and sends the start-detection command, whose answer goes to
 * StartDetectionCallbackRef. An interruption replaces any open dialog with a retry dialog or an
 * exit-only dialog.
 */
package app.hearing2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import android.text.TextUtils;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.renmezo.DispatchFunction;
import app.utils.IntentUtils;
import app.utils.Logger2;

/**
 * The ear scan page of the hearing enhancement screen, between the prepare page and the detecting
 * page: the earphones measure the ear canal, then the detection starts with that measurement. The
 * prepare page has started the scan; this page follows the connection and the scan status, and once
 * the earphones report the scan's result it starts the detection and hands over to the activity's
 * detecting page. A lost connection, or a scan interrupted because an earphone was taken out, offers
 * a retry or leaving.
 */
public class EarScanFragment extends Fragment {
    private static final String TAG = "EarScanFragment";

    public HearingEnhancementActivity mActivity;
    public HearingEnhancementViewModel viewModel;
    /** The detection this scan belongs to, from the activity's intent. */
    public int detectionId;
    /** The scan result, handed to the detecting page in the activity's intent. */
    public EarScanResultDTO earScanData;
    /** True once the earphones have answered the command that starts the detection. */
    public boolean commandSent;
    /** False while the detection is being started; set again when that command fails. */
    public boolean clickable = true;
    /** The retry dialog of an interrupted scan, and its retry button. */
    public AlertDialog actionDialog;
    public Button actionButton;
    /** The dialog of a lost connection or of a detection that could not start. */
    public AppCompatDialog alertDialog;
    /** The scan dialog and its timer; both are dropped when the dialog is dismissed (DialogDismissListener case 4). */
    public AlertDialog mScanDialog;
    public android.os.CountDownTimer mScanTimer;
    /** True between starting the scan and its result or stop. */
    private boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (HearingEnhancementActivity) requireActivity();
        viewModel = new ViewModelProvider(mActivity).get(HearingEnhancementViewModel.class);
        // A missing extra yields 0, and then only scan results whose unique id is also 0 are
        // accepted.
        detectionId = IntentUtils.getIntExtra(mActivity.getIntent(), "detection_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.melody_ui_fragment_ear_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConnectStateHandler connectStateHandler = new ConnectStateHandler(this);
        // The observers are bound to the view lifecycle, so they stop at onDestroyView and are
        // added afresh, with new handler objects, if the view is recreated.
        viewModel.getStatusLiveData(viewModel.earAddress).observe(getViewLifecycleOwner(), connectStateHandler::invoke);
        EarScanStatusHandler statusHandler = new EarScanStatusHandler(this);
        viewModel.getEarScanStatus().observe(getViewLifecycleOwner(), statusHandler::invoke);
        viewModel.getEarScanResult().observe(getViewLifecycleOwner(), this::onEarScanResult);
        // The prepare page started this scan before it opened this page.
        scanning = true;
    }

    /** Asks the earphones to scan the ear for this detection (action 1; 0 stops the scan). */
    public void startScan() {
        scanning = true;
        EarScanCallbackRef callback = new EarScanCallbackRef(this);
        // The earphones' answer to this command goes to EarScanCallbackRef; the measurement itself
        // arrives later through the result observer.
        viewModel.startEarScan(viewModel.earAddress, 1, detectionId).thenAccept(callback::invoke);
    }

    /** The retry of an interrupted scan. */
    public void restartScan() {
        Logger2.d(TAG, "restartScan, mDetectionId = " + detectionId);
        startScan();
    }

    /** The page is left while scanning: no result is taken any more and the dialogs close. */
    public void stopEarScan() {
        // Clearing the flag makes all three observers ignore later events.
        scanning = false;
        dismissDialogs();
    }

    /** Leaves the scan: stops it on the earphones and returns to the profiles (or closes the screen). */
    public void finishScan() {
        stopEarScan();
        // Action 0 with id 0 stops the scan. The returned stage is not waited on, so the screen
        // moves on whatever the earphones answer.
        viewModel.startEarScan(viewModel.earAddress, 0, 0);
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.onStopConfirmed();
        }
    }

    /** The earphone is no longer connected: the scan cannot go on. */
    public void handleDisconnected() {
        // The flag is cleared before the dialog shows. A second disconnect, or one that arrives
        // after a result, therefore shows nothing more.
        if (!scanning || !isAdded()) {
            return;
        }
        scanning = false;
        showDialog(getString(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips));
    }

    /** Status 0 means the scan goes on; any other status means it was interrupted (an earphone taken out). */
    public void handleEarScanStatus(int status) {
        // An interrupted status does not clear scanning. A later status, result or disconnect can
        // still act while the retry dialog is open, and each new dialog replaces the old one
        // through dismissDialogs.
        if (!scanning || status == 0 || !isAdded()) {
            return;
        }
        Logger2.w(TAG, "ear scan interrupted, status = " + status);
        dismissDialogs();
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(requireContext());
        builder.setTitleRes(R.string.melody_ui_hearing_enhancement_wear_interrupt_title);
        builder.setPositiveButtonRes(R.string.melody_ui_hearing_enhancement_retry_button, new DialogButtonClickListener(this, 0));
        builder.setNegativeButton(getString(R.string.melody_ui_common_exit), new DialogButtonClickListener(this, 1));
        // The dialog is not cancelable, so back or a touch outside cannot close it; only its two
        // buttons can.
        builder.setCancelable(false);
        actionDialog = builder.show();
        // The positive button is kept in a field so that other code can reach the retry button
        // after the dialog is shown.
        actionButton = actionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The earphones measured the ear for this detection: the detection starts with this result. */
    public void onEarScanResult(EarScanResultDTO result) {
        // Example: with detectionId 7, a result for this address with unique id 6, such as one
        // left in the LiveData from an earlier run, is dropped; only id 7 goes on.
        if (!scanning || result == null || !TextUtils.equals(result.getAddress(), viewModel.earAddress) || result.getUniqueId() != detectionId) {
            return;
        }
        // The flag is cleared before the command goes out, so a repeated delivery of the same
        // result cannot start the detection twice.
        scanning = false;
        earScanData = result;
        startHearingEnhancementDetection();
    }

    /** Puts the earphones in detection mode; the answer is handled by StartDetectionCallbackRef. */
    public void startHearingEnhancementDetection() {
        clickable = false;
        StartDetectionCallbackRef callback = new StartDetectionCallbackRef(this);
        // A stage that fails skips thenAccept and reaches the exceptionally handler instead, so
        // StartDetectionCallbackRef only ever sees completed answers.
        viewModel.startHearingEnhancementDetection(viewModel.earAddress, 1).thenAccept(callback::invoke)
                .exceptionally(new DispatchFunction(this, 12));
    }

    /** Shows why the scan or the detection cannot go on; its only button leaves the scan. */
    public void showDialog(String message) {
        // A detached fragment has no context, and requireContext would throw, so the message is
        // dropped instead.
        if (!isAdded()) {
            return;
        }
        dismissDialogs();
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(requireContext());
        builder.setMessageText(message);
        builder.setPositiveButtonRes(R.string.melody_ui_common_exit, new DismissClickListener(this, 0));
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    /**
     * Only actionDialog and alertDialog are closed here; mScanDialog and its timer are left to
     * their own dismiss path.
     */
    private void dismissDialogs() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The dialogs are closed before the view goes, so none stays on screen once the page's
        // view is gone.
        dismissDialogs();
        super.onDestroyView();
    }
}
