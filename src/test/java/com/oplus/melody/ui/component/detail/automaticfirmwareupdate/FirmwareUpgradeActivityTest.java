package com.oplus.melody.ui.component.detail.automaticfirmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.utils2.BleSupportChecker;
import stubs.earphone.StandInEarphone;
import stubs.server.StandInServer;

/**
 * The firmware page asks the content server (the stand-in on this machine) for the earphone's
 * newest firmware, offers the newer version it answers and upgrades the earphone to it; until the
 * statement is accepted it shows the statement first.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void statementComesFirstUntilAccepted() {
        ConnectedEarphone.newProcess();
        ConnectedEarphone.bindAliveService();
        FirmwareUpgradeActivity activity = Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                ConnectedEarphone.route("/home/detail/firmware_upgrade")).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FirmwareUpgradeActivity", next.getStringExtra("route_from"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FirmwareUpgradeActivity"));
    }

    @Test
    public void upgradesToNewerFirmwareFromServer() throws Exception {
        server = StandInServer.start();
        BleSupportChecker.acceptStatement();
        ConnectedEarphone.connect();

        FirmwareUpgradeActivity activity = Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                ConnectedEarphone.route("/home/detail/firmware_upgrade")).setup().get();
        FirmwareUpgradeFragment page = (FirmwareUpgradeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FirmwareUpgradeActivity");
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The answer comes back on the HTTP client's thread and is posted to the main thread.
        for (int i = 0; i < 50 && page.mVersionTips.getVisibility() != View.VISIBLE; i++) {
            main.poll(200);
            main.idleFor(Duration.ofSeconds(2));
        }

        assertEquals("Fixes", page.mVersionTips.getText().toString());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/firmware?productId=" + ConnectedEarphone.PRODUCT_ID + "&")));
        assertEquals(activity.getString(R.string.melody_common_firmware_upgrade_now), page.mButtonAction.getText().toString());

        // Upgrade now: the image goes to the stand-in in blocks, which it checks, runs and reports.
        page.mButtonAction.performClick();
        StandInEarphone earphone = ConnectedEarphone.earphone;
        ConnectedEarphone.until(() -> "1.2.4".equals(earphone.versions.get(1)) && (page.mState == 5 || page.mState == 0));
        assertEquals("1.2.4", EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(ConnectedEarphone.ADDRESS)));
        // The finish and the earphone's report of its version reach the page in either order.
        String shown = page.mCurrentVersion.getText().toString() + " " + page.mVersionTips.getText();
        String reportedFirst = activity.getString(R.string.melody_common_firmware_current_version_summary, "1.2.4") + " "
                + activity.getString(R.string.melody_common_firmware_upgrade_success_tips);
        String finishedFirst = activity.getString(R.string.melody_common_firmware_current_version_summary, "124") + " "
                + activity.getString(R.string.melody_common_firmware_is_latest);
        assertTrue(shown, shown.equals(reportedFirst) || shown.equals(finishedFirst));
    }
}
