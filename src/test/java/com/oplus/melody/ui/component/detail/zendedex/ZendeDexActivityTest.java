package com.oplus.melody.ui.component.detail.zendedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melody2.ZendeDexFragment;

/** The spatial audio screen, opened by its route, enables its mode row while the earphone is connected. */
@RunWith(RobolectricTestRunner.class)
public class ZendeDexActivityTest {
    private static final String ADDRESS = ConnectedEarphone.ADDRESS;

    @Test
    public void routeOpensModesThatFollowConnection() {
        DeviceInfo reported = ConnectedEarphone.connect();

        Intent started = ConnectedEarphone.route("/home/detail/spatial_audio");
        ZendeDexActivity activity = Robolectric.buildActivity(ZendeDexActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ZendeDexFragment fragment = (ZendeDexFragment) activity.getSupportFragmentManager().findFragmentByTag(ZendeDexFragment.class.getName());
        assertEquals(1f, fragment.mControlView.getChildAt(0).getAlpha(), 0f);

        reported.setDeviceConnectState(0);
        ConnectedEarphone.report(reported);
        assertEquals(0.3f, fragment.mControlView.getChildAt(0).getAlpha(), 0.001f);
    }
}
