/*
 * Receiver that does no work in onReceive itself. It wraps itself, the context and the intent in a
 * TaskRunnable2 with argument 1 and hands it to the shared IO executor, so onReceive returns at
 * once.
 */
package app.bluetooth;

import android.content.Context;
import android.content.Intent;

import app.executor.ThreadPools;
import app.task.TaskRunnable2;

/**
 * The connection, bond, battery and adapter receiver that MelodyBtManager registers: the fuller
 * {@link bluetooth.BtStateReceiver} handles each broadcast off the main thread through
 * TaskRunnable2.
 */
public class BtStateReceiver2 extends bluetooth.BtStateReceiver {
    /** Default for int extras that a broadcast lacks. */
    public static final int DEFAULT_VALUE = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        ThreadPools.IoExecutorHolder.executor.execute(new TaskRunnable2(this, context, intent, 1));
    }
}
