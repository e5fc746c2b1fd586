/*
 * Decides, as a Function in a future chain, whether a resource folder on disk is usable or must be
 * fetched, with three cases chosen by the flag. Cases 0 and 1 receive the folder from an earlier
 * check step. If the folder is still a directory it comes back as a completed future. Otherwise a
 * network lookup is mapped and composed into a download, through PopupResourceDownloader for dress
 * info and DownloadFallbackHandler for popup info. The third case, built by the second
 * constructor, starts a themed dress animation download and reports the folder only if it already
 * exists.
 */
package download;

import android.text.TextUtils;

import app.utils.AppContext;
import app.utils.Logger2;
import com.oplus.melody.component.discovery.DiscoveryDialogViewModel;
import com.oplus.melody.model.db.ObtaTixEntity;
import com.oplus.melody.model.net.NetClient;

import java.io.File;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DressResourceChecker implements Function {
    public final int mFlag;
    public final Object mA;
    public final String mB;
    public final int mC;
    public final String mD;
    public final Object mE;

    public DressResourceChecker(DressRepository repository, String zipKey, String productId, int color, String type, int flag) {
        this.mFlag = flag;
        this.mA = repository;
        this.mB = zipKey;
        this.mD = productId;
        this.mC = color;
        this.mE = type;
    }

    /**
     * This constructor always sets flag 2, so only the default case handles it.
     */
    public DressResourceChecker(DiscoveryDialogViewModel viewModel, String productId, int colorId, String dress, ObtaTixEntity dressInfo) {
        this.mFlag = 2;
        this.mA = viewModel;
        this.mB = productId;
        this.mC = colorId;
        this.mD = dress;
        this.mE = dressInfo;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mFlag) {
            case 0: {
                DressRepository repository = (DressRepository) this.mA;
                String name = this.mB;
                String productId = this.mD;
                int color = this.mC;
                String dirName = (String) this.mE;
                File resourceFile = (File) obj;

                Objects.requireNonNull(repository);
                NetClient netClient = NetClient.getInstance();
                CompletableFuture future = netClient.fetchDressInfo(name, productId, color)
                        .thenApply(new com.oplus.melody.model.net.ResponseMapper(netClient, 2))
                        .thenCompose(new PopupResourceDownloader(repository, name, color, dirName));
                // An existing directory wins over the network result. The composed future is
                // returned only when the folder is missing.
                return resourceFile.isDirectory() ? CompletableFuture.completedFuture(resourceFile) : future;
            }
            case 1: {
                DressRepository repository = (DressRepository) this.mA;
                String zipKey = this.mB;
                String productId = this.mD;
                int color = this.mC;
                String type = (String) this.mE;
                File resourceFile = (File) obj;

                Objects.requireNonNull(repository);
                NetClient netClient = NetClient.getInstance();
                CompletableFuture future = netClient.fetchPopupInfo(type, productId, color)
                        .thenApply(new com.oplus.melody.model.net.ResponseMapper2(netClient, 2))
                        .thenCompose(new DownloadFallbackHandler(repository, zipKey, type, 0));
                return resourceFile.isDirectory() ? CompletableFuture.completedFuture(resourceFile) : future;
            }
            default: {
                DiscoveryDialogViewModel viewModel = (DiscoveryDialogViewModel) this.mA;
                String productId = this.mB;
                int colorId = this.mC;
                String themeId = this.mD;
                ObtaTixEntity dressEntity = (ObtaTixEntity) this.mE;
                String arg = (String) obj;

                Objects.requireNonNull(viewModel);
                // For example, product "P1", color 2 and theme "t" in night mode give
                // "popup-P1-2-t-night". Night mode is checked again below to choose the dark url.
                String themeMode = app.utils.Logger2.isNightMode(AppContext.context) ? "night" : "normal";
                String dirName = String.format(Locale.ENGLISH, "popup-%s-%d-%s-%s", productId, Integer.valueOf(colorId), themeId, themeMode);
                File resourceDir = DownloadRepository.getModelDir(dirName);
                if (dirName != null && dressEntity != null) {
                    Logger2.debug("DiscoveryDialogViewModel", "start checkDressResource, dirName = " + dirName + ";themeId = " + dressEntity.getThemeId());
                    String downloadUrl = dressEntity.getAnimUrl();
                    String sha256 = dressEntity.getAnimSHA256();
                    // Dark assets are used only in night mode and only when a dark url exists.
                    // Otherwise the normal url and its hash stay paired.
                    if (app.utils.Logger2.isNightMode(AppContext.context) && !TextUtils.isEmpty(dressEntity.getDarkAnimUrl())) {
                        downloadUrl = dressEntity.getDarkAnimUrl();
                        sha256 = dressEntity.getDarkAnimSHA256();
                    }
                    // The returned future is not kept, so this download runs on its own and does
                    // not change what this call returns.
                    DownloadRepository.getInstance().downloadDressFile(dirName, downloadUrl, sha256);
                }
                // Only a folder already on disk is reported through notifyDressReady. When the
                // folder is missing the method returns null.
                if (resourceDir.isDirectory()) {
                    return viewModel.notifyDressReady(CompletableFuture.completedFuture(resourceDir));
                }
                return null;
            }
        }
    }
}
