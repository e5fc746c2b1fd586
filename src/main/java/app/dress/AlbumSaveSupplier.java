/*
 * Copies a picked album item from its content Uri into the dress cache directory and hands the
 * resulting File back from get(). For video items it then tries to write a video-only MP4 next to
 * it and returns that copy instead when the conversion produced a non-empty file. Fields are set
 * once in the constructor and read only inside get().
 */
package app.dress;

import android.net.Uri;

import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.Logger2;
import app.utils2.VideoTrackCopier;

import java.io.File;
import java.util.Objects;
import java.util.function.Supplier;

public final class AlbumSaveSupplier implements Supplier {
    public final DressViewModel owner;
    public final String type;
    public final Uri uri;

    public AlbumSaveSupplier(DressViewModel dressViewModel, String type, Uri uri) {
        this.owner = dressViewModel;
        this.type = type;
        this.uri = uri;
    }

    @Override
    public final Object get() {
        try {
            DressViewModel viewModel = this.owner;
            String mimeType = this.type;
            Uri uri = this.uri;
            // The cache file name is fixed apart from the extension derived from the MIME type, so
            // each save of the same type reuses one path, for example custom_dress_album plus the
            // extension for the given type.
            File file = new File(viewModel.getDressCacheDir(), "custom_dress_album" + MimeUtils.getExtensionForMimeType(mimeType));
            FileUtils.copyStream(AppContext.context.getContentResolver().openInputStream(uri), file);
            if (Objects.equals(MimeUtils.getMimeMajorType(mimeType), "video")) {
                File noAudioFile = new File(viewModel.getDressCacheDir(), "custom_dress_no_audio.mp4");
                // Removing the old output first makes the exists and length checks below describe
                // only this conversion, not a file left from an earlier save.
                if (noAudioFile.exists()) {
                    noAudioFile.delete();
                }
                boolean result = VideoTrackCopier.copyVideoTrack(file, noAudioFile);
                // If conversion reports failure or leaves a missing or zero-length file, the
                // original copy with audio is returned unchanged.
                if (result && noAudioFile.exists() && noAudioFile.length() > 0L) {
                    file = noAudioFile;
                }
                Logger2.debug("CustomDressViewModel", "saveAlbumTempFile convertNoAudioVideo result:" + result + " exist:" + noAudioFile.exists() + " length:" + noAudioFile.length());
            }
            return file;
        } catch (Throwable throwable) {
            // Checked exceptions, such as a failure to open the Uri stream, reach the caller of
            // get() unwrapped even though Supplier declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged, without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
