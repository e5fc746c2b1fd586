/*
 * Shows a toast chosen by the stored result code when run: code 14 shows the message asking the
 * user to wear the earphones, and any other code shows the noise-reduction-failed message.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import android.content.Context;
import android.widget.Toast;

import com.ixlalor.twspods.R;

public class ToastResultRunnable implements Runnable {

    public final Context context;
    public final int mode;

    /**
     * The arguments are the result code first, then the context.
     */
    public ToastResultRunnable(int i, Context context) {
        this.mode = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        int i = this.mode;
        switch (i) {
            case 14:
                Toast.makeText(context, R.string.melody_mydevices_detail_main_need_wear_earphone, 0).show();
                break;
            default:
                Toast.makeText(context, R.string.melody_mydevices_detail_main_set_noise_reduction_failed, 0).show();
                break;
        }
    }
}
