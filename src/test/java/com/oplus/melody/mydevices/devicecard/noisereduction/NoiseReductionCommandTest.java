package com.oplus.melody.mydevices.devicecard.noisereduction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.config2.FilterConfig;
import app.utils.JsonUtils;
import melody.whitelist.MainWhiteListRepository;

/**
 * The "my devices" card asks for a noise-reduction mode: the receiver maps the mode type to the
 * product's protocol index and sends it to the connected earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class NoiseReductionCommandTest {

    @Test
    public void cardModeIsSentAsProtocolIndex() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedEarphone.connect();
        // The product's whitelist entry: mode type 2 is known to the earphone as index 5.
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":99,\"whiteList\":[{\"id\":\""
                + ConnectedEarphone.PRODUCT_ID + "\",\"name\":\"" + ConnectedEarphone.NAME + "\",\"type\":\"T\",\"function\":"
                + "{\"noiseReductionMode\":[{\"modeType\":1,\"protocolIndex\":4},{\"modeType\":2,\"protocolIndex\":5}]}}]}",
                FilterConfig.class));

        // The card names the receiver and puts the request in the extra "extra".
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, NoiseReductionCommand.class))
                .putExtra("extra", "{\"type\":\"2\",\"mac\":\"" + ConnectedEarphone.ADDRESS + "\",\"product_id\":\""
                        + ConnectedEarphone.PRODUCT_ID + "\",\"product_name\":\"" + ConnectedEarphone.NAME + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("range=2,5"), ConnectedEarphone.SENT);
    }
}
