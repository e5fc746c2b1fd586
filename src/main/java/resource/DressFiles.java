/*
 * Builds the file locations of pop-up dresses. Default dresses sit under DownloadRepository's
 * model directory and custom ones under the app's private files directory, and the paths a config
 * names resolve against the dress directory.
 */
package resource;

import app.model.banner.BannerModel;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.JsonUtils;

import download.DownloadRepository;

import java.io.File;

/**
 * The files of the pop-up dresses: the downloaded default dress of a product and colour, the
 * custom dresses, their config.json, and the files that a config names.
 */
public final class DressFiles {
    private DressFiles() {
    }

    /** The downloaded default dress, "popup_<product>_<colour>", else its "_normal" variant. */
    public static File getDefaultDressDir(String productId, String colorId) {
        File dir = DownloadRepository.getModelDir("popup_" + productId + "_" + colorId);
        // A plain file under the first name is skipped as well; the fallback is returned whether
        // or not it exists.
        if (!dir.exists() || dir.isFile()) {
            dir = DownloadRepository.getModelDir("popup_" + productId + "_" + colorId + "_normal");
        }
        return dir;
    }

    /** A custom dress made on the phone: files/custom-dress/popup-<product>-<colour>-<dress id>. */
    public static File getCustomDressDir(String productId, String colorId, String dressId) {
        // Only builds the path; nothing is created or checked on disk.
        return new File(new File(AppContext.context.getFilesDir(), "custom-dress"), "popup-" + productId + "-" + colorId + "-" + dressId);
    }

    /** The dress's config.json, or null when it is missing or does not parse. */
    public static BannerModel readConfig(File dir) {
        return JsonUtils.fromJson(FileUtils.readBytes(new File(dir, "config.json")), BannerModel.class);
    }

    /** A file that a config names, relative to the dress directory. */
    public static File resolveFile(File dir, String path) {
        // E.g. dir /d and path "img/a.png" give /d/img/a.png.
        return new File(dir, path);
    }
}
