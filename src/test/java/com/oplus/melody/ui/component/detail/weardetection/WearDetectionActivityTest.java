package com.oplus.melody.ui.component.detail.weardetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wear.WearDetectionFragment;
import bluetooth.bridge.BluetoothReceiveDto;

/**
 * The wear detection page of a connected earphone: its smart pause switch sends the wear command,
 * and shows the wear detection state that the earphone reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WearDetectionActivityTest {

    @Test
    public void smartPauseSwitchSendsWearCommand() {
        ConnectedEarphone.connect();
        WearDetectionActivity activity = Robolectric.buildActivity(WearDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/wear_detection")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WearDetectionFragment page = (WearDetectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WearDetectionFragment.class.getName());

        assertTrue(page.smartPauseSwitch.isEnabled());
        page.smartPauseSwitch.performClick();
        assertEquals("[4=true]", ConnectedEarphone.SENT.toString());
    }

    @Test
    public void reportedWearSwitchStateChecksSmartPause() {
        DeviceInfo reported = ConnectedEarphone.connect();
        WearDetectionActivity activity = Robolectric.buildActivity(WearDetectionActivity.class,
                ConnectedEarphone.route("/home/detail/wear_detection")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WearDetectionFragment page = (WearDetectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WearDetectionFragment.class.getName());
        assertFalse(page.smartPauseSwitch.isChecked());

        reported.setFeatureSwitchInfo(Collections.singletonList(new FeatureSwitchInfo(4, 1)));
        // As the Bluetooth part's receive stream hands it in (a direct call leaves no last event behind).
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).onBluetoothReceive(
                new BluetoothReceiveDto<>(HeadsetCoreService.EVENT_ID_BT_EAR_SWITCH_FEATURE, reported));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.smartPauseSwitch.isChecked());
    }
}
