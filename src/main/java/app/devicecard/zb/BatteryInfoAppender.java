/*
 * A Consumer that appends each item it receives to a shared StringBuilder in one of two formats,
 * chosen by type. Type 0 writes a battery entry as "batteryType:value,". Any other type writes an
 * Integer in hex followed by ";". The caller owns the builder and reads it once the items have
 * been fed through.
 */
package app.devicecard.zb;

import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.mydevices.sdk.device.BatteryInfo;


import java.util.function.Consumer;

public final class BatteryInfoAppender implements Consumer {
    public final StringBuilder builder;
    public final int type;

    @Override // java.util.function.Consumer
    public final void accept(final Object obj) {
        switch (this.type) {
            case 0: {
                StringBuilder builder = this.builder;
                BatteryInfo batteryInfo = (BatteryInfo) obj;
                int defaultFlag = MyDeviceProvider.DEFAULT_FLAG;
                // Null battery entries are skipped, so nothing marks their place in the output.
                if (batteryInfo != null) {
                    builder.append(batteryInfo.getBatteryType()).append(":").append(batteryInfo.getValue()).append(",");
                    return;
                }
                return;
            }
            default: {
                StringBuilder builder2 = this.builder;
                // Unboxing a null element here throws NullPointerException; a value of 255 appends
                // "ff;".
                Integer num = (Integer) obj;
                builder2.append(Integer.toHexString(num.intValue())).append(";");
                return;
            }
        }
    }

    public BatteryInfoAppender(StringBuilder builder, int type) {
        this.type = type;
        this.builder = builder;
    }
}
