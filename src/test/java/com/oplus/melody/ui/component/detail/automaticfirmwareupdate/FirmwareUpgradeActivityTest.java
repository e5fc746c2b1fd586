/*
 * Drives the firmware page through ConnectedEarphone and a StandInServer. One test opens the page
 * without the statement accepted and expects StatementActivity to be started with the page's name
 * as route_from, and no fragment added. The other test starts the program from DetailMainActivity,
 * waits for the whitelist and the ACL connection, and opens the page from its row. It then toggles
 * automatic upgrade, reopens the page, and tries an image whose hash fails before the real one.
 * Last, it upgrades over an LE Audio link and checks again. Asynchronous results are awaited with
 * the local until, which advances the paused main looper's clock, or with ConnectedEarphone.until.
 */
package com.oplus.melody.ui.component.detail.automaticfirmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import app.bluetooth3.BluetoothDeviceUtils;

import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.utils2.BleSupportChecker;
import melody.whitelist.WhiteListRepository;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;

/**
 * The firmware page asks the content server (the stand-in on this machine) for the earphone's
 * newest firmware, offers the newer version it answers and upgrades the earphone to it (an LE Audio
 * earphone's command link linked directly first), but not to an image that fails the server's hash;
 * it keeps the automatic upgrade switch, and the earphone's product with it, so that the page reopened
 * from its row checks the product again; until the statement is accepted it shows the statement first.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    /**
     * Set only by the upgrade test, so tearDown checks for null before stopping it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // hangUp runs after every test, whether or not a server was started.
        ConnectedEarphone.hangUp();
    }

    @Test
    public void statementComesFirstUntilAccepted() {
        // No BleSupportChecker.acceptStatement call is made here, unlike the upgrade test, so
        // opening the page leads to the statement instead of the firmware fragment.
        ConnectedEarphone.newProcess();
        ConnectedEarphone.bindAliveService();
        FirmwareUpgradeActivity activity = Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                ConnectedEarphone.route("/home/detail/firmware_upgrade")).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FirmwareUpgradeActivity", next.getStringExtra("route_from"));
        // While the statement is pending, no fragment is added under the page's tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FirmwareUpgradeActivity"));
    }

    @Test
    public void upgradesToNewerFirmwareFromServer() throws Exception {
        server = StandInServer.start();
        // The program's start: the launcher opens on the bonded earphone, which it stores before the
        // link tells the earphone's product; the firmware page opens from its row.
        ConnectedEarphone.newProcess();
        // The same StandInEarphone is stored on ConnectedEarphone and attached to the bonded
        // device, so its versions map shows what the upgrade writes.
        BluetoothDevice device = ConnectedEarphone.bonded();
        StandInEarphone earphone = new StandInEarphone();
        ConnectedEarphone.earphone = earphone;
        ConnectedEarphone.attach(device, earphone);
        ConnectedEarphone.bindAliveService();
        // Accepting the statement here lets the firmware page add its fragment instead of starting
        // StatementActivity.
        BleSupportChecker.acceptStatement();
        DetailMainActivity detail = Robolectric.buildActivity(DetailMainActivity.class,
                new Intent().putExtra("device_mac_info", ConnectedEarphone.ADDRESS)).setup().get();
        // The whitelist must know product id 0x0A1B before the ACL broadcast is sent, so the
        // connection is handled against a listed product.
        ConnectedEarphone.until(() -> WhiteListRepository.getInstance().getByProductId(0x0A1B) != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The cast relies on Robolectric's paused looper mode; the local until needs poll and
        // idleFor from ShadowPausedLooper.
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        FirmwareUpgradeActivity activity = openFromRow(detail);
        FirmwareUpgradeFragment page = (FirmwareUpgradeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FirmwareUpgradeActivity");
        // The answer comes back on the HTTP client's thread and is posted to the main thread.
        until(main, () -> page.mVersionTips.getVisibility() == View.VISIBLE);

        assertEquals("Fixes", page.mVersionTips.getText().toString());
        // At least one request must name the earphone's PRODUCT_ID as the first query parameter,
        // with more parameters after it.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/firmware?productId=" + ConnectedEarphone.PRODUCT_ID + "&")));
        assertEquals(activity.getString(R.string.melody_common_firmware_upgrade_now), page.mButtonAction.getText().toString());

        // The automatic upgrade switch is kept with the earphone, on and off.
        page.mSwitchView.performClick();
        // Each click is checked against the earphone stored in EarphoneRepository: 1 after the
        // first click, 0 after the second, and the switch follows.
        until(main, () -> EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getAutoOTASwitch() == 1);
        assertTrue(page.mSwitchView.isChecked());
        page.mSwitchView.performClick();
        until(main, () -> EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS).getAutoOTASwitch() == 0);
        assertFalse(page.mSwitchView.isChecked());
        // Reopened from its row, the page checks the earphone's product again and shows the answer.
        server.requests.clear();
        FirmwareUpgradeFragment reopened = (FirmwareUpgradeFragment) openFromRow(detail).getSupportFragmentManager()
                .findFragmentByTag("FirmwareUpgradeActivity");
        until(main, () -> reopened.mVersionTips.getVisibility() == View.VISIBLE);
        assertEquals("Fixes", reopened.mVersionTips.getText().toString());
        // No firmware request may carry another product id; the full request list is the failure
        // message.
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("/firmware?") && !r.startsWith("/firmware?productId=" + ConnectedEarphone.PRODUCT_ID + "&")));

        // An image that does not hash as the server says is not sent; the button checks again.
        String image = "firmware/buds-124.bin";
        // The server now serves the image with a body whose hash differs from the one it gives, so
        // the click ends with the page in mState 1, the button enabled again, and the earphone's
        // versions entry 1 still 123.
        server.put(image, "BUDS-FIRMWARE-666\n");
        page.mButtonAction.performClick();
        until(main, () -> page.mState == 1 && page.mButtonAction.isEnabled());
        assertEquals("123", earphone.versions.get(1));
        // Putting back the file's own bytes from StandInServer.DATA makes the hash match, and the
        // next click brings the page to mState 2.
        server.put(image, new String(Files.readAllBytes(new File(StandInServer.DATA, image).toPath()), StandardCharsets.US_ASCII));
        page.mButtonAction.performClick();
        until(main, () -> page.mState == 2);

        // Upgrade now: the earphone's LE Audio is on (the ROM reports its mode), so its command link is
        // linked directly first; then the image goes to the stand-in in blocks, which it checks,
        // runs and reports.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setLeAudioSupported(BluetoothStatusCodes.FEATURE_SUPPORTED);
        // The hidden int constructor builds a BluetoothClass whose bits combine the LE audio
        // service with a headphones device class.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Service.LE_AUDIO | BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)));
        // The broadcast is sent with the permission string the receiver requires, and names
        // another remote device as the csip device, with role 0 and mode LEA.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("oplus.bluetooth.device.action.PUT_LEA_MODE_INFO")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra("android.bluetooth.device.csip_device",
                        BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:67"))
                .putExtra("android.bluetooth.device.csip_role", 0).putExtra("android.bluetooth.device.csip_mode", "LEA"),
                "oplus.permission.OPLUS_COMPONENT_SAFE");
        // BluetoothDeviceUtils.isRenmeZoOpen must report true for the earphone's address before
        // the upgrade click, so that click takes the LE Audio path.
        until(main, () -> BluetoothDeviceUtils.isRenmeZoOpen(ConnectedEarphone.ADDRESS));
        page.mButtonAction.performClick();
        // The upgrade starts a moment after the link is found up.
        until(main, () -> page.mState != 2);
        // From here the wait uses ConnectedEarphone.until rather than the looper helper: the
        // earphone's entry 1 must read 124 and the page's mState must be 5 or 0.
        ConnectedEarphone.until(() -> "124".equals(earphone.versions.get(1)) && (page.mState == 5 || page.mState == 0));
        assertEquals("124", EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS)));
        // The finish and the earphone's report of its version reach the page in either order.
        String shown = page.mCurrentVersion.getText().toString() + " " + page.mVersionTips.getText();
        String reportedFirst = activity.getString(R.string.melody_common_firmware_current_version_summary, "124") + " "
                + activity.getString(R.string.melody_common_firmware_upgrade_success_tips);
        String finishedFirst = activity.getString(R.string.melody_common_firmware_current_version_summary, "124") + " "
                + activity.getString(R.string.melody_common_firmware_is_latest);
        // Either order is accepted; the text actually shown is the failure message.
        assertTrue(shown, shown.equals(reportedFirst) || shown.equals(finishedFirst));
        // Checked again, the server's newest is the earphone's own.
        page.mButtonAction.performClick();
        // mResponseReceived marks that the new check's answer has reached the page.
        until(main, () -> page.mResponseReceived);
        assertEquals(activity.getString(R.string.melody_common_firmware_is_latest), page.mVersionTips.getText().toString());
    }

    /** Taps the firmware row of the detail page and opens the page that it starts. */
    private static FirmwareUpgradeActivity openFromRow(DetailMainActivity detail) {
        // Each call waits until the row text exists and is shown, taps it, and builds the started
        // intent into a new activity; the reopened page is a separate instance.
        View screen = detail.getWindow().getDecorView();
        String row = detail.getString(R.string.melody_common_firmware_check_update);
        ConnectedEarphone.until(() -> ConnectedEarphone.find(screen, row) != null && ConnectedEarphone.find(screen, row).isShown());
        ConnectedEarphone.tap(screen, row);
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void until(ShadowPausedLooper main, BooleanSupplier condition) {
        // At most 50 rounds run while the condition is false: each waits up to 200 ms of real time
        // for work posted from other threads, then advances the main looper's clock by 2 seconds.
        // That allows up to about 100 simulated seconds before the final assertion fails; a
        // condition already true lets no time pass.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            main.poll(200);
            main.idleFor(Duration.ofSeconds(2));
        }
        assertTrue(condition.getAsBoolean());
    }
}
