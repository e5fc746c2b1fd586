/*
 * Drives the spine health page against a StandInEarphone whose ear status, calibration state and
 * refused commands are set before connect, then reads the page's views and the earphone's stored
 * switches. Reports are pushed with earphone.report under command 1290, and the test polls until
 * the rows or the repositories show them. Row text is read through row, which lays out the list at
 * a fixed size so its children exist. The state kept in EarphoneRepositoryServerImpl is read by
 * reflection on a private field.
 */
package com.oplus.melody.ui.component.detail.spinehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.ui.widget.MelodySwitchPreference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import observer.SpineHealthRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import spine.health.SpineHealthFragment;

import stubs.earphone.StandInEarphone;

/**
 * The spine health page shows which bud the connected earphone reports in the ear, and opens while
 * none is reported yet; its switches turn the earphone's spine switches on, and one that the earphone
 * refuses goes back. What the earphone reports of the spine shows on the page's rows or is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SpineHealthActivityTest {

    @Test
    public void showsReportedWearStateAndSwitchesSetEarphone() throws InterruptedException {
        // The left bud in the ear, the right one in the case.
        StandInEarphone earphone = new StandInEarphone();
        // This single entry is the earphone's whole ear status; the checks below expect the left
        // status in the ear and the right one out.
        earphone.earStatus.put(2, 1);
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = open();

        // The status texts are compared with the page's literal strings.
        assertEquals("在耳", ((TextView) activity.findViewById(R.id.left_status)).getText().toString());
        assertEquals("不在耳", ((TextView) activity.findViewById(R.id.right_status)).getText().toString());

        // The switches are looked up as views by id, so clicks go through the view.
        MelodySwitchPreference realTime = activity.findViewById(R.id.real_time);
        MelodySwitchPreference tiredHint = activity.findViewById(R.id.tired_hint);
        MelodySwitchPreference exercise = activity.findViewById(R.id.spine_exercise);
        realTime.performClick();
        tiredHint.performClick();
        exercise.performClick();
        // getOrDefault counts a feature with no entry as 0; the three clicks must set features 34,
        // 35 and 36 to 1 and leave all three switches checked.
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(34, 0) == 1
                && earphone.featureSwitches.getOrDefault(35, 0) == 1 && earphone.featureSwitches.getOrDefault(36, 0) == 1
                && realTime.isChecked() && tiredHint.isChecked() && exercise.isChecked());

        // A switch that the earphone refuses goes back and says so, once.
        earphone.unsupport(1027);
        // With 1027 refused, this click to turn the switch off fails and the switch goes back on.
        realTime.performClick();
        ConnectedEarphone.until(() -> ShadowToast.shownToastCount() > 0);
        // The sleep and the looper idle give any second toast time to be posted, so a count of
        // exactly 1 shows the refusal was shown once.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(realTime.isChecked());
    }

    @Test
    public void opensBeforeAnEarStatusIsReported() {
        // The earphone reports no part where it is, and, as in a new process, none is known yet.
        StandInEarphone earphone = new StandInEarphone();
        // An empty ear status means the earphone reports nothing of either bud.
        earphone.earStatus.clear();
        // DeviceInfoManager may still hold this address from an earlier case in the same process;
        // its status is cleared, when present, so no earlier state fills the page.
        DeviceInfo known = DeviceInfoManager.getInstance().getDeviceInfo(ConnectedEarphone.ADDRESS);
        if (known != null) {
            known.setStatusInfo(null);
        }
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = open();

        // The page opens and leaves the left status empty.
        assertTrue(((TextView) activity.findViewById(R.id.left_status)).getText().toString().isEmpty());
    }

    @Test
    public void earphoneSpineReportsShowOnThePageAndAreKept() {
        StandInEarphone earphone = new StandInEarphone();
        // Calibrated state 1 is read when the link starts.
        earphone.calibratedState = 1;
        ConnectedEarphone.connect("{}", earphone);
        SpineHealthActivity activity = open();
        // The page is taken as the first fragment in the manager rather than by tag.
        SpineHealthFragment page = (SpineHealthFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The calibrated state that the link's start reads is kept with the earphone.
        EarphoneState kept = ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).getOrCreateState(ConnectedEarphone.ADDRESS);
        // mSpineCalibrateState is private, so it is read by reflection and unboxed by the cast to
        // int.
        ConnectedEarphone.until(() -> (int) ReflectionHelpers.getField(kept, "mSpineCalibrateState") == 1);

        // Row 3's range detection (status 0, 25.5 degrees) and a calibration that failed with 2.
        ByteBuffer range = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put((byte) 4).put((byte) 3).put((byte) 0).putFloat(25.5f);
        earphone.report(1290, range.array());
        // A shorter report: a leading 1 and code 2, which the wait below shows on row 0.
        earphone.report(1290, (byte) 1, (byte) 2);
        // row lays the list out again on each call, so a poll sees rows bound since the last one.
        ConnectedEarphone.until(() -> "成功 25.5".equals(row(page, 3)) && "失败 错误码=2".equals(row(page, 0)));

        // A day of history is stored by the spine health repository.
        ByteBuffer history = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).put((byte) 1).putInt(1700000000)
                .putShort((short) 5).putShort((short) 2).putShort((short) 1).putShort((short) 0);
        // Fourteen bytes: leading 3 and 1, the UTC seconds as a four-byte int, then four shorts 5,
        // 2, 1 and 0 (1 + 1 + 4 + 8 = 14).
        earphone.report(1290, history.array());
        // The repository is read on another thread through supplyAsync and joined, so each poll
        // waits for that read to finish.
        ConnectedEarphone.until(() -> CompletableFuture.supplyAsync(() -> SpineHealthRepository.getInstance().getLatestSpineHistoryData())
                .thenApply(latest -> latest != null && latest.getUtc() == 1700000000).join());
    }

    /** The result text of the page's row. */
    private static String row(SpineHealthFragment page, int index) {
        // Exact measure specs of 1080 by 4000 give the list a size with no window layout pass, so
        // it binds its rows.
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.mRecyclerView.layout(0, 0, 1080, 4000);
        // The index counts laid-out children, so it matches the row number only while the rows fit
        // in the 4000 height.
        return ((TextView) page.mRecyclerView.getChildAt(index).findViewById(R.id.result)).getText().toString();
    }

    private static SpineHealthActivity open() {
        // Builds a new activity on the spine health route and runs it through setup.
        return Robolectric.buildActivity(SpineHealthActivity.class, ConnectedEarphone.route("/home/detail/spine_health")).setup().get();
    }
}
