/*
 * Pairs a settable listener with one handler shared by all requests and bound to the main looper
 * when the class is first loaded.
 */
package imageload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** A request for an image; its listener is handed the bitmap on the main thread. */
public class ImageRequest {
    /** Delivers loaded bitmaps on the main thread. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Listener listener;

    /** Told of the loaded bitmap. */
    public interface Listener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
