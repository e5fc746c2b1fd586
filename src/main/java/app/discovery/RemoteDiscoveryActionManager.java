/*
 * Stands in for DiscoveryManager by sending each call as a message. 20001 carries a JSON scan
 * device, 20002 the counter and 20003 the scan fragment flag, each under the key "arg1".
 * DiscoveryManager.handleMessage reads these same codes and keys.
 */
package app.discovery;

import android.os.Bundle;

import com.oplus.melody.component.coveraction.DiscoveryActionManager;

import app.utils.JsonUtils;
import app.utils.AppContext;
import app.executor.MessengerClientHelper;
import app.init.CompactnessFunctions;
import ble.rssi.ScanDevice;

public final class RemoteDiscoveryActionManager extends DiscoveryActionManager {
    @Override
    public boolean isDiscoveryShowing() {
        // Queries with code 20004. A null result counts as not showing.
        Boolean query = (Boolean) MessengerClientHelper.INSTANCE.queryValue(AppContext.context, 20004, null, CompactnessFunctions.MAPPER_4);
        return query != null && query.booleanValue();
    }

    @Override
    public void onNewDeviceDiscovery(ScanDevice scanDevice) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", JsonUtils.toJson(scanDevice));
        MessengerClientHelper.INSTANCE.send(20001, bundle);
    }

    @Override
    public void setCounter(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg1", i);
        MessengerClientHelper.INSTANCE.send(20002, bundle);
    }

    @Override
    public void setIsHeyScanFragmentShowing(boolean isHeyScanFragmentShowing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg1", isHeyScanFragmentShowing);
        MessengerClientHelper.INSTANCE.send(20003, bundle);
    }
}
