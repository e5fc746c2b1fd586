package com.oplus.melody.ui.component.detail.spinehealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spine health page shows which bud the connected earphone reports in the ear; its switches send their commands. */
@RunWith(RobolectricTestRunner.class)
public class SpineHealthActivityTest {

    @Test
    public void showsReportedWearStateAndSwitchesSendCommands() {
        DeviceInfo reported = ConnectedEarphone.connect();
        reported.setStatusInfo(Arrays.asList(new StatusInfo(1, true, false, false, false), new StatusInfo(2, false, true, false, false)));
        ConnectedEarphone.report(reported);
        SpineHealthActivity activity = Robolectric.buildActivity(SpineHealthActivity.class,
                ConnectedEarphone.route("/home/detail/spine_health")).setup().get();

        assertEquals("在耳", ((TextView) activity.findViewById(R.id.left_status)).getText().toString());
        assertEquals("不在耳", ((TextView) activity.findViewById(R.id.right_status)).getText().toString());

        activity.findViewById(R.id.real_time).performClick();
        activity.findViewById(R.id.tired_hint).performClick();
        activity.findViewById(R.id.spine_exercise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[34=true, 35=true, 36=true]", ConnectedEarphone.SENT.toString());
    }
}
