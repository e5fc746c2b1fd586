/*
 * Pairs a core service with the context it runs in: the constructor stores both in public final
 * fields, and the class adds no behaviour beyond holding them.
 */
package app.headset.service;

import android.content.Context;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Watches the core service on behalf of the app; it holds the service and the context it runs in.
 */
public class HeadsetServiceMonitor {
    public final HeadsetCoreService service;
    public final Context context;

    public HeadsetServiceMonitor(HeadsetCoreService service, Context context) {
        this.service = service;
        this.context = context;
    }
}
