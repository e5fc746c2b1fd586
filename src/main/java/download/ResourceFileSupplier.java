/*
 * Supplies a File, with the work chosen by the constructor flag. Flags 0 and 1 run the same check.
 * They delete a downloaded folder only when a hash is stored for its key in the
 * "melody-model-download" preferences and the folder's current SHA-256 differs, so a folder
 * without a stored hash is kept. Any other flag crops the image in a MelodyCropActivity to its
 * crop size, saves it to the activity's output path and returns that file.
 */
package download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.utils.FileUtils;
import app.utils2.BleSupportChecker;
import com.oplus.melody.ui.widget.MelodyCropActivity;
import com.oplus.melody.ui.widget.MelodyCropImageView;

import java.io.File;
import java.util.function.Supplier;

public final class ResourceFileSupplier implements Supplier {
    public final int mFlag;
    public final Object mArg;

    public ResourceFileSupplier(Object arg, int flag) {
        this.mFlag = flag;
        this.mArg = arg;
    }

    @Override
    public final Object get() {
        switch (this.mFlag) {
            case 0: {
                String key = (String) this.mArg;
                File resourceDir = DownloadRepository.getModelDir(key);
                String storedSha = BleSupportChecker.getPreferences("melody-model-download").getString(key, null);
                // A null stored hash skips the comparison entirely. A stored hash that no longer
                // matches removes the folder, and the path is returned in both cases.
                if (storedSha != null && !TextUtils.equals(storedSha, FileUtils.getDigest(resourceDir, "SHA-256"))) {
                    FileUtils.delete(resourceDir);
                }
                return resourceDir;
            }
            case 1: {
                String key = (String) this.mArg;
                File resourceDir = DownloadRepository.getModelDir(key);
                String storedSha = BleSupportChecker.getPreferences("melody-model-download").getString(key, null);
                if (storedSha != null && !TextUtils.equals(storedSha, FileUtils.getDigest(resourceDir, "SHA-256"))) {
                    FileUtils.delete(resourceDir);
                }
                return resourceDir;
            }
            default: {
                MelodyCropActivity activity = (MelodyCropActivity) this.mArg;
                int i = MelodyCropActivity.REQUEST_CODE;

                MelodyCropImageView melodyCropImageView = activity.cropImageView;
                Bitmap croppedBitmap = melodyCropImageView.getCroppedBitmap(activity.cropWidth, activity.cropHeight);
                String outputPath = activity.outputPath;
                File file = new File(outputPath);
                FileUtils.saveBitmap(file, croppedBitmap);
                // The bitmap is recycled only after saveBitmap has written it, because recycling
                // earlier would leave nothing to save.
                croppedBitmap.recycle();
                return file;
            }
        }
    }
}
