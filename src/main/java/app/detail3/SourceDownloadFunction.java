/*
 * Maps a fetched DeviceResourceInfo to a further CompletableFuture for a product and color:
 * without detail-model support it requests the detail, otherwise it updates the supported model
 * and logs the elapsed time through DownloadTimeLogger.
 */
package app.detail3;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import app.detail.DetailRepository;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class SourceDownloadFunction implements Function {
    public final String productId;
    public final int colorId;

    public SourceDownloadFunction(String str, int i) {
        this.productId = str;
        this.colorId = i;
    }

    @Override
    public final Object apply(Object obj) {
        CompletableFuture requestDetail;
        String str = this.productId;
        int i = this.colorId;
        DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) obj;
        if (!MelodyDetailModelView.isSupported()) {
            requestDetail = DetailRepository.getInstance().requestDetail(deviceResourceInfo, str, i);
        } else {
            // The timer starts when this function runs, so the log covers only updateSupportModel;
            // productId and colorId are not passed on this path.
            requestDetail = DetailRepository.getInstance().updateSupportModel(deviceResourceInfo, true).thenApply(new DownloadTimeLogger(System.currentTimeMillis()));
        }
        return requestDetail;
    }
}
