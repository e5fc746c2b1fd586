/*
 * Binds a fake "my devices" service into the shadow application and checks which calls the
 * triangle repository sends it. bindMyDevicesService registers a Stub that records each call as
 * its code plus one named extra. It also drops any binding left from before, and the module's init
 * then hands the repository its sync manager. The first test reports a BLE-seen earphone and steps
 * the triangle and main loopers by hand. The second connects a StandInEarphone and polls with
 * ConnectedEarphone.until for the expected call strings, and end hangs up and unbinds after each
 * test.
 */
package app.mydevice.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.triangle.manager.TriangleManager;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.mydevices.sdk.DeviceInfoManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import aidl.DeviceInterface;
import app.triangle.sync.TriangleHandler;
import ble.rssi.ScanDevice;
import mydevice.agent.MyDeviceInterfaceAgent;
import stubs.earphone.StandInEarphone;

/**
 * The triangle module, as the business center starts it, hands the repository its sync manager: an
 * earphone seen over BLE is reported to the "my devices" service once the app is bound to it. After
 * the link, an earphone of a product whose whitelist names related reports its triangle support, the
 * app reads its triangle info, and the earphone's state goes to the service, again when the earphone
 * reports a change.
 */
@RunWith(RobolectricTestRunner.class)
public class TriangleMyDeviceRepositoryImplTest {
    /**
     * The stub may add entries from another thread while until polls from the test thread, so the
     * list must allow concurrent reads and writes.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Test
    public void bleStatusReachesMyDevicesService() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.newProcess();
        // The service is registered before the module's init, so any binding made from its start
        // resolves to the stub.
        bindMyDevicesService("available_device");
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

        // Exactly one recorded call means the report went to the service once, after the service
        // connected.
        assertEquals(1, calls.size());
        // The call string itself is the failure message, so a failed run shows what the service
        // got. The code must be 131078 and the available_device extra must hold the earphone's
        // address.
        assertTrue(calls.get(0), calls.get(0).startsWith("131078 ") && calls.get(0).contains(ConnectedEarphone.ADDRESS));
    }

    @Test
    public void earphoneTriangleStateReachesMyDevicesService() {
        bindMyDevicesService("peer_device");
        TriangleManager.InstanceHolder.INSTANCE.init(RuntimeEnvironment.getApplication());
        StandInEarphone earphone = new StandInEarphone();
        // The JSON passed is the product's whitelist entry; related is 1 here, which is the case
        // in which the earphone reports triangle support.
        DeviceInfo kept = ConnectedEarphone.connect("{\"related\":1}", earphone);
        // its triangle info, read once it reported its support, is kept with it
        ConnectedEarphone.until(() -> kept.getTriangleInfo() != null);
        // the earphone's state reaches the service once its card is there (a state before it is dropped)
        ConnectedEarphone.until(() -> DeviceInfoManager2.INSTANCE.getDeviceByMac(ConnectedEarphone.ADDRESS) != null);
        // The info is reported again once the card exists, since a state sent before the card is
        // there is dropped.
        earphone.reportTriangleInfo();
        // The expected string is code 131079 followed by the peer_device extra exactly as peer
        // builds it. Any change to field order or default values on either side breaks the match.
        ConnectedEarphone.until(() -> calls.contains("131079 " + peer(false)));

        // music starts on the earphone: it reports its A2DP busy
        earphone.triangleInfo[3] = 0;
        // Setting entry 3 to 0 is the only change between the two reports, and the expected
        // strings differ only in musicActive.
        earphone.reportTriangleInfo();
        ConnectedEarphone.until(() -> calls.contains("131079 " + peer(true)));
    }

    private static String peer(boolean musicActive) {
        // The JSON is compared as text, so key order, spacing and the empty name must match what
        // the app writes.
        return "{\"name\":\"\",\"screenOn\":true,\"callActive\":false,\"musicActive\":" + musicActive + ",\"wearing\":false,\"autoSwitchOn\":false}";
    }

    /** The "my devices" service takes the app's calls; each is kept as its code and the extra named. */
    private void bindMyDevicesService(String extra) {
        DeviceInterface.Stub service = new DeviceInterface.Stub() {
            @Override
            public Bundle call(int code, Bundle params) {
                // getString yields null when the named extra is absent, and that shows up as
                // "null" in the recorded string.
                calls.add(code + " " + params.getString(extra));
                return new Bundle();
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.heytap.mydevices.ProviderMonitor").setPackage("com.heytap.mydevices"),
                new ComponentName("com.heytap.mydevices", "com.heytap.mydevices.ProviderMonitor"), service);
        // a new process has no binding to it yet
        MyDeviceInterfaceAgent.safeUnBindService(MyDeviceInterfaceAgent.getInstance());
    }

    /** The process ends: the link and the binding to the service go. */
    @After
    public void end() {
        // The link ends before the service binding goes, so the next test starts with neither.
        ConnectedEarphone.hangUp();
        MyDeviceInterfaceAgent.safeUnBindService(MyDeviceInterfaceAgent.getInstance());
    }
}
