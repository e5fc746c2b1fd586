/*
 * Consumer whose mode picks its behaviour. Mode 0 logs the accepted string at info level and mode
 * 1 at verbose, both under LogUtils.tag(value). Any other mode casts the object to
 * HearingEnhancementEntity and sets its address to value.
 */
package app.utils;

import android.util.Log;

import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.function.Consumer;

public final class LogOrAddressConsumer implements Consumer {
    public final int mode;
    public final String value;

    public LogOrAddressConsumer(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Log.i(LogUtils.tag(this.value), (String) obj);
                return;
            case 1:
                Log.v(LogUtils.tag(this.value), (String) obj);
                return;
            default:
                ((HearingEnhancementEntity) obj).setAddress(this.value);
                return;
        }
    }
}
