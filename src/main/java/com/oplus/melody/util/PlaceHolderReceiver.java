/*
 * Accepts the broadcast and returns at once, doing no work, so the sender's intent has a component
 * to resolve to.
 */
package com.oplus.melody.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the tap intent of the new-earphones notification: tapping only dismisses the
 * notification, so the broadcast needs no handling.
 */
public class PlaceHolderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
