/*
 * Handler callback in one of two modes. Mode 0 routes replies to the pending futures that
 * MessengerClientHelper keeps. Mode 1 filters messages by whether their data bundle carries an
 * "event" key.
 */
package app.executor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import app.utils.Logger2;

public final class MessageHandler implements Handler.Callback {
    public static final MessageHandler RESPONSE_HANDLER = new MessageHandler(0);
    public static final MessageHandler EVENT_FILTER = new MessageHandler(1);

    public final int mode;

    public MessageHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int mode = this.mode;
        if (mode == 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "it");

            // arg1 carries the target pid and arg2 the request id used as the key into
            // pendingCallbacks. Messages for another pid are skipped but still reported as
            // handled.
            if (message.arg1 == MessengerClientHelper.pid) {
                Logger2.debug("MelodyMessengerClientHelper", "handleMessage " + message.what + " id=" + message.arg1 + "_" + message.arg2);
                synchronized (MessengerClientHelper.lock) {
                    SparseArray<MessengerClientHelper.FutureCallback> sparseArray = MessengerClientHelper.pendingCallbacks;
                    int index = sparseArray.indexOfKey(message.arg2);
                    if (index >= 0) {
                        MessengerClientHelper.FutureCallback softReference = sparseArray.valueAt(index);
                        MessengerClientHelper messengerClientHelper = MessengerClientHelper.INSTANCE;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(softReference, "callback");
                        // The callback is removed, and listening stops, only when handleReply
                        // returns true. Otherwise it stays registered for later replies.
                        if (messengerClientHelper.handleReply(softReference, message)) {
                            messengerClientHelper.stopListening(message.arg2);
                            sparseArray.removeAt(index);
                        }
                    }
                }
            }
            return true;
        } else {
            Bundle data = message.getData();
            // Returning false when "event" is present lets the Handler process the message
            // further, while messages without it are consumed here.
            return !data.containsKey("event");
        }
    }
}
