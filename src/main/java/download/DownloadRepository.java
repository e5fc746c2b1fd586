/*
 * Gives one shared entry point for downloading earphone model resources into per-name folders
 * under the app's files directory. getInstance picks the implementation by process: the main
 * process gets DressRepository and any other process gets RemoteDownloadRepository. The final
 * methods only build a task id and a folder type from the product, its color-resolved version and
 * the resource type. They then hand these to the abstract downloadResource, and the concrete class
 * uses forceRefresh to decide whether a cached copy is reused.
 */
package download;

import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.common2.StringUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import app.utils.Logger2;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public abstract class DownloadRepository extends LifecycleObserverBase {
    /**
     * These are the types downloadAllResources walks in order. "popup" gets special handling
     * there, and the other two share one path.
     */
    public static final List<String> resourceTypes = Arrays.asList("popup", "function", "control");
    /**
     * Volatile, together with the second null check inside the lock, creates the lazy instance
     * once and makes it visible to all threads.
     */
    public static volatile DownloadRepository instance = null;

    public static DownloadRepository getInstance() {
        if (instance == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null) {
                    // The choice is made once, from the process of the first caller, and later
                    // calls return the same object.
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = new DressRepository();
                    } else {
                        instance = new RemoteDownloadRepository();
                    }
                }
            }
        }
        return instance;
    }

    public static File getModelDir(String name) {
        // For example, name "control_P1_5" resolves to the folder
        // melody-model-download/control_P1_5 inside the files dir.
        return new File(new File(AppContext.context.getFilesDir(), "melody-model-download"), name);
    }

    public final CompletableFuture<File> fetchResource(String productId, int color, int version) {
        // The version argument only feeds the folder type. The version in the task id is resolved
        // from the product and color instead.
        String dirName = StringUtils.buildType("fetch", version);
        int finalVersion = EarphoneHelper.resolveVersion(productId, color);
        // The task id joins the type, the product id and the resolved version with underscores.
        String taskId = String.format(Locale.ENGLISH, "%s_%s_%d", dirName, productId, finalVersion);
        return downloadResource(taskId, productId, finalVersion, dirName, false);
    }

    public final CompletableFuture<File> downloadControlResource(String productId, int color) {
        String dirName = "control";
        int version = EarphoneHelper.resolveVersion(productId, color);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. For example,
        // "control", "P1" and 5 give "control_P1_5".
        String taskId = String.format(Locale.ENGLISH, "%s_%s_%d", dirName, productId, version);
        return downloadResource(taskId, productId, version, dirName, true);
    }

    public final CompletableFuture<File> downloadPopupResource(String productId, int color) {
        // Picks the night or normal variant from the current theme and forces a refresh of only
        // that variant.
        if (Logger2.isNightMode(AppContext.context)) {
            return downloadNightPopupResource(productId, color, true);
        } else {
            return downloadNormalPopupResource(productId, color, true);
        }
    }

    public final CompletableFuture<File> downloadNightPopupResource(
            String productId, int color, boolean forceRefresh) {
        String dirName = "popup";
        int version = EarphoneHelper.resolveVersion(productId, color);
        // The "_night" and "_normal" suffixes give the two theme variants separate task ids, such
        // as "popup_P1_5_night" and "popup_P1_5_normal", while both keep the "popup" type.
        String taskId = String.format(Locale.ENGLISH, "%s_%s_%d_night", dirName, productId, version);
        return downloadResource(taskId, productId, version, dirName, forceRefresh);
    }

    public final CompletableFuture<File> downloadNormalPopupResource(
            String productId, int color, boolean forceRefresh) {
        String dirName = "popup";
        int version = EarphoneHelper.resolveVersion(productId, color);
        String taskId = String.format(Locale.ENGLISH, "%s_%s_%d_normal", dirName, productId, version);
        return downloadResource(taskId, productId, version, dirName, forceRefresh);
    }

    /**
     * Starts every download without a forced refresh and drops the returned futures, so it neither
     * waits for nor reports completion.
     */
    public final void downloadAllResources(String productId, int color) {
        for (String type : resourceTypes) {
            if (type.equals("popup")) {
                downloadNormalPopupResource(productId, color, false);
                // The night popup variant is requested only when isPopupSupported returns false.
                // The normal variant is requested in either case.
                if (!AppConfig2.isPopupSupported(AppContext.context)) {
                    downloadNightPopupResource(productId, color, false);
                }
            } else {
                int version = EarphoneHelper.resolveVersion(productId, color);
                String taskId = String.format(Locale.ENGLISH, "%s_%s_%d", type, productId, version);
                downloadResource(taskId, productId, version, type, false);
            }
        }
    }

    /**
     * Receives the task id, the product id, the resolved version, the resource type used as folder
     * type, and whether a cached copy must be refreshed.
     */
    public abstract CompletableFuture<File> downloadResource(String taskId, String productId, int version, String dirName, boolean forceRefresh);

    public abstract CompletableFuture<File> downloadDressFile(String name, String downloadUrl, String sha256);

    public abstract CompletableFuture<File> downloadZenModeResource(String name, String productId, String dressId, String downloadUrl, String sha256, ZenModeCallback callback);

    /**
     * Callers in this document pass a name, a download url and a SHA-256 as the first three
     * arguments, with a null callback.
     */
    public abstract CompletableFuture<File> downloadRemoteFile(String name, String productId, String dressId, ZenModeCallback callback);
}
