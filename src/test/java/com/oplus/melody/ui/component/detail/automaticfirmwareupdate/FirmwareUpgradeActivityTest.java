package com.oplus.melody.ui.component.detail.automaticfirmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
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

/**
 * The firmware page asks the content server (here one on this machine) for the earphone's newest
 * firmware and offers the newer version it answers; until the statement is accepted it shows the
 * statement first.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    private static final byte[] ANSWER = ("{\"productId\":\"0A1B\",\"name\":\"Buds\",\"updateInfo\":\"Fixes\","
            + "\"content\":[{\"name\":\"1_all_124_0\",\"url\":\"http://localhost/f.bin\",\"size\":8}]}").getBytes(StandardCharsets.UTF_8);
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
    public void offersNewerFirmwareFromServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/firmware", exchange -> {
            query = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, ANSWER.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ANSWER);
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
    }

    /** NetClient reads its base address once; the next getInstance reads the setting again. */
    private static void resetNetClient() throws Exception {
        Field client = NetClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
    }
}
