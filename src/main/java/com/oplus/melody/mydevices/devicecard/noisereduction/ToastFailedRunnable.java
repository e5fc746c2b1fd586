/*
 * Shows the "set noise reduction failed" toast with the held context each time it is run.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import android.content.Context;
import android.widget.Toast;

import com.ixlalor.twspods.R;

public class ToastFailedRunnable implements Runnable {

    public final Context context;

    public ToastFailedRunnable(Context context2) {
        this.context = context2;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, R.string.melody_mydevices_detail_main_set_noise_reduction_failed, 0).show();
    }
}
