package com.oplus.melody.ui.component.detail.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config2.FilterConfig;
import app.quareto.DeviceCommandRegistry;
import app.utils.JsonUtils;
import melody.whitelist.MainWhiteListRepository;
import ui.lab.MelodyLabFragment;

/**
 * The lab page opens under its toolbar; the auto volume entry shows only for a product offering it
 * whose earphone supports the auto volume command (capability 28).
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyLabActivityTest {

    @After
    public void tearDown() {
        DeviceCommandRegistry.getInstance().deviceCommands.clear();
    }

    @Test
    public void hidesAutoVolumeWithoutCapability() {
        ConnectedEarphone.connect();
        MelodyLabActivity activity = Robolectric.buildActivity(MelodyLabActivity.class,
                ConnectedEarphone.route("/home/detail/lab")).setup().get();
        MelodyLabFragment page = (MelodyLabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MelodyLabFragment.class.getName());

        assertEquals(activity.getString(R.string.melody_ui_lab_title_new), activity.getSupportActionBar().getTitle().toString());
        assertFalse(page.findPreference("pref_auto_volume").isVisible());
    }

    @Test
    public void showsAutoVolumeForSupportedCommand() {
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":99,\"whiteList\":[{\"id\":\""
                + ConnectedEarphone.PRODUCT_ID + "\",\"name\":\"" + ConnectedEarphone.NAME
                + "\",\"type\":\"T\",\"function\":{\"controlVelriVioSupport\":1}}]}", FilterConfig.class));
        // The commands the earphone answered to support, as the Bluetooth part registers them.
        DeviceCommandRegistry.getInstance().deviceCommands.put(ConnectedEarphone.ADDRESS, new HashSet<>(Collections.singletonList(28)));
        ConnectedEarphone.connect();
        MelodyLabActivity activity = Robolectric.buildActivity(MelodyLabActivity.class,
                ConnectedEarphone.route("/home/detail/lab")).setup().get();
        MelodyLabFragment page = (MelodyLabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MelodyLabFragment.class.getName());

        assertTrue(page.findPreference("pref_auto_volume").isVisible());
    }
}
