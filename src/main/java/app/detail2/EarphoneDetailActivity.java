/*
 * Abstract detail screen that, on creation and on retry, asynchronously fetches a product resource
 * and parses it into a ZenZipConfig before building its view. Subclasses supply initView, which
 * runs on the main thread only after a config is obtained. Otherwise the error state is set to 3.
 */
package app.detail2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import activity.ErrorStateActivity;
import app.executor.ThreadPools;
import app.utils.Logger2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenZipConfig;
import download.DownloadRepository;
import repository.gamesound.ResponseMapper;

import java.util.concurrent.CompletableFuture;

public abstract class EarphoneDetailActivity extends ErrorStateActivity {
    /** Read by the dispatchers only to have this class initialised. */
    public static final int DEFAULT_FLAG5 = 0;

    public CompletableFuture<ZenZipConfig> resourceFuture;

    public final void fetchResource(Intent intent) {
        // An unfinished fetch is kept rather than started twice, so retries made while loading do
        // nothing.
        if (resourceFuture != null && !resourceFuture.isDone()) {
            return;
        }
        String productId = intent.getStringExtra("product_id");
        String productColor = intent.getStringExtra("product_color");
        // The color extra must be a non-empty digit string because it is parsed to int; otherwise
        // nothing is fetched.
        if (TextUtils.isEmpty(productColor) || !TextUtils.isDigitsOnly(productColor)) {
            Logger2.warn(getLogTag(), "fetchResource, color: " + productColor + " invalid");
            return;
        }
        // 资源解析完成后在主线程回调
        resourceFuture = DownloadRepository.getInstance()
                .fetchResource(productId, Integer.parseInt(productColor), 5)
                .thenApplyAsync(ResponseMapper.parseZenZipConfig)
                .whenCompleteAsync((zenZipConfig, throwable) -> {
                    // A failed fetch or parse also arrives here with a null config, so both cases
                    // show error state 3.
                    if (zenZipConfig == null) {
                        setErrorState(3);
                        return;
                    }
                    // The icon id is written into the intent before initView reads its extras.
                    intent.putExtra("resIdAnimIcon", ((ZenZipConfig) zenZipConfig).getIconId());
                    setErrorState(1);
                    initView(intent != null ? intent.getExtras() : null);
                }, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        fetchResource(intent);
    }

    @Override
    public void onRetry() {
        fetchResource(getIntent());
    }

    public abstract void initView(Bundle savedInstanceState);
}
