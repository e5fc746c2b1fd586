/*
 * Seeds the process-wide earphone repository with one earphone, then feeds a device report with
 * connect state 2 for the same address. A separate client implementation then asks about
 * connection state. It must see that address as connected, and an address the repository never
 * heard of as not connected.
 */
package com.oplus.melody.alive.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.utils2.BleSupportChecker;

/**
 * Another process's earphone repository asks the main process through this provider: the answer is
 * the main process's state of that earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveRepositoryProviderTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Test
    public void clientReadsMainProcessConnectionState() {
        BleSupportChecker.acceptStatement();
        EarphoneRepository main = EarphoneRepository.getInstance();
        main.updateEarphoneInfo(ADDRESS, "Buds", "0A1B", 2);
        DeviceInfo reported = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        reported.setDeviceConnectState(2);
        ((EarphoneRepositoryServerImpl) main).updateDeviceInfo(reported);
        // Work posted to the main looper by the two updates runs here, before the client reads the
        // state.
        shadowOf(Looper.getMainLooper()).idle();

        EarphoneRepositoryClientImpl client = new EarphoneRepositoryClientImpl();
        assertTrue(client.isEarphoneConnected(ADDRESS));
        // An address with no entry yields false rather than an exception.
        assertFalse(client.isEarphoneConnected("66:55:44:33:22:11"));
    }
}
