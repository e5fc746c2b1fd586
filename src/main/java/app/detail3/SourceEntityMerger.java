/*
 * Combines an optional freshly fetched DeviceResourceInfo with a cached one, stamps the result
 * with product, color and request time, keeps the cached model file path when the model is
 * unchanged, saves only fresh results and logs the time since the start time.
 */
package app.detail3;

import android.text.TextUtils;

import com.oplus.melody.model.db.DeviceResourceInfo;

import app.common2.StringUtils;
import app.detail.DetailRepository;
import app.utils.Logger2;

import java.util.Optional;
import java.util.function.Function;

public final class SourceEntityMerger implements Function {
    public final DeviceResourceInfo cachedInfo;
    public final String productId;
    public final int colorId;
    public final long startTime;

    public SourceEntityMerger(DeviceResourceInfo deviceResourceInfo, String str, int i, long j) {
        this.cachedInfo = deviceResourceInfo;
        this.productId = str;
        this.colorId = i;
        this.startTime = j;
    }

    @Override
    public final Object apply(Object obj) {
        DeviceResourceInfo deviceResourceInfo = this.cachedInfo;
        String str = this.productId;
        int i = this.colorId;
        long j = this.startTime;
        Optional optional = (Optional) obj;
        // An empty Optional falls back to the cached entry; when that is also null the result is
        // null and none of the stamping runs.
        DeviceResourceInfo deviceResourceInfo2 = (DeviceResourceInfo) optional.orElse(deviceResourceInfo);
        if (deviceResourceInfo2 != null) {
            deviceResourceInfo2.setProductId(str);
            deviceResourceInfo2.setColorId(i);
            deviceResourceInfo2.setRequestTime(System.currentTimeMillis());
            // The cached local path is reused only when MD5, URL and size all match; a change in
            // any of the three leaves the new entry's path as fetched. On a cached fallback both
            // sides are the same object, so the path is simply kept.
            if (deviceResourceInfo != null && TextUtils.equals(deviceResourceInfo.getModelMd5(), deviceResourceInfo2.getModelMd5()) && TextUtils.equals(deviceResourceInfo.getModelUrl(), deviceResourceInfo2.getModelUrl()) && deviceResourceInfo.getModelSize() == deviceResourceInfo2.getModelSize()) {
                deviceResourceInfo2.setModelFilePath(deviceResourceInfo.getModelFilePath());
            }
        }
        // Saving depends on the Optional, not on the merged value: a cached fallback is returned
        // but not written back, even though its request time was updated.
        if (optional.isPresent()) {
            DetailRepository.getInstance().saveDetail(deviceResourceInfo2);
        }
        Logger2.debug("DetailMainViewModel", StringUtils.newStringBuilder("requestAllSource request, time: ").append(System.currentTimeMillis() - j).append(", newEntity: ").append(deviceResourceInfo2).toString());
        return deviceResourceInfo2;
    }
}
