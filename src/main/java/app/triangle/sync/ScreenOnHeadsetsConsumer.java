/*
 * Receives the list of headset addresses from a future and sends each one the host's screen state
 * in its own Bundle. The screen state is fixed when the consumer is built, so every address in one
 * call gets the same value.
 */
package app.triangle.sync;

import android.os.Bundle;

import java.util.List;
import java.util.function.Consumer;

import app.utils.AppContext;
import app.utils.Logger2;

import app.common.ToastUtils;

public final class ScreenOnHeadsetsConsumer implements Consumer {
    public final boolean isScreenOn;

    public ScreenOnHeadsetsConsumer(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    @Override
    public final void accept(Object obj) {
        boolean screenOn = this.isScreenOn;
        // Raw Consumer: the argument is cast unchecked to a list of addresses.
        List<String> list = (List) obj;
        if (list != null && list.size() != 0) {
            Logger2.debug("SyncExecutor", "syncHostScreenOnInfo 11 multi headsets size:" + list.size() + " host isScreenOn:" + screenOn);
            for (String address : list) {
                Bundle bundle = new Bundle();
                // The int is 1 when the screen is off and 0 when it is on.
                bundle.putInt("param_host_triangle_is_screen_on", !screenOn ? 1 : 0);
                ToastUtils.sendBundle(AppContext.context, address, bundle);
            }
            return;
        }
        // Null and empty lists send nothing; the log tells the two cases apart.
        Logger2.debug("SyncExecutor", "syncHostScreenOnInfo multi headsets is null? = " + (list != null ? false : true) + " return");
    }
}
