/*
 * Works as one of two Function callbacks, picked by the constructor flag. Flag 0 takes the
 * ResourceInfo fetched for a resource and starts its download through DressRepository, using the
 * animation url for the "control" type. Any other flag handles a failed zen mode audio download by
 * reporting it to the callback and returning the stored file.
 */
package download;

import app.executor.MelodyException;
import app.utils.JsonUtils;
import app.utils.Logger2;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import db.ResourceInfo;

import java.io.File;
import java.util.Objects;
import java.util.function.Function;

public final class DownloadFallbackHandler implements Function {
    public final int mFlag;
    public final Object mA;
    public final String mB;
    public final Object mC;

    public DownloadFallbackHandler(Object a, String b, Object c, int flag) {
        this.mFlag = flag;
        this.mA = a;
        this.mB = b;
        this.mC = c;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mFlag) {
            case 0: {
                DressRepository repository = (DressRepository) this.mA;
                String name = this.mB;
                String type = (String) this.mC;
                ResourceInfo resourceInfo = (ResourceInfo) obj;

                Objects.requireNonNull(repository);
                // No info means the resource is unknown, so the 404 exception fails the chain
                // before any download starts.
                if (resourceInfo == null) {
                    throw MelodyException.newExceptionWithCode("NOT FOUND", 404);
                }
                Logger2.debug("DownloadRepository", "downloadSingleResourceFromNetwork " + name + " info=" + JsonUtils.toJson(resourceInfo));
                String url = resourceInfo.getUrl();
                // For example, type "control" downloads getAnimUrl() and "function" downloads
                // getUrl(). The SHA-256 comes from the same field either way.
                if ("control".equals(type)) {
                    url = resourceInfo.getAnimUrl();
                }
                return repository.downloadRemoteFile(name, url, resourceInfo.getSha256(), null);
            }
            default: {
                ZenModeCallback callback = (ZenModeCallback) this.mA;
                String name = this.mB;
                File file = (File) this.mC;
                Throwable th = (Throwable) obj;

                int i = ZenModeRepository2.ERROR_CODE;
                Logger2.error("ZenModeRepository", "downloadZenModeAudioResource", th);
                // The callback gets 0 and a message. The file is then returned instead of
                // rethrowing, so the stage using this function completes normally with that File.
                callback.onResult(name, 0, "Download zenmode audio bin file fail!");
                return file;
            }
        }
    }
}
