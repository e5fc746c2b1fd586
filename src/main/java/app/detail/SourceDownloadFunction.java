/*
 * Moves a freshly downloaded detail resource into app storage and records where it went. apply
 * names the target after the product id, color id and a SHA-256 hex digest of filePath, then
 * copies the download there. On a successful copy it stores the path on the detail as the model
 * file or the picture file, depending on supportModel. It then updates the detail through the
 * repository's DAO when one exists and reports the download. The downloaded file is deleted after
 * the copy attempt, and the same detail object is returned in either case.
 */
package app.detail;

import com.oplus.melody.model.db.DetailSourceDao;
import com.oplus.melody.model.db.DeviceResourceInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.Logger2;

import util.ToastUtils;

import app.track.AppTrackHelper;

public final class SourceDownloadFunction implements Function {
    public final DetailRepository2 repository;
    public final DeviceResourceInfo detail;
    public final String filePath;
    public final boolean supportModel;
    public final long startTime;

    public SourceDownloadFunction(DetailRepository2 detailRepository2, DeviceResourceInfo deviceResourceInfo, String string, boolean supportModel, long startTime) {
        this.repository = detailRepository2;
        this.detail = deviceResourceInfo;
        this.filePath = string;
        this.supportModel = supportModel;
        this.startTime = startTime;
    }

    @Override
    public final Object apply(Object object) {
        DetailRepository2 repository = this.repository;
        DeviceResourceInfo detail = this.detail;
        String filePath = this.filePath;
        boolean supportModel = this.supportModel;
        long startTime = this.startTime;
        File downloadedFile = (File) object;
        Objects.requireNonNull(repository);
        File filesDir = AppContext.context.getFilesDir();
        File sourceDir = new File(filesDir, "melody-model-detail");
        // detail is used without a null check, so a null detail throws here.
        String productId = detail.getProductId();
        int colorId = detail.getColorId();
        // Hashing the path gives a fixed-length, stable file name: the same filePath always maps
        // to the same target file.
        byte[] bytes = filePath.getBytes(StandardCharsets.UTF_8);
        String digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            digest = ToastUtils.toHexString(messageDigest.digest());
        } catch (Exception exception) {
            Logger2.warn("MelodyTextUtils", "toDigestString", exception);
            // When hashing fails, the digest falls back to an empty string and the copy still goes
            // ahead.
            digest = "";
        }
        // For example, product abc with color 2 gives melody-model-detail/abc_2/ followed by the
        // hex digest. Locale.ENGLISH keeps the color digits ASCII whatever the device locale is.
        String childPath = String.format(Locale.ENGLISH, "%s_%d/%s", productId, Integer.valueOf(colorId), digest);
        File file = new File(sourceDir, childPath);
        // After a failed copy the detail keeps its old paths and is neither saved nor tracked, but
        // it is still returned.
        if (FileUtils.copyFile(downloadedFile, file)) {
            if (supportModel) {
                detail.setModelFilePath(file.toString());
            } else {
                detail.setPicFilePath(file.toString());
            }
            Logger2.debug("DetailRepository", "downloadSource ok, time: " + (System.currentTimeMillis() - startTime) + ", supportModel: " + supportModel + ", filePath: " + file);
            DetailSourceDao detailSourceDao = repository.detailSourceDao;
            // With a null DAO nothing is persisted, and the new path exists only on the returned
            // object.
            if (detailSourceDao != null) {
                detailSourceDao.update(detail);
            }
            // The elapsed time runs from startTime to now in milliseconds: a start of 4000 with a
            // current time of 4600 reports 600.
            AppTrackHelper.trackDownloadRes("melody-model-detail", detail.getModelSize(), TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis() - startTime));
        }
        // Runs whether or not the copy succeeded, so the downloaded file is removed after either
        // outcome.
        FileUtils.delete(downloadedFile);
        return detail;
    }
}
