package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.alive.MelodyAliveService;
import com.oplus.melody.model.net.NetClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import obtatix.ObtaTixSeriesListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppContext;
import app.utils2.BleSupportChecker;
import ui.navigation.MelodyUiManager;

/** The dress store lists the product's dress series that the content server gives. */
@RunWith(RobolectricTestRunner.class)
public class ObtaTixActivityTest {
    private static final byte[] SERIES = ("[{\"id\":7,\"identifyId\":\"s7\",\"seriesName\":\"Spring\",\"summary\":\"Flowers\","
            + "\"priority\":1,\"themeCount\":2,\"bannerImgUrl\":\"\",\"createTime\":\"\",\"updateTime\":\"\",\"bottomColor\":\"#FFFFFF\"}]")
            .getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty(NetClient.SERVER_URL_PROPERTY);
        resetNetClient();
    }

    @Test
    public void storeListsServerSeries() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/dress/series", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("productId=0A1B") ? 200 : 404, SERIES.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(SERIES);
            }
        });
        server.start();
        System.setProperty(NetClient.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        resetNetClient();
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        BleSupportChecker.acceptStatement();
        Intent alive = new Intent().setClassName(app, MelodyAliveService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelodyAliveService.class),
                Robolectric.buildService(MelodyAliveService.class, alive).create().get().onBind(alive));

        Class<?> target = MelodyUiManager.getInstance().resolveRoute("/home/detail/dress").targetClass;
        Intent intent = new Intent(app, target).putExtra("device_mac_info", "33:44:55:66:77:88")
                .putExtra("product_id", "0A1B").putExtra("product_color", "1");
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) target, intent).setup().get();
        ObtaTixSeriesListFragment fragment = null;
        for (androidx.fragment.app.Fragment f : ((ObtaTixActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ObtaTixSeriesListFragment) {
                fragment = (ObtaTixSeriesListFragment) f;
            }
        }
        assertNotNull(fragment);
        // The series come from the server through the main process's repository, off the main thread.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (fragment.mSeriesItemList.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, fragment.mRecyclerView.getVisibility());
        assertEquals(1, fragment.mRecyclerView.getChildCount());
        assertEquals("Spring", ((TextView) fragment.mRecyclerView.getChildAt(0).findViewById(R.id.item_series_name)).getText().toString());
    }

    /** NetClient reads its base address once; the next getInstance reads the setting again. */
    private static void resetNetClient() throws Exception {
        Field instance = NetClient.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
