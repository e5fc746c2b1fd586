/*
 * Implements the download repository for processes other than the main one. Each call packs its
 * arguments into a Bundle and passes it to MessengerClientHelper under a fixed request code. The
 * arguments go in order under the keys "arg1" onward, and the reply is mapped back to a File by a
 * shared mapping function. The keys and value types written here are what the receiving side reads
 * for each request code.
 */
package download;

import android.os.Bundle;
import android.os.Handler;

import app.executor.MessengerClientHelper;
import app.init.CompactnessFunctions;
import holder.ItemHolderCallback;
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public final class RemoteDownloadRepository extends DownloadRepository {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public CompletableFuture<File> downloadDressFile(String name, String downloadUrl, String sha256) {
        Bundle bundle = ItemHolderCallback.bundleOf1AND2("arg1", name, "arg2", downloadUrl);
        bundle.putString("arg3", sha256);
        // Request code 7005 carries a dress file download as name, url and hash.
        return MessengerClientHelper.INSTANCE.send(7005, bundle)
                .thenApply(HealthDispatchFunction.KB_FILE_READER_19);
    }

    @Override
    public CompletableFuture<File> downloadZenModeResource(String name, String productId, String dressId, String downloadUrl, String sha256, ZenModeCallback callback) {
        Bundle bundle = ItemHolderCallback.bundleOf1AND2("arg1", name, "arg2", productId);
        bundle.putString("arg3", dressId);
        bundle.putString("arg4", downloadUrl);
        bundle.putString("arg5", sha256);
        // Request code 7003 carries name, product, dress id, url and hash as arg1 to arg5.
        return MessengerClientHelper.INSTANCE.send(7003, bundle)
                .thenApply(HealthValueMapper.GET_SERIALIZED_FILE);
    }

    @Override
    public CompletableFuture<File> downloadRemoteFile(String name, String productId, String dressId, ZenModeCallback callback) {
        Bundle bundle = ItemHolderCallback.bundleOf1AND2("arg1", name, "arg2", productId);
        bundle.putString("arg3", dressId);
        Handler.Callback handlerCallback = ZenModeCallback.wrap(callback);
        // This call uses listen rather than send, with a Handler.Callback built from the given
        // callback.
        return MessengerClientHelper.INSTANCE.listen(7001, bundle, handlerCallback)
                .thenApply(HealthDispatchFunction.KB_FILE_READER_18);
    }

    @Override
    public CompletableFuture<File> downloadResource(String taskId, String productId, int version, String dirName, boolean forceRefresh) {
        Bundle bundle = ItemHolderCallback.bundleOf1AND2("arg1", taskId, "arg2", productId);
        bundle.putInt("arg3", version);
        bundle.putString("arg4", dirName);
        // forceRefresh travels as a boolean and the version as an int, so the reader must use the
        // matching typed Bundle getters.
        bundle.putBoolean("arg5", forceRefresh);
        return MessengerClientHelper.INSTANCE.send(7004, bundle)
                .thenApply(CompactnessFunctions.MAPPER_13);
    }
}
