/*
 * A remapping function shaped (key, old value) that yields the PendingRequest for a firmware info
 * query. It reuses the cached request while it is neither failed nor past its timestamp. Otherwise
 * it starts a new NetClient queryFirmwareInfo call and wraps the handled response in a fresh
 * PendingRequest. The query parameters are captured in the constructor, and the key is used only
 * for logging.
 */
package app.firmware;

import com.oplus.melody.model.net.NetClient;

import app.utils.Logger2;

import java.util.function.BiFunction;

public final class FirmwareInfoCacheOrFetch implements BiFunction {
    public final String productId;
    public final String hardwareVersion;
    public final String softwareVersion;
    public final String vendorCode;
    public final String deviceCode;
    public final String region;

    public FirmwareInfoCacheOrFetch(String productId, String hardwareVersion, String softwareVersion, String vendorCode, String deviceCode, String region) {
        this.productId = productId;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.vendorCode = vendorCode;
        this.deviceCode = deviceCode;
        this.region = region;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object cached) {
        OtaSwitchManager.PendingRequest pendingRequest;
        String productId = this.productId;
        String hardwareVersion = this.hardwareVersion;
        String softwareVersion = this.softwareVersion;
        String vendorCode = this.vendorCode;
        String deviceCode = this.deviceCode;
        String region = this.region;
        String requestKey = (String) key;
        OtaSwitchManager.PendingRequest cachedRequest = (OtaSwitchManager.PendingRequest) cached;
        // The timestamp acts as a deadline in nanoseconds: with timestamp = now + 5 s, the
        // difference stays negative and the cache is reused until then. The subtraction form stays
        // correct across nanoTime wraparound. A request still in flight is reused too, so
        // concurrent callers share one network call.
        if (cachedRequest == null || cachedRequest.future.isCompletedExceptionally() || System.nanoTime() - cachedRequest.timestamp > 0) {
            Logger2.debug("FirmwareRepository", "requestFirmwareInfo REAL " + requestKey, null);
            NetClient netClient = NetClient.getInstance();
            // Only the chained future is stored; the response is processed by ResponseHandler
            // before anyone awaiting the request sees it.
            pendingRequest = new OtaSwitchManager.PendingRequest(netClient.queryFirmwareInfo(productId, hardwareVersion, softwareVersion, vendorCode, deviceCode, region).thenApply(new com.oplus.melody.model.net.ResponseHandler(netClient, 0)));
        } else {
            Logger2.debug("FirmwareRepository", "requestFirmwareInfo CACHE " + requestKey, null);
            pendingRequest = cachedRequest;
        }
        // The returned value becomes the new mapping, so a fresh request replaces an expired or
        // failed one.
        return pendingRequest;
    }
}
