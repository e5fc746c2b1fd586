/*
 * Packages one detail-source request as a Runnable so it can be run later; run sends the stored
 * arguments through the shared OkHttpFinal instance.
 */
package app.detail4;

import com.oplus.melody.mydevices.detail.DetailSourceRepository;
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs;
import com.oplus.mydevices.sdk.devResource.core.OkHttpFinal;
import config.AppConfig2;

import java.util.concurrent.CompletableFuture;

public final class DetailSourceFetchTask implements Runnable {
    public final CompletableFuture future;
    public final OafAgs oafArgs;
    public final DetailSourceRepository repository;
    public final String productId;
    public final int sourceType;

    public DetailSourceFetchTask(DetailSourceRepository repository,
                                 OafAgs oafArgs, String productId,
                                 int sourceType, CompletableFuture future) {
        this.repository = repository;
        this.oafArgs = oafArgs;
        this.productId = productId;
        this.sourceType = sourceType;
        this.future = future;
    }

    @Override
    public final void run() {
        DetailSourceRepository detailSourceRepository = repository;
        // run returns without waiting; the callback gets the repository, product id, source type
        // and future to handle the reply, and the last argument tells the client whether this is a
        // non-release build.
        OkHttpFinal.Companion.getSInstance().request(oafArgs, new DetailSourceRepository.RequestCallback(detailSourceRepository, productId, sourceType, future), AppConfig2.getInstance().isNotRelease());
    }
}
