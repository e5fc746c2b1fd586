/*
 * Runs one of two startup steps, chosen by a mode that is passed in with a context at
 * construction.
 */
package app.init;

import android.content.Context;

import fragment.FragmentHolder;
import analytics.TrackReporter;
import ble.BluetoothBroadcastReceiver;
import ble.OplusBleReceiver;

import com.ixlalor.twspods.OpsPodsApplication;

import kotlin.jvm.internal.Intrinsics;

public final class InitRunnable implements Runnable {
    public final int mode;
    public final Context context;

    /**
     * The context is stored as given and is only checked for null when mode 0 runs.
     */
    public InitRunnable(Context context, int mode) {

        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        // mode 0 creates the track reporter, any other mode registers the discover policy
        switch (this.mode) {
            case 0:
                Context context = this.context;
                int initState = OpsPodsApplication.initState;
                // Fails fast on a null context before the reporter is built.
                Intrinsics.checkNotNullParameter(context, "context");
                // Writes to a shared static field, replacing any earlier reporter for every reader
                // of FragmentHolder.reporter.
                FragmentHolder.reporter = new TrackReporter(context);
                return;
            default:
                Context receiverContext = this.context;
                int none = BluetoothBroadcastReceiver.NONE;
                // Any mode other than 0 registers the policy on the shared OplusBleReceiver
                // instance.
                OplusBleReceiver.getInstance().registerDiscoverPolicy(receiverContext);
                return;
        }
    }
}
