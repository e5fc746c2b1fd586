package com.oplus.melody.ui.component.hearingenhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.executor.ThreadPools;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementPrepareDetectFragment;
import app.utils.AppContext;
import ui.navigation.MelodyUiManager;

/**
 * The hearing enhancement screen opened by its route: a new detection without saved profiles, else
 * the profiles; the hearing enhancement switch is answered by the earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class HearingEnhancementActivityTest {
    @Test
    public void routeWithoutProfilesOpensPreparePage() {
        HearingEnhancementActivity activity = open("11:22:33:44:55:66");
        assertTrue(activity.mCurrentFragment instanceof HearingEnhancementPrepareDetectFragment);
        assertTrue(activity.mCurrentFragment.isAdded());
    }

    @Test
    public void savedProfileOpensList() {
        AppContext.context = RuntimeEnvironment.getApplication();
        HearingEnhancementRepository.instance = null;
        HearingEnhancementEntity profile = new HearingEnhancementEntity();
        profile.setUid("1");
        profile.setName("Mine");
        profile.setAddress("11:22:33:44:55:77");
        HearingEnhancementConstants repository = (HearingEnhancementConstants) HearingEnhancementRepository.getInstance();
        // Stored off the main thread, as the repository stores a detection's profile.
        CompletableFuture.runAsync(() -> repository.insertAll(Collections.singletonList(profile)), ThreadPools.MainAndSerialExecutors.serialExecutor).join();

        HearingEnhancementActivity activity = open("11:22:33:44:55:77");
        assertTrue(activity.mCurrentFragment instanceof HearingEnhancementListFragment);
        List<HearingEnhancementEntity> shown = activity.getIntent().getParcelableArrayListExtra("detection_list_data");
        assertEquals("Mine", shown.get(0).getName());
    }

    @Test
    public void hearingSwitchIsAnsweredByEarphone() {
        ConnectedEarphone.connect("{\"hearingEnhancement\":1}");
        CompletableFuture<SetCommandResult> switched = HearingEnhancementRepository.getInstance().setHearingEnabled(ConnectedEarphone.ADDRESS, true);
        // The earphone's answer completes the request, well before its 5-second bound.
        ConnectedEarphone.until(switched::isDone);
        assertEquals(0, switched.join().getSetCommandStatus());
        assertEquals(1, (int) ConnectedEarphone.earphone.featureSwitches.get(11));
    }

    /** Puts a connected earphone in the repository and opens its hearing enhancement route. */
    private static HearingEnhancementActivity open(String address) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ConnectedEarphone.bindAliveService();
        EarphoneRepository.instance = null;
        EarphoneRepository repository = EarphoneRepository.getInstance();
        repository.updateEarphoneInfo(address, "Buds", "0A1B", 2);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        reported.setDeviceConnectState(2);
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();

        MelodyUiManager.getInstance().resolveRoute("/home/detail/hearing_enhance")
                .withParam("device_mac_info", address).withParam("product_id", "0A1B").withParam("device_name", "Buds")
                .navigate(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        HearingEnhancementActivity activity = Robolectric.buildActivity(HearingEnhancementActivity.class, started).setup().get();
        // The profiles load on the serial executor: a later load there has the screen's load done.
        HearingEnhancementRepository.getInstance().loadEntities(address).join();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
