/*
 * Works as a java.util.function.Function with two modes, picked by type. Mode 0 takes an array of
 * three config futures held in target. It returns the first result that has discovery states,
 * trying the futures in order, and falls back to the third. Any other mode treats the argument as
 * a failure, logs it and returns the ControlCommand cached for the id and index. In mode 0 the id
 * and index only go into log text; in the other mode they build the cache key.
 */
package com.oplus.melody.component.discovery;

import app.model.banner.DeviceResourceConfig;
import app.utils.Logger2;
import app.detail.ControlCommand;
import app.detail.DetailRepository2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class ConfigFunction implements Function {

    public final int type;

    public final Object target;

    public final String id;

    public final int index;

    public ConfigFunction(Object obj, String str, int index, int type) {
        this.type = type;
        this.target = obj;
        this.id = str;
        this.index = index;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Object target = this.target;
        String str = this.id;
        int index = this.index;
        switch (this.type) {
            case 0:
                // The array must hold at least three futures. join blocks until a future completes
                // and throws CompletionException if it failed. A later future is joined only when
                // the earlier ones gave no discovery states.
                CompletableFuture[] completableFutureArr = (CompletableFuture[]) target;
                DeviceResourceConfig discoveryDevice = (DeviceResourceConfig) completableFutureArr[0].join();
                if (discoveryDevice != null && discoveryDevice.getDiscoveryStates() != null) {
                    Logger2.debug("DiscoveryDialogViewModel", "getZipConfig " + str + "_popup_" + index);
                    return discoveryDevice;
                }
                discoveryDevice = (DeviceResourceConfig) completableFutureArr[1].join();
                if (discoveryDevice != null && discoveryDevice.getDiscoveryStates() != null) {
                    Logger2.debug("DiscoveryDialogViewModel", "getZipConfig(mergePopupConfig) " + str + "_popup_" + index);
                    return discoveryDevice;
                }
                Logger2.debug("DiscoveryDialogViewModel", "getZipConfig " + str + "_control_" + index);
                return (DeviceResourceConfig) completableFutureArr[2].join();
            default:
                DetailRepository2 detailRepository2 = (DetailRepository2) target;
                Throwable th = (Throwable) obj;
                Logger2.error("DetailRepository", "updateDefaultSource. error:" + th);
                return (ControlCommand) detailRepository2.detailCache.get(DetailRepository2.cacheKey(str, index));
        }
    }
}
