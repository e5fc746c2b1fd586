/*
 * Handles a dialog click by opening a screen for the Bluetooth device at address, chosen by the
 * value in podsType: 1 opens an earphone display activity, 2 opens the system Bluetooth settings,
 * 3 opens device detail settings, and any other value opens nothing. A failed launch is logged,
 * and afterwards the repository is always told that address is connecting.
 */
package app.ui.dialog;

import app.common2.StringUtils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.utils.Logger2;

import kotlin.jvm.internal.Ref.IntRef;

public final class CompatibleDialogClickListener implements DialogInterface.OnClickListener {
    public final String address;
    public final Context context;
    public final IntRef podsType;

    public CompatibleDialogClickListener(IntRef commandStatus, String str, Context context) {
        this.podsType = commandStatus;
        this.address = str;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        IntRef commandStatus = this.podsType;
        String str = this.address;
        Context context = this.context;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(commandStatus, "$podsType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$adr");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
        try {
            // The value is read at click time, so a change to the shared IntRef after construction
            // still decides the screen.
            int i2 = commandStatus.element;
            if (i2 == 1) {
                Intent intent = new Intent("oppo.intent.action.OPPO_PODS_DISPLAY_EARPHONE");
                // getRemoteDevice throws IllegalArgumentException for a malformed address, and the
                // catch below logs it.
                intent.putExtra("device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(str));
                // NEW_TASK lets the launch work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (i2 == 2) {
                Intent intent2 = new Intent();
                intent2.setAction("android.settings.BLUETOOTH_SETTINGS");
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } else if (i2 == 3) {
                Intent intent3 = new Intent();
                // Only API level 30 targets the detail screen, passing the address in a
                // fragment-arguments bundle. Other levels fall back to the general Bluetooth
                // settings.
                if (Build.VERSION.SDK_INT == 30) {
                    intent3.setAction("com.android.settings.BLUETOOTH_DEVICE_DETAIL_SETTINGS");
                    Bundle bundle = new Bundle();
                    bundle.putString("device_address", str);
                    intent3.putExtra(":settings:show_fragment_args", bundle);
                } else {
                    intent3.setAction("android.settings.BLUETOOTH_SETTINGS");
                }
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
            }
        } catch (Exception e) {
            Logger2.e("CompatibleDialogHelper",
                    StringUtils.newBuilder("showCompactDialog start opopods e = ").append(e.getMessage()).toString());
        }
        // This call sits outside the try, so it runs even when nothing was launched or the launch
        // threw.
        EarphoneRepository.getInstance().onConnecting(str);
    }
}
