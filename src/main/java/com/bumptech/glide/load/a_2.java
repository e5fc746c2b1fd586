/*
 * Asks a list of image header parsers, in list order, for an orientation or image type, and
 * returns the first answer that is not the "unknown" value (-1 or UNKNOWN). The two stream methods
 * need mark and reset, so they wrap a stream that lacks them in a RecyclableBufferedInputStream
 * backed by the array pool. They mark up to 5242880 bytes (5 × 1024 × 1024) and reset after each
 * parser. The buffer method rewinds instead. A null input returns the unknown value without asking
 * any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        // Stays -1 and is returned when the list is empty or every parser reports -1.
        int orientation = -1;
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            // Only the wrapper is marked and reset after this, so the bytes it buffers come from
            // the caller's stream.
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // Every parser reads from the same stream, so each one is reset back to this mark.
        inputStream.mark(5242880);
        int size = list.size();
        int i = 0;
        // Example: with parsers [A, B], A gives -1, the stream is reset and B reads from the mark;
        // if B gives 6, the stream is reset again and 6 is returned.
        while (i < size) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int parsedOrientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                if (parsedOrientation != -1) {
                    return parsedOrientation;
                }
                i++;
            } finally {
                // The reset is in finally, so it also runs before an early return and when a
                // parser throws.
                inputStream.reset();
            }
        }
        return orientation;
    }

    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        int i = 0;
        while (i < size) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType imageType = imageHeaderParser.getType(inputStream);
                if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                    return imageType;
                }
                i++;
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * No mark is taken here, because rewind always moves the position back to 0.
     */
    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        int i = 0;
        while (i < size) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType imageTypeFromBuffer = imageHeaderParser.getType(byteBuffer);
                if (imageTypeFromBuffer != ImageHeaderParser.ImageType.UNKNOWN) {
                    return imageTypeFromBuffer;
                }
                i++;
            } finally {
                // Rewinding to 0 means each parser reads from the start of the buffer, even if the
                // caller passed it at a later position.
                byteBuffer.rewind();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
