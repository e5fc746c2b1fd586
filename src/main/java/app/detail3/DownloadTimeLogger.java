/*
 * Pass-through step for a future chain that logs how many milliseconds passed since the start time
 * it was built with.
 */
package app.detail3;

import com.oplus.melody.model.db.DeviceResourceInfo;

import app.common2.StringUtils;
import app.utils.Logger2;

import java.util.function.Function;

public final class DownloadTimeLogger implements Function {
    public final long startTime;

    public DownloadTimeLogger(long j) {
        this.startTime = j;
    }

    @Override
    public final Object apply(Object obj) {
        long j = this.startTime;
        DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) obj;
        Logger2.debug("DetailMainViewModel", StringUtils.newStringBuilder("requestAllSource downloadSource, time: ").append(System.currentTimeMillis() - j).toString());
        // The same object is returned, so the chain's value is untouched and the log is the only
        // effect.
        return deviceResourceInfo;
    }
}
