package file.resource;

import engine.Resource;

import java.io.File;
import java.util.Objects;

public class FileResource implements Resource {
    public final Object file;

    public FileResource(File file) {
        // Rejects null at construction, so get() and getResourceClass() never see a null file.
        Objects.requireNonNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override // engine.Resource
    public Class getResourceClass() {
        return this.file.getClass();
    }

    @Override // engine.Resource
    public final Object get() {
        return this.file;
    }

    @Override // engine.Resource
    public final int getSize() {
        return 1;
    }

    @Override // engine.Resource
    public void recycle() {
    }
}
