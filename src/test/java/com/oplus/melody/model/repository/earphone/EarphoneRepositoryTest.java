package com.oplus.melody.model.repository.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.utils.AppContext;

import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An earphone's state goes in at the main-process repository and comes out on the LiveData that
 * the screens observe.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneRepositoryTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void stateGoesInAtRepositoryAndReachesScreenLiveData() {
        AppContext.context = RuntimeEnvironment.getApplication();
        EarphoneRepository.instance = null;
        EarphoneRepository repository = EarphoneRepository.getInstance();
        // A screen observes the earphone before anything is known about it.
        List<EarphoneDTO> seen = new ArrayList<>();
        LiveData<EarphoneDTO> screenData = repository.getDistinctEarphone(ADDRESS);
        screenData.observeForever(seen::add);

        repository.updateEarphoneInfo(ADDRESS, "Buds", "0A1B", 2);
        repository.selectEarphone(ADDRESS);
        // What the Bluetooth part reports once the earphone's link is up.
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        reported.setBatteryInfo(Arrays.asList(new BatteryInfo(1, 80), new BatteryInfo(2, 70), new BatteryInfo(3, 50)));
        reported.setVersionInfo(Collections.singletonList(new VersionInfo(1, 2, "1.2.3")));
        ((EarphoneRepositoryServerImpl) repository).updateDeviceInfo(reported);
        shadowOf(Looper.getMainLooper()).idle();

        EarphoneDTO shown = screenData.getValue();
        assertEquals("Buds", shown.getName());
        assertEquals("0A1B", shown.getProductId());
        assertTrue(EarphoneHelper.isSppConnected(shown));
        assertEquals(80, shown.getLeftBattery());
        assertEquals(50, shown.getBoxBattery());
        assertEquals("1.2.3", EarphoneHelper.getVersion(shown));
        assertTrue(repository.isEarphoneConnected(ADDRESS));
        assertEquals(shown, repository.observeCurrentEarphone().getValue());
        assertTrue(repository.observeEarphoneList().getValue().contains(shown));

        // Publishing the same state again is dropped by the screen's distinct stream.
        int count = seen.size();
        repository.refreshEarphone(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, seen.size());

        repository.onEarphoneDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EarphoneHelper.isSppConnected(screenData.getValue()));
        assertFalse(repository.isEarphoneConnected(ADDRESS));

        repository.removeEarphone(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screenData.getValue());
        assertNull(repository.getEarphone(ADDRESS));
    }
}
