/*
 * When run, it passes the stored address to requestBatteryLevel on the poll command manager of the
 * headset service's single holder instance; run() returns nothing, so any answer arrives
 * elsewhere.
 */
package bluetooth;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Asks the earphones at this address for their battery levels; mode 0 is the only one used.
 */
public class FetchBatteryInfoTask implements Runnable {
    public final String address;
    public final int mode;

    public FetchBatteryInfoTask(String address, int mode) {
        this.address = address;
        this.mode = mode;
    }

    @Override
    public void run() {
        HeadsetCoreService.Holder.INSTANCE.pollCommandManager.requestBatteryLevel(this.address);
    }
}
