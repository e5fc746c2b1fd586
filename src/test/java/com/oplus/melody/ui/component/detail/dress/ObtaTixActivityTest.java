package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixListFragment;
import obtatix.ObtaTixSeriesListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils2.BleSupportChecker;
import util.LocaleUtil;

/**
 * The dress store's pages, served by the content server through the main process's repository:
 * the series list, a series' dresses and a dress's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class ObtaTixActivityTest {
    private static final String SERIES = "[{\"id\":7,\"identifyId\":\"s7\",\"seriesName\":\"Spring\",\"summary\":\"Flowers\","
            + "\"priority\":1,\"themeCount\":1,\"bannerImgUrl\":\"\",\"createTime\":\"\",\"updateTime\":\"\",\"bottomColor\":\"#FFFFFF\"}]";
    private static final String DRESSES = "[{\"themeIdentifier\":\"t1\",\"title\":\"Tulip\",\"previewListImgUrl\":\"\","
            + "\"materialType\":2,\"priority\":3}]";
    private HttpServer server;
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/dress/series", SERIES);
        serve("/dress/series/dresses", DRESSES);
        server.start();
        System.setProperty(NetClient.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        resetNetClient();
        app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.connect();
        BleSupportChecker.acceptStatement();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty(NetClient.SERVER_URL_PROPERTY);
        resetNetClient();
    }

    @Test
    public void storeListsServerSeries() {
        FragmentActivity activity = open("/home/detail/dress", new Intent());
        ObtaTixSeriesListFragment fragment = find(activity.getSupportFragmentManager().getFragments(), ObtaTixSeriesListFragment.class);
        // The series come from the server through the main process's repository, off the main thread.
        await(() -> !fragment.mSeriesItemList.isEmpty());
        layout(activity);
        assertEquals(View.VISIBLE, fragment.mRecyclerView.getVisibility());
        assertEquals("Spring", rowText(fragment.mRecyclerView, R.id.item_series_name));
        // A series row opens the series page with the row's series.
        fragment.mRecyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObtaTixSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("series_data"));
    }

    @Test
    public void seriesPageListsItsDresses() {
        com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem series = new ObtaTixSeriesListItem();
        series.setId(7);
        FragmentActivity activity = open(null, new Intent(app, ObtaTixSeriesDetailActivity.class).putExtra("series_data", series));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        ObtaTixListFragment list = find(host.getChildFragmentManager().getFragments(), ObtaTixListFragment.class);
        await(() -> !list.dressList.isEmpty());
        assertEquals("Tulip", list.dressList.get(0).getTitle());
        assertTrue(list.dressList.get(0).getSupportTone());
    }

    @Test
    public void dressPageOffersItsTonePreviewAndApply() {
        ObtaTixDTO.ObtaTixData dress = new ObtaTixDTO.ObtaTixData();
        Bundle title = new Bundle();
        title.putString(LocaleUtil.localeKey(app), "Tulip");
        dress.setTitle(title);
        dress.setThemeId("t1");
        dress.setMaterialType(2);
        FragmentActivity activity = open("/home/detail/dress/detail", new Intent().putExtra("obtatix_data", dress));
        ObtaTixDetailFragment fragment = find(activity.getSupportFragmentManager().getFragments(), ObtaTixDetailFragment.class);
        assertEquals(View.VISIBLE, fragment.mTonePreviewPlay.getVisibility());
        assertTrue(fragment.mApplyProgress.isEnabled());
        assertEquals(activity.getString(R.string.melody_ui_personal_dress_apply), fragment.mApplyProgress.getContentDescription().toString());
    }

    /** Opens the route's page for the connected earphone, with the page's own extras. */
    private FragmentActivity open(String route, Intent extras) {
        Intent intent = route == null ? extras : ConnectedEarphone.route(route).putExtras(extras);
        intent.putExtra("device_mac_info", ConnectedEarphone.ADDRESS).putExtra("product_id", ConnectedEarphone.PRODUCT_ID).putExtra("product_color", "1");
        return (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) (Class<?>) classOf(intent), intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void serve(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("productId=0A1B") ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** NetClient reads its base address once; the next getInstance reads the setting again. */
    private static void resetNetClient() throws Exception {
        Field instance = NetClient.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
