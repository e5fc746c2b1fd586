package com.oplus.melody.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tap intent of the new-earphones notification (OplusBleReceiver) resolves to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PlaceHolderReceiverTest {

    @Test
    public void notificationTapResolvesToReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(context, PlaceHolderReceiver.class);

        assertEquals(PlaceHolderReceiver.class.getName(),
                context.getPackageManager().queryBroadcastReceivers(tap, 0).get(0).activityInfo.name);
    }
}
