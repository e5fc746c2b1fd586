/*
 * Drives nearby-earbud discovery in one process that all the tests share. Hand-built ScanResults
 * arrive as scan broadcasts; the app starts DiscoveryJumpActivity, which starts
 * DiscoveryDialogActivity, and the test builds both activities from the intents they record.
 * Pairing is driven by the adapter's registered RSSI-detect callbacks, then bond and headset
 * broadcasts, and batteries through vendor-specific headset events. Setup fetches the whitelist
 * from a server started for the fixture. Teardown detaches the earphone and waits for the SPP link
 * to drop, because repository singletons carry over into the next test.
 */
package com.oplus.melody.component.discovery;

import static com.oplus.melody.model.repository.earphone.ConnectedEarphone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.OplusBluetoothAdapter;
import android.bluetooth.OplusBluetoothRssiDetectCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.executor.BluetoothHelper;
import app.melody.MelodyBtManager;
import app.utils2.BleSupportChecker;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import melody.whitelist.WhiteListRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;

/**
 * A nearby earbud's advertisement, given as the system gives it (the scan broadcast, the ROM's
 * RSSI-detect callback), opens the new-earphone popup; Connect bonds it, and the popup follows it
 * through pairing and connecting to connected, with the stand-in earphone on the far end, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDialogActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:D3";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    /**
     * JUnit makes a new instance for each test, so each test gets its own earphone, which
     * leaveTheRom detaches.
     */
    private final StandInEarphone earphone = new StandInEarphone();
    /**
     * Assigned in startOnTheRom; link() later registers the earbud as connected on this proxy.
     */
    private BluetoothA2dp a2dp;

    /** A new process on the vendor's ROM (a setting here), statement accepted, Bluetooth on and allowed. */
    @Before
    public void startOnTheRom() throws IOException {
        ConnectedEarphone.newProcess();
        // The property is JVM-wide, so leaveTheRom clears it to keep it from reaching other test
        // classes.
        System.setProperty("oplus.os.version", "30");
        BleSupportChecker.acceptStatement();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Shadow.newInstanceOf builds the proxy without its framework constructor; setProfileProxy
        // makes the adapter hand this instance to the app when it asks for A2DP.
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(device).setName("Buds");
        // The stand-in server's whitelist, which the program's refresh fetches, names the earbud's
        // product; the program hands it to its Bluetooth part (BaseApplication, once Bluetooth is allowed).
        StandInServer server = StandInServer.start();
        // The refresh is polled until product 0x0A1B is listed, so the server stops only after the
        // fetch has finished.
        ConnectedEarphone.refreshWhitelist(() -> WhiteListRepository.getInstance().getByProductId(0x0A1B) != null);
        server.stop();
        MelodyBtManager.Holder.INSTANCE.updateDevices(WhiteListRepository.getInstance().getWhiteList());
    }

    /** The chain lives as long as the process, which the tests share: the earbud hangs up. */
    @After
    public void leaveTheRom() throws IOException {
        earphone.detach();
        // Waiting for the SPP link to drop means the next test does not find this earbud already
        // linked.
        until(() -> !EarphoneHelper.isSppConnected(EarphoneRepository.getInstance().getEarphone(ADDRESS)));
        System.clearProperty("oplus.os.version");
    }

    @Test
    public void scanOpensPopupWhoseConnectConnectsTheEarbud() {
        // The box is open, the earbud not yet in pairing mode.
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(device, 0x0A1B, 0, -50)));
        DiscoveryDialogActivity popup = openedPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.melody_app_discovery_title);
        assertEquals("Buds", title.getText().toString());
        assertEquals(2, popup.getCurrentState());
        assertTrue(dialog.findViewById(R.id.melody_app_discovery_connect).isEnabled());

        dialog.findViewById(R.id.melody_app_discovery_connect).performClick();
        // No idling comes between the click and this check, so the click changes the state
        // synchronously.
        assertEquals(3, popup.getCurrentState());
        // The earbud answers on RFCOMM.
        ConnectedEarphone.attach(device, earphone);
        link(popup, device, 0x0A1B);
        until(() -> popup.getCurrentState() == 6);
        // prevState 4 shows the popup passed through the connecting state (4) before reaching
        // connected (6), rather than jumping there.
        assertEquals(4, popup.prevState);
        assertEquals("Connected Buds", title.getText().toString());
        // Key 1 of the earphone's battery map is compared with the left level, so the popup shows
        // the level reported over the link.
        assertEquals((int) earphone.battery.get(1), popup.getCurrentDevice().getLeftBattery());
        assertTrue(EarphoneRepository.getInstance().isEarphoneConnected(ADDRESS));
        // The system headset's battery report, then the earphone's next report over the link, leave the link's batteries.
        app.sendBroadcast(batteries(device, 1010, 1020, 1030));
        until(() -> EarphoneRepository.getInstance().getEarphone(ADDRESS).getHeadsetLeftBattery() == 10);
        earphone.report(1284, (byte) 3);
        // Waiting for eq type 3 shows the earphone's report has been processed, so the next check
        // sees the state after it: the left level is the link's, no longer the 10 from the
        // headset.
        until(() -> EarphoneRepository.getInstance().getEarphone(ADDRESS).getEqType() == 3);
        assertEquals((int) earphone.battery.get(1), EarphoneRepository.getInstance().getEarphone(ADDRESS).getLeftBattery());
        // Shown a while, the connected popup closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(popup.isFinishing());
    }

    /**
     * An earbud whose product's entry names no command link (0C0D, whose entry a scan before
     * Bluetooth permission fetches by id): the popup's Connect links it through the system's headset,
     * whose battery reports (+VDBTY) show it connected with their batteries, and the popup follows the next.
     */
    @Test
    public void headsetBatteriesShowAnEarbudWithoutTheCommandLinkConnected() throws IOException {
        BluetoothDevice lite = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:D7");
        shadowOf(lite).setName("Buds Lite");
        // Before the user grants Bluetooth permission, the earbud's advertisements (a little too far
        // for the permission prompt) fetch its product's entry from the stand-in server.
        StandInServer server = StandInServer.start();
        // Fetched at RSSI -60; the advertisement that later opens the popup is sent at -50.
        scanUntilListed(advertisement(lite, 0x0C0D, 0, -60), 0x0C0D);
        server.stop();
        // Permission is granted only after the server stops; the entry is already in the
        // repository, so the next scan needs no fetch.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        // Permission granted, the next advertisement opens the popup; Connect bonds and links the earbud.
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(lite, 0x0C0D, 0, -50)));
        DiscoveryDialogActivity popup = openedPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.melody_app_discovery_connect).performClick();
        // No earphone is attached for this earbud, so nothing answers on a command link;
        // connection state must come from the headset path.
        link(popup, lite, 0x0C0D);
        // Linked without batteries, the popup is still connecting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, popup.getCurrentState());

        // The system's headset reports its batteries: left 80, right 70, box 50 (AT args: count, then key and level).
        app.sendBroadcast(batteries(lite, 1080, 1070, 1050));
        until(() -> popup.getCurrentState() == 6);
        assertEquals("Connected Buds Lite", ((TextView) dialog.findViewById(R.id.melody_app_discovery_title)).getText().toString());
        assertEquals(80, popup.getCurrentDevice().getLeftBattery());
        assertEquals(70, popup.getCurrentDevice().getRightBattery());
        assertEquals(50, popup.getCurrentDevice().getBoxBattery());
        // The next report: the connected popup follows it.
        app.sendBroadcast(batteries(lite, 1060, 1040, 1030));
        until(() -> popup.getCurrentDevice().getLeftBattery() == 60);
        // viewStates.get(6) holds the device bound to the connected view, so this checks what that
        // view would show, not only the popup's current device.
        EarphoneVO shown = popup.viewStates.get(6).getDevice();
        assertEquals(60, shown.getLeftBattery());
        assertEquals(40, shown.getRightBattery());
        assertEquals(30, shown.getBoxBattery());
    }

    /** A popup that the user dismisses resets the discovery: the earbud is to be detected afresh. */
    @Test
    public void dismissedPopupResetsTheDiscovery() {
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(device, 0x0A1B, 0, -50)));
        DiscoveryDialogActivity popup = openedPopup();
        // The earbud's config exists once the popup has opened; that is the state the dismissal
        // has to clear.
        assertNotNull(EarphoneRepository.getInstance().getEarphoneConfig(ADDRESS));
        ShadowDialog.getLatestDialog().cancel();
        // One second of simulated time runs the delayed work that follows the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(EarphoneRepository.getInstance().getEarphoneConfig(ADDRESS));
        assertTrue(popup.isFinishing());
    }

    /** An earbud already in pairing mode at the first scan is bonded by Connect itself. */
    @Test
    public void connectBondsAnEarbudAlreadyInPairingMode() {
        // Pairing state 1 marks the earbud as already in pairing mode at the first scan, so no
        // detector report is needed before bonding.
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(device, 0x0A1B, 1, -50)));
        openedPopup();
        // setCreatedBond(true) makes the shadow's createBond report success; the wait below shows
        // that Connect itself asked for the bond.
        shadowOf(device).setCreatedBond(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.melody_app_discovery_connect).performClick();
        until(() -> device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    /** Scans that open nothing: a product the whitelist does not name, an earbud too far away. */
    @Test
    public void scansThatOpenNothing() {
        BluetoothDevice unknown = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:D4");
        shadowOf(unknown).setName("Other");
        BluetoothDevice far = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:D5");
        shadowOf(far).setName("Buds");
        // Product 0x0C0D, which setup does not wait to have listed, at the same -50 that opens a
        // popup for a listed product.
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(unknown, 0x0C0D, 1, -50)));
        // A listed product at RSSI -90, far weaker than the -50 used elsewhere.
        app.sendBroadcast(new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement(far, 0x0A1B, 1, -90)));
        // The wait shows the scans were processed before the checks below; without it, the null
        // checks could pass merely because nothing had run yet.
        until(() -> EarphoneRepository.getInstance().getEarphoneConfig(far.getAddress()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(EarphoneRepository.getInstance().getEarphone(unknown.getAddress()));
        assertNull(EarphoneRepository.getInstance().getEarphone(far.getAddress()));
    }

    /**
     * A fast pairing advertisement (manufacturer data 0x079A): product id, flags (pairing state,
     * ear status), service 0x9801, the pairing state, the ear status with the box open.
     */
    public static ScanResult advertisement(BluetoothDevice device, int productId, int pairingState, int rssi) {
        // The product id is split low byte first across three bytes: 0x0A1B gives 0x1B, 0x0A,
        // 0x00.
        byte[] data = {(byte) productId, (byte) (productId >> 8), (byte) (productId >> 16), 0x0B, 0x00, 0x01, (byte) 0x98,
                (byte) pairingState, 0x01};
        // parseFromBytes is a hidden static method, reached by reflection. The header is one AD
        // structure: a length of 9 + 3 = 12, covering the type byte 0xFF (manufacturer-specific
        // data), the two company-id bytes and the nine data bytes.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, concat(new byte[]{(byte) (data.length + 3), (byte) 0xFF, (byte) 0x9A, 0x07}, data)));
        // The timestamp is 0; no test reads it.
        return new ScanResult(device, record, rssi, 0);
    }

    private static byte[] concat(byte[] head, byte[] tail) {
        byte[] all = new byte[head.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    /**
     * The user puts the earbud in pairing mode: the ROM's detector reports it and the program bonds
     * it; the system reports the bond and connects the audio profiles.
     */
    private void link(DiscoveryDialogActivity popup, BluetoothDevice earbud, int productId) {
        // Set before the detector fires, so the createBond that the program issues in response
        // reports success.
        shadowOf(earbud).setCreatedBond(true);
        // "callbacks" is a private list on the adapter singleton holding every detector the
        // program registered; calling each one delivers the report as the adapter would.
        List<OplusBluetoothRssiDetectCallback> detectors = ReflectionHelpers.getField(OplusBluetoothAdapter.getOplusBluetoothAdapter(), "callbacks");
        detectors.forEach(detector -> detector.onRssiDetectResultCallback(advertisement(earbud, productId, 1, -48), -48f));
        until(() -> earbud.getBondState() == BluetoothDevice.BOND_BONDED);
        // The bond broadcast is sent only once the device itself reports bonded, so a receiver
        // that reads the bond state agrees with the extras.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, earbud)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // Waiting for the popup to see the bond keeps the later headset broadcasts arriving in the
        // order the program expects.
        until(() -> popup.getCurrentDevice().isDeviceBonded());
        app.sendBroadcast(headset(earbud, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_DISCONNECTED));
        until(() -> popup.getCurrentState() == 4);
        // A2DP is marked connected before the headset CONNECTED broadcast, so a check of the A2DP
        // proxy on that broadcast finds the earbud.
        shadowOf(a2dp).addDevice(earbud, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(headset(earbud, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING));
    }

    private static Intent headset(BluetoothDevice device, int state, int previous) {
        return new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous);
    }

    /**
     * A process whose user has not granted Bluetooth permission yet: the earbud advertises again and
     * again (a scan that comes while an earlier refresh is still under way asks nothing) until the
     * program has fetched its product's entry.
     */
    public static void scanUntilListed(ScanResult advertisement, int productId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The helper keeps its own flag besides the shadow's permission state, so both are set to
        // not granted.
        BluetoothHelper.instance.permissionGranted = false;
        Intent scan = new Intent("oplus.intent.action.MELODY_BT_SCAN").putExtra("ble_scan_result", advertisement);
        // A one-element array lets the lambda update the time of the next send; 500_000_000 ns
        // spaces broadcasts half a second apart while the wait keeps polling.
        long[] next = {0};
        until(() -> {
            if (System.nanoTime() > next[0]) {
                app.sendBroadcast(scan);
                next[0] = System.nanoTime() + 500_000_000L;
            }
            return WhiteListRepository.getInstance().getByProductId(productId) != null;
        });
    }

    /** The system headset's battery report (+VDBTY): the count, then each part's key (1 left, 2 right, 3 box) and level. */
    private static Intent batteries(BluetoothDevice device, int left, int right, int box) {
        return new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, "+VDBTY")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[]{3, 1, left, 2, right, 3, box});
    }

    /** The jump page that the scan started, and the popup it hands on to, as the system starts them. */
    private DiscoveryDialogActivity openedPopup() {
        // getNextStartedActivity consumes the recorded intent, so the peek in the wait leaves it
        // for the next line.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoveryJumpActivity.class.getName(), jump.getComponent().getClassName());
        // setup runs the jump page through create, start and resume; by then it must have finished
        // and recorded the popup's intent.
        DiscoveryJumpActivity jumpPage = Robolectric.buildActivity(DiscoveryJumpActivity.class, jump).setup().get();
        assertTrue(jumpPage.isFinishing());
        Intent popup = shadowOf(jumpPage).getNextStartedActivity();
        assertNotNull(popup);
        DiscoveryDialogActivity activity = Robolectric.buildActivity(DiscoveryDialogActivity.class, popup).setup().get();
        // Posted work of the freshly built popup runs before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
