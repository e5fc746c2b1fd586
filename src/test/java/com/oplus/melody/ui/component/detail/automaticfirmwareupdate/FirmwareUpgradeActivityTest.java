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
import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

/**
 * The firmware page asks the content server (here one on this machine) for the earphone's newest
 * firmware, offers the newer version it answers and upgrades the earphone to it; until the
 * statement is accepted it shows the statement first.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    private static final byte[] IMAGE = "BUDS-FIRMWARE-1.2.4\n".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    private volatile String query;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(NetClient.SERVER_URL_PROPERTY);
        resetNetClient();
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
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] answer = ("{\"productId\":\"0A1B\",\"name\":\"Buds\",\"updateInfo\":\"Fixes\",\"content\":[{\"name\":\"1_all_124_0\","
                + "\"url\":\"http://localhost:" + server.getAddress().getPort() + "/f.bin\",\"size\":20}]}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().startsWith("/firmware") ? answer : IMAGE;
            if (body == answer) {
                query = exchange.getRequestURI().getQuery();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(NetClient.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        resetNetClient();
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
        assertEquals("productId=" + ConnectedEarphone.PRODUCT_ID, query.substring(0, query.indexOf('&')));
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

    /** NetClient reads its base address once; the next getInstance reads the setting again. */
    private static void resetNetClient() throws Exception {
        Field client = NetClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
    }
}
