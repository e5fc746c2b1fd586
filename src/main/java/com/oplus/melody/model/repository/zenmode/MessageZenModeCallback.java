/*
 * Sends download progress from the main process back to the process that asked, one messenger
 * reply per step, through a request message it keeps for its whole life.
 */
package com.oplus.melody.model.repository.zenmode;

import android.os.Bundle;
import android.os.Message;

import app.executor.MessengerServerHelper;

/**
 * Main-process callback of a download that another process asked for: each progress step is
 * replied to the request's message, where ZenModeCallback.wrap hands it to the caller's callback.
 */
public class MessageZenModeCallback extends ZenModeCallback {
    private final Message mMessage;

    public MessageZenModeCallback(Message msg) {
        // The request message is recycled once handled, so a copy answers the later steps.
        this.mMessage = Message.obtain(msg);
    }

    /**
     * Only progress is forwarded; onResult, onChanged and onModeChanged keep the empty bodies from
     * ZenModeCallback.
     */
    @Override
    public void onProgress(String key, int value) {
        Bundle data = new Bundle();
        data.putString(KEY_NAME, key);
        data.putInt(KEY_PROGRESS, value);
        // The reply carries KEY_PROGRESS, so the asking process's wrap handler treats it as a
        // progress step.
        MessengerServerHelper.INSTANCE.reply(mMessage, data);
    }
}
