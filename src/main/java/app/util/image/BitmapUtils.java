package app.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * Decodes the file at the smallest power-of-two sample size that keeps the scaled pixel count
     * within maxPixels. For example, 4000x3000 with a limit of 4,000,000 gives size 2, which is
     * 2000x1500.
     */
    public static Bitmap decodeSampledBitmap(String path, long maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills in outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        long width = options.outWidth;
        long height = options.outHeight;
        // Grow the sample size until the scaled pixel count fits the limit
        while (true) {
            long divisor = sampleSize;
            long scaledWidth = width / divisor;
            // Uses integer division, so the sizes are rounded down. A maxPixels below 1 is only
            // met once the divisor exceeds a side.
            if (height / divisor * scaledWidth <= maxPixels) {
                break;
            }
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
