/*
 * Acts as one raw Function whose behaviour is chosen by classId. Id 0 turns the product and colour
 * into a time-limited download of the control and popup resources. Ids 1 and 2 log a failure for
 * the same pair and return null, and any other id logs the failure's cause and returns an empty
 * Optional. The argument must be a String for id 0 and a Throwable otherwise, or the cast throws
 * ClassCastException.
 */
package ble.rssi;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import concurrent.TimedFuture;
import download.DownloadRepository;
import app.utils.Logger2;

/**
 * 资源请求回调函数，按 classId 选择具体行为。
 */
public final class SourceRequestFunction implements Function {
    public final int classId;
    public final String productId;
    public final int colorId;

    public SourceRequestFunction(String productId, int colorId, int classId) {
        this.classId = classId;
        this.productId = productId;
        this.colorId = colorId;
    }

    @Override
    public final Object apply(Object obj) {
        String controlTag = "HearingEnhancementViewModel";
        switch (this.classId) {
            case 0:
                String requestProductId = this.productId;
                int requestColorId = this.colorId;
                String input = (String) obj;
                // allOf completes only after both downloads finish, and it completes exceptionally
                // if either one fails.
                CompletableFuture allOf = CompletableFuture.allOf(DownloadRepository.getInstance().downloadControlResource(requestProductId, requestColorId), DownloadRepository.getInstance().downloadPopupResource(requestProductId, requestColorId));
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // The combined future is handed to TimedFuture together with 3000 ms.
                return new TimedFuture<>(allOf, 3000L, timeUnit);
            case 1:
                String detailProductId = this.productId;
                int detailColorId = this.colorId;
                Throwable detailError = (Throwable) obj;
                Logger2.e("DetailMainViewModel", "requestAllSource, productId: " + detailProductId + " colorId: " + detailColorId, detailError);
                return null;
            case 2:
                String sourceProductId = this.productId;
                int sourceColorId = this.colorId;
                Throwable sourceError = (Throwable) obj;
                Logger2.e("DetailMainViewModel", "requestAllSource, productId: " + sourceProductId + " colorId: " + sourceColorId, sourceError);
                return null;
            default:
                String controlProductId = this.productId;
                int controlColorId = this.colorId;
                Throwable controlError = (Throwable) obj;
                // getCause unwraps the error, because CompletableFuture failures usually arrive
                // wrapped in a CompletionException.
                Logger2.e(controlTag, "requestControlSource failed " + controlProductId + "_" + controlColorId, controlError.getCause());
                return Optional.empty();
        }
    }
}
