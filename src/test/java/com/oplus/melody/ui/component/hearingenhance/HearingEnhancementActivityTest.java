/*
 * Runs the hearing enhancement flow against an earphone object, with a paused choreographer and
 * the main looper's clock moved by hand. start clears the database and repository singletons,
 * opens the route and presses Start. answer clicks yes or no for the current tone and waits for
 * the next one. settle moves the clock in steps until a condition holds, and every wait goes
 * through it or through ConnectedEarphone.until. The first test answers every tone, checks the
 * curves, renames and saves the profile, toggles it in the list and starts again. The second test
 * reports a bud taken out and put back during the test.
 */
package com.oplus.melody.ui.component.hearingenhance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import stubs.earphone.StandInEarphone;

/**
 * The hearing test from its route, with the stand-in earphone on the far end: Start, the ear scan
 * and its result, each tone asked of the earphone and answered on the page, the earphone's curves
 * on the result page, the profile saved and applied on the earphone and switched from the list, where
 * a new test starts; a bud taken out mid-test interrupts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HearingEnhancementActivityTest {
    @Test
    public void earScanAndHearingTestAreSavedAndAppliedOnTheEarphone() {
        StandInEarphone earphone = new StandInEarphone();
        // The product config enables both the hearing test and the ear scan. The scan's action, id
        // and result are checked as soon as start returns.
        HearingEnhancementActivity activity = start("{\"hearingEnhancement\":1,\"earScan\":1}", earphone);
        HearingEnhancementDetectingFragment test = (HearingEnhancementDetectingFragment) activity.mCurrentFragment;
        assertEquals(1, earphone.earScanAction);
        // The test's detectionId must be the id the earphone gave its ear scan, and the page must
        // hold the scan's raw result.
        assertEquals(earphone.earScanId, test.detectionId);
        assertArrayEquals(earphone.earScanResult, test.earScanResult.getResultData());

        // The left ear hears none of the tones the page asks, the right ear all of them.
        while (test.currentTask != null) {
            // Every call waits until the page asks the next tone or has no task left, so each pass
            // of the loop makes progress, and the loop ends once currentTask is null.
            answer(activity, earphone, test.currentTask.deviceType == 2);
        }
        // Half a second on, the page asks the earphone for the curves of the answers and of the ear
        // scan; five seconds on, it shows them.
        settle(() -> test.enhancementRecord != null);
        ConnectedEarphone.until(() -> test.enhancementRecord.getData().getFrequencyRightCurveData() != null
                && test.enhancementRecord.getData().getEarScanFrequencyRightCurveData() != null);
        settle(() -> activity.mCurrentFragment instanceof HearingEnhancementDetectCompleteFragment);
        assertEquals(0, earphone.hearingDetectMode);
        HearingEnhancementDetectCompleteFragment result = (HearingEnhancementDetectCompleteFragment) activity.mCurrentFragment;
        HearingEnhanceDataDTO curves = result.detectionInfo.getData();
        // The left curve, never heard, carries 17, and the right curve, always heard, carries -55;
        // these are the same values answer checks for each tone.
        assertEquals(17f, curves.getFrequencyLeftCurveData().get(1), 0);
        assertEquals(-55f, curves.getFrequencyRightCurveData().get(1), 0);
        // The ear scan curve on the result page must match the earphone's earScanCurve at the same
        // index.
        assertEquals(earphone.earScanCurve[4], curves.getEarScanFrequencyLeftCurveData().get(4), 0);
        assertEquals(View.GONE, result.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, result.radarChart.getVisibility());
        // Renamed from the menu: a one-letter name is refused, a longer one shows on the page.
        shadowOf(activity).clickMenuItem(R.id.rename);
        EditText name = result.renameDialog.findViewById(R.id.normal_bottom_sheet_edit_text);
        Button save = result.renameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        name.setText("C");
        assertFalse(save.isEnabled());
        name.setText("Concert");
        // Save updates the name view at once, so no wait is needed.
        save.performClick();
        assertEquals("Concert", result.detectionNameView.getText().toString());

        // The page looks up the result's enhancement description after it shows, as the user reads it.
        settle(() -> result.restoreDescId > 0);
        // The usage button saves the profile. Because restoreDescId is known by now, the save can
        // carry it to the earphone, as restoreData shows below.
        activity.findViewById(R.id.button_usage).performClick();
        // The list reads the switch as it opens, 150 ms after the save is answered: on a phone the
        // earphone's report of the switch comes within them. Here the clock moves until the switch
        // is sent, stands until the core holds the earphone's report, then moves a frame at a time
        // (the page's drawing holds the main thread's other messages until the next frame) until
        // the repository holds it too.
        HearingEnhancementConstants repository = (HearingEnhancementConstants) HearingEnhancementRepository.getInstance();
        // Either condition shows that the switch was sent: the command is still pending in the
        // repository, or feature 11 is already on the earphone.
        settle(() -> repository.pendingCommands.containsKey(repository.commandKey(ConnectedEarphone.ADDRESS, HeadsetCoreService.CMD_SET_FEATURE_SWITCH))
                || earphone.featureSwitches.containsKey(11));
        ConnectedEarphone.until(() -> DeviceInfoManager.getInstance().getDeviceInfo(ConnectedEarphone.ADDRESS).getFeatureSwitchInfo().stream()
                .anyMatch(reported -> reported.getFeatureType() == 11 && reported.getStatus() == 1));
        settle(ShadowChoreographer.getFrameDelay(), () -> EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getHearingEnhanceUsageStatus() == 1);
        // Saved, the list shows; the result page, destroyed, ends its audition on the earphone (a reset,
        // whose answers are awaited: the repository waits for one answer a command id at a time).
        settle(() -> activity.mCurrentFragment instanceof HearingEnhancementListFragment && earphone.featureSwitches.get(11) == 1
                && earphone.restoreData.length > 1 && repository.earRestoreDataLiveData.getValue() != null && earphone.earScanDataAction == 2);
        // Every command must be answered before the earphone's stored values are compared.
        settle(repository.pendingCommands::isEmpty);
        assertEquals(test.detectionId, earphone.hearingProfileId);
        assertEquals(result.detectionInfo.getName(), earphone.hearingProfileName);
        // The restore data must end with the description id that the result page looked up.
        assertArrayEquals(new byte[]{1, 1, 1, (byte) result.restoreDescId}, earphone.restoreData);
        // The expected ear scan data is 9 bytes: 3, then the detection id as four bytes in
        // ByteBuffer's default big-endian order, then the scan result. A result longer than four
        // bytes would overflow the buffer, and a shorter one would leave trailing zeros.
        assertArrayEquals(ByteBuffer.allocate(9).put((byte) 3).putInt(test.detectionId).put(earphone.earScanResult).array(), earphone.earScanData);
        List<?> reported = repository.earRestoreDataLiveData.getValue();
        // The repository's first restore entry must also start with the description id.
        assertEquals(result.restoreDescId, ((EarRestoreDataDTO) reported.get(0)).getData()[0]);

        // The saved profile's row: its switch turns hearing enhancement off, and on again applies the profile.
        HearingEnhancementListFragment list = (HearingEnhancementListFragment) activity.mCurrentFragment;
        // The saved profile is row 1, so at least two children must be laid out before it is read.
        settle(() -> list.recyclerView.getChildCount() > 1);
        View row = list.recyclerView.getChildAt(1);
        assertEquals(result.detectionInfo.getName(), ((TextView) row.findViewById(R.id.detect_time)).getText().toString());
        assertEquals("Concert", ((TextView) row.findViewById(R.id.detect_name)).getText().toString());
        // The profile's switch must show on before it is clicked.
        settle(() -> ((Checkable) list.recyclerView.getChildAt(1).findViewById(R.id.switch_btn)).isChecked());
        // hearingAction is cleared, so the later wait for 3 can be met only by turning the profile
        // on again.
        earphone.hearingAction = 0;
        list.recyclerView.getChildAt(1).findViewById(R.id.item_view).performClick();
        settle(() -> earphone.featureSwitches.get(11) == 0 && !((Checkable) list.recyclerView.getChildAt(1).findViewById(R.id.switch_btn)).isChecked());
        list.recyclerView.getChildAt(1).findViewById(R.id.item_view).performClick();
        settle(() -> earphone.featureSwitches.get(11) == 1 && earphone.hearingAction == 3);
        // A new test starts from the list.
        list.startDetectButton.performClick();
        // Start in the list must lead back to the prepare page.
        settle(() -> activity.mCurrentFragment instanceof HearingEnhancementPrepareDetectFragment);
    }

    @Test
    public void budTakenOutMidTestInterruptsIt() {
        StandInEarphone earphone = new StandInEarphone();
        HearingEnhancementActivity activity = start("{\"hearingEnhancement\":1}", earphone);
        HearingEnhancementDetectingFragment test = (HearingEnhancementDetectingFragment) activity.mCurrentFragment;
        // One tone is heard first, so the bud status arrives in the middle of the test.
        answer(activity, earphone, true);

        // Status 5 for device 2 must bring up the wear-interrupt dialog, and status 6 later
        // enables Continue.
        earphone.reportHearingStatus(2, 5);
        settle(() -> test.wearInterruptDialog != null && test.wearInterruptDialog.isShowing());
        // Continue waits for the bud; Cancel stays open.
        Button resume = test.wearInterruptDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(resume.isEnabled());
        assertTrue(test.wearInterruptDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        earphone.reportHearingStatus(2, 6);
        settle(resume::isEnabled);
    }

    /** Opens the route to the connected stand-in earphone of this product and starts the test. */
    private static HearingEnhancementActivity start(String function, StandInEarphone earphone) {
        ConnectedEarphone.connect(function, earphone);
        // A new process opens its own database and repository, without an earlier test's profiles.
        ReflectionHelpers.setStaticField(MelodyDatabase.class, "sInstance", null);
        HearingEnhancementEncryptDao.instance = null;
        HearingEnhancementRepository.instance = null;
        HearingEnhancementActivity activity = Robolectric.buildActivity(HearingEnhancementActivity.class,
                ConnectedEarphone.route("/home/detail/hearing_enhance")).setup().get();
        // The prepare page must be resumed before Start is clicked.
        settle(() -> activity.mCurrentFragment instanceof HearingEnhancementPrepareDetectFragment && activity.mCurrentFragment.isResumed());
        // The tones play with an endless wave on the page: its frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // bottom_button starts the test. The wait after it needs the first tone sent and every
        // command answered.
        activity.findViewById(R.id.bottom_button).performClick();
        HearingEnhancementConstants repository = (HearingEnhancementConstants) HearingEnhancementRepository.getInstance();
        settle(() -> activity.mCurrentFragment instanceof HearingEnhancementDetectingFragment && earphone.hearingTones.size() == 1 && repository.pendingCommands.isEmpty());
        // The earphone stays in detect mode 1 while testing; the first test checks that it is back
        // at 0 on the result page.
        assertEquals(1, earphone.hearingDetectMode);
        return activity;
    }

    /**
     * Answers the tone that the earphone plays (hears it or not), then waits for the page's next
     * tone, or for the task's result, and the earphone's answer to it.
     */
    private static void answer(HearingEnhancementActivity activity, StandInEarphone earphone, boolean hears) {
        HearingEnhancementDetectingFragment test = (HearingEnhancementDetectingFragment) activity.mCurrentFragment;
        // The counts taken before the click let the wait tell a new tone or result apart from the
        // earlier ones.
        int asked = earphone.hearingTones.size();
        int results = test.detectedInfoList.size();
        activity.findViewById(hears ? R.id.button_yes : R.id.button_no).performClick();
        HearingEnhancementConstants repository = (HearingEnhancementConstants) HearingEnhancementRepository.getInstance();
        // buttonClickable is also awaited, so the next call's click reaches buttons that take it.
        settle(() -> (earphone.hearingTones.size() > asked || test.currentTask == null) && repository.pendingCommands.isEmpty() && test.buttonClickable);
        // A result was recorded for this tone only if the list grew. The answered tone is then the
        // last one asked, at index asked - 1: with 3 tones asked before the click, tone 2 must
        // match the new entry's device type.
        if (test.detectedInfoList.size() > results) {
            int[] tone = earphone.hearingTones.get(asked - 1);
            assertEquals(hears ? -55 : 17, test.detectedInfoList.get(results).getDbValue());
            assertEquals(tone[0], test.detectedInfoList.get(results).getDeviceType());
        }
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        // The default step is 100 ms, so half a second of page delay takes five polls.
        settle(Duration.ofMillis(100), condition);
    }

    /** Runs the main looper with its clock moving a step at a time until the condition holds. */
    private static void settle(Duration step, BooleanSupplier condition) {
        // Each poll moves the clock by one step before testing the condition, so time moves only
        // while the condition is still false.
        ConnectedEarphone.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }
}
