/*
 * Turns the resource item from a dress info lookup into a download into the given folder name
 * through DressRepository, choosing between the dark and the normal animation.
 */
package download;

import android.text.TextUtils;

import app.executor.MelodyException;
import app.utils.Logger2;
import db.ResourceItem;

import java.util.Objects;
import java.util.function.Function;

public final class PopupResourceDownloader implements Function {
    public final DressRepository repository;
    public final String productId;
    public final int color;
    public final String dirName;

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        DressRepository repository = this.repository;
        String productId = this.productId;
        int color = this.color;
        String dirName = this.dirName;
        ResourceItem resourceItem = (ResourceItem) obj;

        Objects.requireNonNull(repository);
        // A null item means nothing was found, so the 404 exception fails the composed future.
        if (resourceItem == null) {
            throw MelodyException.newExceptionWithCode("NOT FOUND", 404);
        }
        Logger2.debug("DownloadRepository", "downloadPopupResource productId=" + productId + ", color=" + color);
        // For example, "popup_P1_5_night" with a non-empty dark url downloads the dark animation
        // and its dark hash. A night name without a dark url, or any name not ending in "night",
        // gets the normal animation.
        if (dirName.endsWith("night") && !TextUtils.isEmpty(resourceItem.getDarkAnimUrl())) {
            return repository.downloadRemoteFile(dirName, resourceItem.getDarkAnimUrl(), resourceItem.getDarkAnimSHA256(), null);
        }
        return repository.downloadRemoteFile(dirName, resourceItem.getAnimUrl(), resourceItem.getAnimSHA256(), null);
    }

    public PopupResourceDownloader(DressRepository repository, String productId, int color, String dirName) {
        this.repository = repository;
        this.productId = productId;
        this.color = color;
        this.dirName = dirName;
    }
}
