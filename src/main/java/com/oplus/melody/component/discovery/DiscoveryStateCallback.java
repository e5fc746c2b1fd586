/*
 * Logs the end of a moveToState call for the captured state. The result value is ignored: a null
 * throwable logs success through IntLogFormatter, and otherwise the error is logged with the
 * throwable.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import format.IntLogFormatter;
import app.common2.StringUtils;
import app.utils.Logger2;

import java.util.function.BiConsumer;

public final class DiscoveryStateCallback implements BiConsumer {
    public final int state;

    public DiscoveryStateCallback(int state) {
        this.state = state;
    }

    @Override
    public final void accept(Object obj, Object error) {
        int currentState = this.state;
        Integer num = (Integer) obj;
        Throwable th = (Throwable) error;
        View[] viewArr = DiscoveryDialogActivity.sViews;
        if (th == null) {
            IntLogFormatter.log("moveToState END ", currentState, "DiscoveryDialogActivity");
        } else {
            Logger2.error("DiscoveryDialogActivity", StringUtils.concat("moveToState END ", currentState), th);
        }
    }
}
