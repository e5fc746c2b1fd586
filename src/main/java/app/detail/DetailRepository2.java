/*
 * Resolves device resource details from three sources: an in-memory map of ControlCommand keyed by
 * product and colour, a database DAO, and downloads through DownloadRepository or NetClient.
 * Asynchronous work runs in CompletableFutures whose steps are small function objects built with
 * this repository, so they can reach detailCache and detailSourceDao. handleMessage sends incoming
 * Messages by code to the same methods and replies with the resulting future, so a Messenger
 * client can drive the repository.
 */
package app.detail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.executor.MessengerServerHelper;
import app.renmezo.DispatchFunction;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;

import com.oplus.melody.component.discovery.ConfigFunction;
import com.oplus.melody.component.discovery.DiscoveryResultFunction;
import com.oplus.melody.model.db.DetailSourceDao;
import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.model.net.NetClient;

import download.DownloadRepository;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class DetailRepository2 extends DetailRepository {
    public static final int DEFAULT_TYPE;

    /**
     * Shared with DetailSupplier and written from supplyAsync tasks on the common pool, so it must
     * stay a concurrent map.
     */
    public final Map<String, ControlCommand> detailCache = new ConcurrentHashMap<>();

    /**
     * Stays null when the database instance is unavailable; every DAO access in this class and in
     * QueryByIdSupplier checks for null first.
     */
    public DetailSourceDao detailSourceDao = null;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * For example, ("P1", 3) gives "P1&3". Locale.ENGLISH keeps the %d digits in ASCII whatever
     * the device locale is, and a null productId formats as "null".
     */
    public static String cacheKey(String productId, int i) {
        return String.format(Locale.ENGLISH, "%s&%d", productId, Integer.valueOf(i));
    }

    public DetailRepository2() {
        MelodyDatabase instance = MelodyDatabase.getInstance(AppContext.context);
        if (instance != null) {
            this.detailSourceDao = instance.getDetailSourceDao();
        }
    }

    @Override
    public CompletableFuture<DeviceResourceInfo> requestDetail(DeviceResourceInfo entity, String str, int i) {
        // The start time is captured before the download begins and passed to
        // DefaultSourceDownloadFunction with the entity. A failed download is replaced by the
        // result of DispatchFunction(entity, 1).
        long currentTimeMillis = System.currentTimeMillis();
        return DownloadRepository.getInstance().downloadControlResource(str, i).thenApply(new DefaultSourceDownloadFunction(this, entity, str, i, currentTimeMillis)).exceptionally(new DispatchFunction(entity, 1));
    }

    @Override
    public CompletableFuture<DeviceResourceInfo> updateSupportModel(DeviceResourceInfo entity, boolean supportModel) {
        // Returns the entity unchanged, with no download, when there is nothing to fetch (null
        // entity or empty URL for this variant) or when the target file already exists. Repeated
        // calls therefore do not download again.
        if (entity == null || TextUtils.isEmpty(entity.getUrl(supportModel))) {
            Logger2.error("DetailRepository", "downloadSource, entity or url is null. supportModel: " + supportModel);
            return CompletableFuture.completedFuture(entity);
        } else if (FileUtils.exists(entity.getFilePath(supportModel))) {
            StringBuilder sb = new StringBuilder();
            sb.append("downloadSource, file exists. supportModel: ");
            sb.append(supportModel);
            sb.append(", path: ");
            sb.append(entity.getFilePath(supportModel));
            Logger2.debug("DetailRepository", sb.toString());
            return CompletableFuture.completedFuture(entity);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String fullManualUrl = entity.getFullManualUrl(supportModel);
            String md5 = entity.getMd5(supportModel);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("downloadSource, supportModel: ");
            sb2.append(supportModel);
            sb2.append(", file: ");
            sb2.append(fullManualUrl);
            Logger2.debug("DetailRepository", sb2.toString());
            // The download is checked against the entity's md5 for the chosen variant with the
            // "MD5" algorithm name. Success goes to SourceDownloadFunction and failure to
            // DiscoveryResultFunction.
            return NetClient.getInstance().downloadFile(fullManualUrl, md5, "MD5", null).thenApply(new SourceDownloadFunction(this, entity, fullManualUrl, supportModel, currentTimeMillis)).exceptionally(new DiscoveryResultFunction(entity, 1));
        }
    }
    @Override
    public ControlCommand getCachedDetail(String productId, int colorId) {
      // Returns null on a miss; DetailSupplier kind 0 adds entries under the same key format.
      return detailCache.get(cacheKey(productId, colorId));
    }

    @Override
    public CompletableFuture<DeviceResourceInfo> fetchDetail(String str, int i) {
        // The DAO lookup runs on the common pool. The future completes with the first matching
        // row, or null.
        return CompletableFuture.supplyAsync(new QueryByIdSupplier(this, str, i));
    }

    @Override
    public CompletableFuture<ControlCommand> fetchDetailSource(String str, int i) {
        // After the control resource downloads, DetailUpdateFunction builds the ControlCommand on
        // another thread. On failure, ConfigFunction gets the same product and colour.
        return DownloadRepository.getInstance().downloadControlResource(str, i).thenApplyAsync(new DetailUpdateFunction(this, str, i, 0)).exceptionally(new ConfigFunction(this, str, i, 1));
    }

    @Override
    public CompletableFuture<ControlCommand> prepareSource(DeviceResourceInfo entity) {
        return CompletableFuture.supplyAsync(new DetailSupplier(this, entity, 0));
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 11002:
                DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo) JsonUtils.fromJson(data.getString("arg1"), DeviceResourceInfo.class);
                if (!(deviceResourceInfo == null || this.detailSourceDao == null)) {
                    this.detailSourceDao.insertOrUpdate(deviceResourceInfo);
                }
                // Replies with null even when nothing was saved because the JSON failed to parse
                // or no DAO exists.
                MessengerServerHelper.INSTANCE.reply(message, null);
                return true;
            case 11003:
                MessengerServerHelper.INSTANCE.replyWithFuture(message, fetchDetailSource(data.getString("arg1"), data.getInt("arg2")));
                return true;
            case 11004:
                // Same work as prepareSource, but the entity is parsed from JSON first.
                MessengerServerHelper.INSTANCE.replyWithFuture(message, CompletableFuture.supplyAsync(new DetailSupplier(this, (DeviceResourceInfo) JsonUtils.fromJson(data.getString("arg1"), DeviceResourceInfo.class), 0)));
                return true;
            case 11005:
                MessengerServerHelper.INSTANCE.replyWithFuture(message, requestDetail((DeviceResourceInfo) JsonUtils.fromJson(data.getString("arg1"), DeviceResourceInfo.class), data.getString("arg2"), data.getInt("arg3")));
                return true;
            case 11006:
                MessengerServerHelper.INSTANCE.replyWithFuture(message, updateSupportModel((DeviceResourceInfo) JsonUtils.fromJson(data.getString("arg1"), DeviceResourceInfo.class), data.getBoolean("arg2")));
                return true;
            case 11007:
                // Same work as fetchDetail.
                MessengerServerHelper.INSTANCE.replyWithFuture(message, CompletableFuture.supplyAsync(new QueryByIdSupplier(this, data.getString("arg1"), data.getInt("arg2"))));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void saveDetail(DeviceResourceInfo entity) {
        if (entity != null && this.detailSourceDao != null) {
            this.detailSourceDao.insertOrUpdate(entity);
        }
    }
}
