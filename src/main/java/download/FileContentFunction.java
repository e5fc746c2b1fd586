/*
 * Maps a future's result to something about one fixed file. Flag 0 yields the File itself, and any
 * other flag reads the whole file and decodes it as UTF-8 text.
 */
package download;

import app.utils.FileUtils;
import app.utils2.ZipConfigUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

public final class FileContentFunction implements Function {
    public final int mFlag;
    public final File mFile;

    public FileContentFunction(File file, int i) {
        this.mFlag = i;
        this.mFile = file;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mFlag) {
            case 0:
                // The incoming value is discarded, so a chain can switch from any result to this
                // file.
                return this.mFile;
            default:
                File file = this.mFile;
                Map<String, String> map = ZipConfigUtils.resourceCache;
                return new String(FileUtils.readBytes(file), StandardCharsets.UTF_8);
        }
    }
}
