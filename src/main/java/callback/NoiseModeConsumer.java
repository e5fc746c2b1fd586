/*
 * Handles the result of a noise-reduction set command. A null result posts the generic failure
 * toast, a non-zero status posts a toast built from that status, and status 0 only logs. Toasts go
 * to the main-thread executor rather than being shown directly, so accept itself may run on any
 * thread.
 */
package callback;

import android.content.Context;

import java.util.function.Consumer;

import app.executor.ThreadPools;
import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.mydevices.devicecard.noisereduction.ToastFailedRunnable;
import com.oplus.melody.mydevices.devicecard.noisereduction.ToastResultRunnable;

/**
 * Result of the noise-reduction mode that the device card asked for: a failed set is told on the
 * main thread (wear the earphones for status 14, the generic failure otherwise); success is silent.
 */
public final class NoiseModeConsumer implements Consumer<SetCommandResult> {
    public final Context context;
    public final String address;

    public NoiseModeConsumer(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    @Override
    public void accept(SetCommandResult result) {
        if (result == null) {
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ToastFailedRunnable(context));
            return;
        }
        int status = result.getSetCommandStatus();
        // The address is masked before logging, and a null result returns before this line, so it
        // is never logged.
        Logger2.i("NoiseReductionCommand", "set noise reduction status " + status + ", addr: " + Logger2.maskAddress(address));
        if (status != 0) {
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ToastResultRunnable(status, context));
        }
    }
}
