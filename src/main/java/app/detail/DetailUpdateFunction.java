/*
 * Holds two steps of the device-detail pipeline, chosen by kind. Kind 0 works on a downloaded
 * archive for DetailRepository2: it parses the archive's config, resolves the detail image, and
 * writes product id, color id and picture path into the repository's detailCache. It then returns
 * the cached ControlCommand. Every other kind treats the owner as NoiseSelectArgs and checks
 * whether a DeviceResourceInfo needs a remote request. If it does, it asks the remote source
 * repository through reflection and merges the answer with SourceEntityMerger; if not, it returns
 * the given info as an already-completed future.
 */
package app.detail;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import java.io.File;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import app.utils.AppContext;
import app.utils.Logger2;

import ixsalin.FeatureFlags;

import app.executor.FragmentLoader;

import app.task.TypedArg;

import app.utils.AppConfig2;
import app.utils2.ZipConfigUtils;

import app.detail3.SourceEntityMerger;
import app.detail3.NoiseSelectArgs;

import app.model.banner.DeviceResourceConfig;

public final class DetailUpdateFunction implements Function {
    /**
     * Zero selects the archive-to-cache step; any other value selects the remote-request step.
     */
    public final int kind;
    /**
     * Cast to NoiseSelectArgs for nonzero kinds and to DetailRepository2 for kind 0. An owner of
     * the wrong type throws ClassCastException in apply.
     */
    public final Object owner;
    public final String productId;
    public final int colorId;

    public DetailUpdateFunction(Object object, String string, int colorId, int kind) {
        this.kind = kind;
        this.owner = object;
        this.productId = string;
        this.colorId = colorId;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            default: {
                NoiseSelectArgs viewModel = (NoiseSelectArgs) this.owner;
                String productId = this.productId;
                int colorId = this.colorId;
                DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) object;
                Objects.requireNonNull(viewModel);
                // A null detail also counts as needing a request, so a lookup with nothing stored
                // still goes to the remote source.
                if (deviceResourceInfo == null || deviceResourceInfo.needRequest()) {
                    // Taken before the remote call, so SourceEntityMerger receives the time the
                    // request started.
                    long currentTimeMillis = System.currentTimeMillis();
                    CompletableFuture completableFuture = null;
                    // All three gates must allow it (the third: the basic functions of the privacy
                    // statement are accepted). If any one refuses, the chain still continues
                    // with an empty Optional rather than failing.
                    if (!AppConfig2.isRestricted(AppContext.context) && MelodyDetailModelView.isModelSupported() && FeatureFlags.INSTANCE.isEnabled()) {
                        try {
                            // The remote source repository is looked up by reflection.
                            FragmentLoader fragmentLoader = FragmentLoader.load("com.oplus.melody.mydevices.detail.DetailSourceRepository");
                            // target gets a fresh instance from a second load of the same class,
                            // and the invoke below calls requestDetailSourceInfo on that target.
                            fragmentLoader.target = FragmentLoader.load("com.oplus.melody.mydevices.detail.DetailSourceRepository").create();

                            Object result = fragmentLoader.invoke("requestDetailSourceInfo", new TypedArg[]{new TypedArg(String.class, productId), new TypedArg(Integer.TYPE, Integer.valueOf(colorId))});
                            // A result that is not a future, including null, leaves
                            // completableFuture null, so the empty-Optional fallback below
                            // applies.
                            if (result instanceof CompletableFuture) {
                                // The completed value is mapped through
                                // DataMapperFunction.OPTIONAL_DB_ENTRY before it reaches the
                                // merger.
                                completableFuture = ((CompletableFuture) result).thenApply(DataMapperFunction.OPTIONAL_DB_ENTRY);
                            }
                        }
                        catch (Exception exception) {
                            // Failures while loading or calling the class are logged and
                            // swallowed, and the chain continues with an empty Optional.
                            Logger2.e("DetailMainViewModel", "requestRemoteSourceInfo, productId: " + productId + " colorId: " + colorId, exception);
                        }
                    }
                    if (completableFuture == null) {
                        completableFuture = CompletableFuture.completedFuture(Optional.empty());
                    }
                    // The merger receives the original detail, possibly null, along with the
                    // remote result. thenApply runs it once the future completes, which is
                    // immediately when the fallback future is used.
                    return completableFuture.thenApply(new SourceEntityMerger(deviceResourceInfo, productId, colorId, currentTimeMillis));
                }
                // No request is needed, so the stored detail is returned unchanged, wrapped in a
                // future so callers chain the same way on both paths.
                return CompletableFuture.completedFuture(deviceResourceInfo);
            }

            case 0: {
                DetailRepository2 repository = (DetailRepository2) this.owner;
                String productId = this.productId;
                int colorId = this.colorId;
                File file = (File) object;
                Objects.requireNonNull(repository);
                DeviceResourceConfig deviceResourceConfig = ZipConfigUtils.parseConfig(file, DeviceResourceConfig.class);
                Logger2.debug("DetailRepository", "updateDefaultSource.updateValue " + productId + " colorId=" + colorId + ", source:" + deviceResourceConfig);
                File picFile = common.CommonUtils.getResourceFile(AppContext.context, deviceResourceConfig.getDetailImageRes(), deviceResourceConfig.getRootPath());
                // The same key is used to read and to write, so an existing entry is updated in
                // place and keeps its other fields.
                ControlCommand controlCommandResult = repository.detailCache.get(DetailRepository2.cacheKey(productId, colorId));
                if (controlCommandResult == null) {
                    controlCommandResult = new ControlCommand();
                }
                controlCommandResult.setProductId(productId);
                controlCommandResult.setColorId(colorId);
                controlCommandResult.setPicFilePath(picFile.toString());
                repository.detailCache.put(DetailRepository2.cacheKey(productId, colorId), controlCommandResult);
                return controlCommandResult;
            }
        }
    }
}
