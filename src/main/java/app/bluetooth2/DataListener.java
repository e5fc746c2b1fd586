/*
 * Callback that receives raw bytes together with the SPP connection that read them.
 */
package app.bluetooth2;

import app.spp.BaseSppConnection;

public interface DataListener {
    void onDataReceived(BaseSppConnection commandConnection, byte[] dataBuf);
}
