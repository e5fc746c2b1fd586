package com.oplus.melody.ui.component.finddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.preference.PreferenceCategory;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.finddevice.FindDeviceFragment;
import stubs.earphone.StandInEarphone;

/**
 * The find device page of a connected earphone: its row plays the finding tone and stops it, and
 * tells when the earphone is away; its lost-earbud reminder switch turns the earphone's reminder
 * (feature 22) on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {

    @Test
    public void opensFindPageAndPlaysTone() {
        // Both buds out of the ears.
        StandInEarphone earphone = new StandInEarphone();
        earphone.earStatus.put(1, 0);
        earphone.earStatus.put(2, 0);
        ConnectedEarphone.connect("{}", earphone);
        FindDeviceFragment page = open();
        FindDevicePreference row = (FindDevicePreference) ((PreferenceCategory) page.findPreference("earphone_list")).getPreference(0);
        assertEquals("Buds", row.getTitle().toString());
        assertTrue(page.mPlayToneStateMachine.isIdle());

        // Play: both buds of the stand-in play the tone, and the row offers Stop.
        row.actionButton.performClick();
        ConnectedEarphone.until(() -> earphone.findMode == 1 && row.viewMode == 2);
        // Stop: the buds stop, and the row offers Play again.
        row.actionButton.performClick();
        ConnectedEarphone.until(() -> earphone.findMode == 0 && page.mPlayToneStateMachine.isIdle());
        assertEquals(1, row.viewMode);
        // An earphone that refuses the find mode plays nothing, and the page says so (on the main thread).
        earphone.unsupport(HeadsetCoreService.CMD_SET_FIND_MODE);
        row.actionButton.performClick();
        ConnectedEarphone.until(() -> page.getString(R.string.melody_ui_find_device_enter_find_mode_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, earphone.findMode);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> (log.msg + log.throwable).contains("on a background thread")));
        // Away (its link down), the earphone can't be reached: Play says that it is not near.
        ConnectedEarphone.hangUp();
        ConnectedEarphone.until(() -> page.mPlayToneStateMachine.connectState != 2);
        row.actionButton.performClick();
        // The page waits up to 10 s for the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ConnectedEarphone.until(() -> page.getString(R.string.melody_ui_find_device_play_prompt_fail_not_neer).equals(ShadowToast.getTextOfLatestToast())
                && page.mPlayToneStateMachine.isIdle());
        assertEquals(1, row.viewMode);
    }

    @Test
    public void wornEarphoneAsksBeforePlaying() {
        // A product with wear detection, both buds in the ears (the stand-in's default): Play asks
        // first, and the dialog's Play plays.
        StandInEarphone earphone = new StandInEarphone();
        ConnectedEarphone.connect("{\"wearDetection\":1}", earphone);
        FindDeviceFragment page = open();
        FindDevicePreference row = (FindDevicePreference) ((PreferenceCategory) page.findPreference("earphone_list")).getPreference(0);
        row.actionButton.performClick();
        ConnectedEarphone.until(() -> page.mConfirmDialog != null && page.mConfirmDialog.isShowing());
        assertEquals(0, earphone.findMode);
        ((androidx.appcompat.app.AlertDialog) page.mConfirmDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ConnectedEarphone.until(() -> earphone.findMode == 1);
    }

    @Test
    public void lostEarbudReminderSwitchSetsEarphone() {
        ConnectedEarphone.connect("{\"deviceLostRemind\":1}");
        StandInEarphone earphone = ConnectedEarphone.earphone;
        FindDeviceFragment page = open();
        ConnectedEarphone.until(() -> !page.mLostRemindPreference.isChecked());

        page.mLostRemindPreference.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(22, 0) == 1 && page.mLostRemindPreference.isChecked());
        page.mLostRemindPreference.performClick();
        ConnectedEarphone.until(() -> earphone.featureSwitches.getOrDefault(22, 0) == 0 && !page.mLostRemindPreference.isChecked());
        // An earphone that refuses the reminder keeps it off, and the row's switch goes back.
        earphone.unsupport(HeadsetCoreService.CMD_SET_FEATURE_SWITCH);
        page.mLostRemindPreference.performClick();
        ConnectedEarphone.until(() -> !page.mLostRemindPreference.isChecked()
                && !((CompoundButton) page.getListView().findViewById(androidx.preference.R.id.switchWidget)).isChecked());
        assertEquals(0, (int) earphone.featureSwitches.getOrDefault(22, 0));
    }

    private static FindDeviceFragment open() {
        FindDeviceActivity activity = Robolectric.buildActivity(FindDeviceActivity.class,
                ConnectedEarphone.route("/home/detail/find_device")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.melody_ui_find_device_title), activity.getSupportActionBar().getTitle());
        return (FindDeviceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
    }
}
