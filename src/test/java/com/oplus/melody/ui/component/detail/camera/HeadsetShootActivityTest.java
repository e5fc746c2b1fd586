package com.oplus.melody.ui.component.detail.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;
import com.oplus.melody.ui.component.detail.DetailPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import headset.shoot.HeadSetShootFragment;

/** The camera route opens the earphone's camera switches, which work only while it is connected. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetShootActivityTest {

    @Test
    public void switchesFollowConnection() {
        DetailPages.connect();
        HeadsetShootActivity activity = Robolectric.buildActivity(HeadsetShootActivity.class,
                DetailPages.route("/home/detail/headset_shoot")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HeadSetShootFragment page = (HeadSetShootFragment) activity.getSupportFragmentManager().findFragmentByTag("HeadSetShootFragment");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.melody_common_headset_camera_title), activity.getSupportActionBar().getTitle());
        assertTrue(page.takePhotoPref.isEnabled());

        DeviceInfo lost = new DeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DetailPages.ADDRESS));
        lost.setDeviceConnectState(3);
        ConnectedEarphone.report(lost);
        assertFalse(page.takePhotoPref.isEnabled());
    }
}
