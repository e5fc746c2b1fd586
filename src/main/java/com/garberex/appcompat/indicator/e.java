/*
 * Handler for a COUIPageIndicator. On message code 17, and only if c0 is non-null, it calls p()
 * and then starts c0. Every message is then passed to the base Handler.
 */
package com.garberex.appcompat.indicator;

import android.os.Handler;
import android.os.Message;

/**
 * 处理指示器消息的Handler
 */
public class e extends Handler {
    public final COUIPageIndicator a;

    public e(COUIPageIndicator indicator) {
        this.a = indicator;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (message.what == 17 && this.a.c0 != null) {
            this.a.p();
            this.a.c0.start();
        }
        super.handleMessage(message);
    }
}
