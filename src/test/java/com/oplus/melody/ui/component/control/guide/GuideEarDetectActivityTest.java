/*
 * Exercises the guide's ear-detect screen for two product setups. whitelist publishes a
 * one-product whitelist straight into MainWhiteListRepository's LiveData, which is how the second
 * test turns on wear detection. The first test has no detection, so continue is enabled at once.
 * Its earphone first refuses the guide-mode command and then accepts it, so the page stays on the
 * first click and starts WelleVelActivity on the second. The second test starts with both parts at
 * status 1 and enables continue by pushing an ear-status update through the server repository.
 */
package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.earphone.StandInEarphone;

import app.config2.FilterConfig;
import app.utils.JsonUtils;
import melody.whitelist.MainWhiteListRepository;

/** The guide's ear-detect step: a worn earphone enables continue, which opens the progress step. */
@RunWith(RobolectricTestRunner.class)
public class GuideEarDetectActivityTest {

    /** The product's whitelist entry with these functions, as the whitelist repository publishes it. */
    static void whitelist(String function) {
        // setValue runs synchronously on the main thread, so observers hold the entry before the
        // activity is built; only the function object differs between callers.
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":99,\"whiteList\":[{\"id\":\"0A1B\","
                + "\"name\":\"Buds\",\"type\":\"T\",\"function\":" + function + "}]}", FilterConfig.class));
    }

    @Test
    public void continueEntersGuideModeAndOpensProgress() {
        // Without wear or in-ear detection, a connected earphone counts as worn.
        StandInEarphone earphone = new StandInEarphone();
        // Marking CMD_SET_GUIDE_MODE unsupported makes the first continue click fail.
        earphone.unsupport(HeadsetCoreService.CMD_SET_GUIDE_MODE);
        ConnectedEarphone.connect("{}", earphone);
        GuideEarDetectActivity activity = Robolectric.buildActivity(GuideEarDetectActivity.class,
                ConnectedEarphone.route("/control/guide/detect")).setup().get();
        View next = activity.findViewById(R.id.control_guide_continue);
        assertTrue(next.isEnabled());

        // An earphone that refuses the guide mode keeps the user on the page.
        next.performClick();
        // The completed future means the guide-mode request has answered; idling the looper
        // afterwards runs the page's reaction, so the two assertions see its final state.
        ConnectedEarphone.until(() -> activity.deviceInfoFuture.isDone());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Setting every byte to 255 sets all capability bits, after which the earphone accepts the
        // guide mode on the second click.
        Arrays.fill(earphone.capabilities, (byte) 255);
        next.performClick();
        // Both conditions are required: guideMode 1 shows the mode reached the earphone, and
        // finishing shows the page moved on after it.
        ConnectedEarphone.until(() -> earphone.guideMode == 1 && activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelleVelActivity.class.getName(), started.getComponent().getClassName());
        // The address travels to the progress step in the extra device_mac_info.
        assertEquals(ConnectedEarphone.ADDRESS, started.getStringExtra("device_mac_info"));
    }

    @Test
    public void withWearDetectionContinueWaitsForAnEarInUse() {
        // Both buds in the case.
        StandInEarphone earphone = new StandInEarphone();
        // Keys 1 and 2 are the two parts; status 1 on both keeps continue disabled under wear
        // detection, as asserted below.
        earphone.earStatus.put(1, 1);
        earphone.earStatus.put(2, 1);
        DeviceInfo reported = ConnectedEarphone.connect("{}", earphone);
        // Published after connecting but before the activity is built, so the page already sees
        // wear detection when it is created.
        whitelist("{\"wearDetection\":1}");
        GuideEarDetectActivity activity = Robolectric.buildActivity(GuideEarDetectActivity.class,
                ConnectedEarphone.route("/control/guide/detect")).setup().get();
        View next = activity.findViewById(R.id.control_guide_continue);
        assertFalse(next.isEnabled());

        EarStatusDTO worn = new EarStatusDTO();
        // Only the right part gets status 2; the left status stays unset, and one ear in use is
        // enough to enable continue.
        worn.setRightStatus(2);
        ((EarphoneRepositoryServerImpl) EarphoneRepository.getInstance()).updateEarStatus(reported, worn, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
    }
}
