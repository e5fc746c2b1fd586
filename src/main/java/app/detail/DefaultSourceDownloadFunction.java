/*
 * Turns a downloaded resource archive into a detail picture path. apply parses the archive's
 * config, resolves the detail image file under the config's root path, and sets that path on the
 * captured DeviceResourceInfo. It then copies product id, color id and path into the repository's
 * detailCache entry. The entry is read under the captured productId and colorId but written back
 * under the ids read from the DeviceResourceInfo, so the keys differ only if those ids differ. The
 * result is that same DeviceResourceInfo, or null when none was captured.
 */
package app.detail;

import com.oplus.melody.model.db.DeviceResourceInfo;

import java.io.File;
import java.util.Objects;
import java.util.function.Function;

import app.utils.AppContext;
import app.utils.Logger2;

import app.utils2.ZipConfigUtils;

import app.model.banner.DeviceResourceConfig;

public final class DefaultSourceDownloadFunction implements Function {
    public final DetailRepository2 repository;
    public final DeviceResourceInfo detail;
    public final String productId;
    public final int colorId;
    public final long startTime;

    public DefaultSourceDownloadFunction(DetailRepository2 detailRepository2, DeviceResourceInfo deviceResourceInfo, String string, int colorId, long startTime) {
        this.repository = detailRepository2;
        this.detail = deviceResourceInfo;
        this.productId = string;
        this.colorId = colorId;
        this.startTime = startTime;
    }

    @Override
    public final Object apply(Object object) {
        DetailRepository2 detailRepository2 = this.repository;
        DeviceResourceInfo deviceResourceInfo = this.detail;
        String string = this.productId;
        int colorId = this.colorId;
        long startTime = this.startTime;
        // The input is the downloaded archive; any non-File input fails this cast before anything
        // else runs.
        File file = (File) object;
        // Throws NullPointerException before any parsing if no repository was captured.
        Objects.requireNonNull(detailRepository2);
        DeviceResourceConfig config = ZipConfigUtils.parseConfig(file, DeviceResourceConfig.class);
        File picFile = common.CommonUtils.getResourceFile(AppContext.context, config.getDetailImageRes(), config.getRootPath());
        // With a null detail the cache is left untouched, and only the timing line below is
        // logged.
        if (deviceResourceInfo != null) {
            deviceResourceInfo.setPicFilePath(picFile.toString());
            ControlCommand controlCommandResult = detailRepository2.detailCache.get(DetailRepository2.cacheKey(string, colorId));
            // A missing cache entry starts from a fresh ControlCommand, so the put below stores an
            // entry either way.
            if (controlCommandResult == null) {
                controlCommandResult = new ControlCommand();
            }
            controlCommandResult.setProductId(deviceResourceInfo.getProductId());
            controlCommandResult.setColorId(deviceResourceInfo.getColorId());
            controlCommandResult.setPicFilePath(deviceResourceInfo.getPicFilePath());
            detailRepository2.detailCache.put(DetailRepository2.cacheKey(deviceResourceInfo.getProductId(), deviceResourceInfo.getColorId()), controlCommandResult);
        }
        // Elapsed time runs from the startTime given at construction: a start of 1000 with a
        // current time of 1250 logs time: 250.
        Logger2.debug("DetailRepository", "downloadDefaultSource ok, time: " + (System.currentTimeMillis() - startTime) + ", productId " + string + ", colorId=" + colorId + ", filePath: " + picFile);
        return deviceResourceInfo;
    }
}
