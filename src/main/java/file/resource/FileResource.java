/*
 * Glide Resource that wraps an already existing File object instead of decoded data.
 */
package file.resource;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.util.Objects;

public class FileResource implements Resource {
    public final Object file;

    public FileResource(File file) {
        // A null file fails here with the message "Argument must not be null", so get() never
        // returns null.
        Objects.requireNonNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public Class getResourceClass() {
        // Uses the runtime class of the stored object, which is File or a subclass of it.
        return this.file.getClass();
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public final Object get() {
        return this.file;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public final int getSize() {
        // A fixed size of 1 counts each wrapped file as one unit in Glide's size accounting,
        // whatever its length on disk.
        return 1;
    }

    /**
     * Nothing to release, because only a reference is held.
     */
    @Override // com.bumptech.glide.load.engine.Resource
    public void recycle() {
    }
}
