/*
 * Implements Handler.Callback for two targets, chosen by kind. With kind 0 it dispatches a message
 * to a handler that a MelodyAliveService looks up by message code. With any other kind it moves a
 * value from the message bundle into a MessengerLiveData and schedules work on the main thread.
 * Under Android Handler rules, its return value decides whether the Handler's own handleMessage
 * still runs.
 */
package wrappers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.dispatch.TaskRunnable;

import com.oplus.melody.alive.MelodyAliveService;

import java.util.concurrent.TimeUnit;

import app.executor.MessengerLiveData;
import app.executor.MessengerServerHelper;
import app.executor.ThreadPools;

import app.lifecycle.LifecycleObserverBase;

import app.utils.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class MessageHandler implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0:
                // This branch always returns true, so the Handler never handles service messages
                // itself; unhandled codes get an error reply.
                MelodyAliveService service = (MelodyAliveService) target;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Intrinsics.checkNotNullParameter(message, "it");
                Message msg = Message.obtain(message);
                // Elapsed time is logged in microseconds; for example, 2,500,000 ns becomes 2500.
                long nanoTime = System.nanoTime();
                int what = msg.what;
                LifecycleObserverBase handler = service.findHandler(what);
                boolean obs_handle = false;
                if (handler != null) {
                    if (handler.handleMessage(msg)) {
                        obs_handle = true;
                    }
                }
                if (obs_handle) {
                    Logger2.info(
                            "MelodyAliveService",
                            "handleMessage "
                                    + msg.what
                                    + " time="
                                    + TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - nanoTime));
                } else {
                    Logger2.warn("MelodyAliveService", "handleMessage fail to handle " + msg.what);
                    MessengerServerHelper.INSTANCE.replyWithError(
                            msg, "Unable to handle " + msg.what);
                }
                return true;
            default:
                MessengerLiveData messengerLiveData = (MessengerLiveData) target;
                Intrinsics.checkNotNullParameter(messengerLiveData, "this$0");
                Intrinsics.checkNotNullParameter(message, "it");
                boolean active = messengerLiveData.hasActiveObservers();
                Logger2.debug(
                        "MelodyMessengerClientLiveData",
                        "onChanged " + messengerLiveData.requestId + " active=" + active);
                Bundle data = message.getData();
                // The class loader is set before get so that values of this app's Parcelable
                // classes can be unmarshalled.
                data.setClassLoader(MessengerLiveData.class.getClassLoader());
                Object one = data.get("value");
                // mapper converts the raw bundle value into the LiveData's type before it is
                // stored.
                Object two = messengerLiveData.mapper.apply(one);
                Object obj = two;
                messengerLiveData.setCurrentValue(two);
                int poolId = ThreadPools.cpuCount;
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(
                        new TaskRunnable(messengerLiveData, obj, 6));
                // Returns true when no observer is active, which stops the Handler's own
                // handleMessage; with active observers it returns false and that method runs too.
                return !active;
        }
    }
}
