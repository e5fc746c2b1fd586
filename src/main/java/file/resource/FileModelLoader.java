/*
 * Glide ResourceDecoder that accepts any source, casts it to File and wraps it unchanged in a
 * FileResource, ignoring the requested width, height and options.
 */
package file.resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileModelLoader implements ResourceDecoder {
    @Override // com.bumptech.glide.load.ResourceDecoder
    public boolean handles(Object obj, Options baseDao) {
        File file = (File) obj;
        // Always true; a non-File source fails the cast with ClassCastException.
        return true;
    }

    @Override // com.bumptech.glide.load.ResourceDecoder
    public Resource decode(Object obj, int i3, int i4, Options baseDao) {
        return new FileResource((File) obj);
    }
}
