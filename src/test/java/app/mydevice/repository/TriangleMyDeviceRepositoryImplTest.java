package app.mydevice.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.triangle.manager.TriangleManager;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import aidl.DeviceInterface;
import app.triangle.sync.TriangleHandler;
import ble.rssi.ScanDevice;

/**
 * The triangle module, as the business center starts it, hands the repository its sync manager: an
 * earphone seen over BLE is reported to the "my devices" service once the app is bound to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TriangleMyDeviceRepositoryImplTest {

    @Test
    public void bleStatusReachesMyDevicesService() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.newProcess();
        List<String> calls = new ArrayList<>();
        DeviceInterface.Stub service = new DeviceInterface.Stub() {
            @Override
            public Bundle call(int code, Bundle params) {
                calls.add(code + " " + params.getString("available_device"));
                return new Bundle();
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.heytap.mydevices.ProviderMonitor").setPackage("com.heytap.mydevices"),
                new ComponentName("com.heytap.mydevices", "com.heytap.mydevices.ProviderMonitor"), service);
        TriangleManager.InstanceHolder.INSTANCE.init(app);
        ScanDevice device = new ScanDevice();
        device.setAddress(ConnectedEarphone.ADDRESS);
        device.setName(ConnectedEarphone.NAME);

        TriangleMyDeviceRepository.getInstance().sendBleEarphoneStatus(device);
        // the triangle thread binds the service, the main thread connects it, the queued call goes
        Looper triangle = TriangleHandler.Holder.INSTANCE.handler.getLooper();
        shadowOf(triangle).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(triangle).idle();

        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("131078 ") && calls.get(0).contains(ConnectedEarphone.ADDRESS));
    }
}
