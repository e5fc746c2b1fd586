/*
 * Keeps the product whitelist: on first use it reads two local configs in parallel, keeps the one
 * with the higher version, drops unusable entries and publishes the result through a shared live
 * value, starting a server refresh along the way. refresh asks the server at most once per ten
 * minutes unless given a product id, downloads a list whose version changed, stores the file with
 * its SHA-256 hash, and publishes it through the same update path. Readers wait for the startup
 * merge; other processes reach it through message codes 4001 and 4002.
 */
package melody.whitelist

import android.os.Message
import androidx.lifecycle.LiveData
import app.config2.FilterConfig
import app.config2.ObjectCopier
import app.config2.ProductInfo
import repository.gamesound.ResponseMapper
import app.executor.MessengerServerHelper
import app.firmware.HolderFactory
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.FileUtils
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils2.BleSupportChecker
import com.oplus.melody.model.helper.WirelessSettingHelper
import com.oplus.melody.model.net.DownloadInfoParser
import com.oplus.melody.model.net.NetClient
import app.network2.ControlPresenter
import common.NetworkUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Function

/**
 * As a Kotlin object its init block runs once, on first access, so both local reads start then and
 * not earlier.
 */
internal object MainWhiteListRepository : WhiteListRepository() {
    private const val TAG = "WhitelistRepository"
    /**
     * 600000 ms, the least gap between two refreshes that carry no product id.
     */
    private val CACHE_DURATION_MILLIS: Long = TimeUnit.MINUTES.toMillis(10)
    /**
     * The single published config; updateContent compares each new config's version with its
     * current value.
     */
    @JvmField
    val whitelistLiveData = ControlPresenter<FilterConfig?>()

    /**
     * Completes once the merged config has gone through updateContent or the failure has been
     * logged.
     */
    private val whitelistFuture: CompletableFuture<*>
    /**
     * The server refresh in progress, null before the first request; it only serves to refuse
     * overlapping refreshes.
     */
    private var refreshFuture: CompletableFuture<*>? = null

    init {
        // supplyAsync is given no executor, so both reads run on the common fork-join pool.
        val innerWhitelist = CompletableFuture
                .supplyAsync { DefaultWhiteListLoader.INSTANCE.get() as FilterConfig? }

        val assetFileFuture = CompletableFuture
                .supplyAsync { RelatedHeadsetSupplier.DEFAULT_SOURCE.get() as FilterConfig? }

        // The newer of the two sources wins
        whitelistFuture = innerWhitelist.thenCombine(assetFileFuture) { content1: FilterConfig?, content2: FilterConfig? ->
            refresh()
            // Content2 wins only when it is non-null and either content1 is missing or content2
            // has a strictly higher versionCode; equal versions keep content1.
            if (content2 != null && (content1 == null || content1.versionCode < content2.versionCode)) {
                Logger2.debug(TAG, "<init>: use content2: ${content2.versionCode}")
                content2
            } else {
                // This branch also runs when both are null, passing null on; with versions 5 and
                // 7, content2 would have won above.
                Logger2.debug(TAG, "<init>: use content1: ${content1?.versionCode}")
                content1
            }
        }.thenApply {
            // Throws if both sources were null, so the failure reaches the exceptionally handler
            // instead of publishing a null config.
            updateContent(it!!)
        }.exceptionally(ResponseMapper.logWhitelistInitError as Function<Throwable, Unit>)
    }

    /**
     * Both the startup merge and a finished download end here; only a config with a strictly
     * higher version than the published one gets past the first check.
     */
    private fun updateContent(content: FilterConfig) {
        val oldContent = whitelistLiveData.value
        // A config is never replaced by an equal or older version, so a late local read cannot
        // overwrite a newer downloaded list.
        if (oldContent != null && oldContent.versionCode >= content.versionCode) {
            Logger2.info(TAG, "updateValueAndClearTask ver=${oldContent.versionCode}, ignore ${content.versionCode}")
            return
        }
        Logger2.important(TAG, "updateValueAndClearTask ver=${content.versionCode}")

        // An entry is kept when its minVersion is at most this value, so an entry needing 30 is
        // kept on 30 and dropped on 29.
        val androidVersion = AppConfig2.getAndroidVersion(AppContext.context)

        // A null list counts as empty, so the published config then holds an empty list, not null.
        val productList: List<ProductInfo> = content.whiteList.orEmpty()
        val productInfoList = ArrayList<ProductInfo>(productList.size)
        productList.forEach { product ->
            if (product != null &&
                    product.minVersion <= androidVersion &&
                    (!product.brand.equals("realme", ignoreCase = true) || AppConfig2.isRealmeSupported())) {
                productInfoList.add(product)
            }
        }

        // Mutates the passed config in place, replacing its list with the filtered one; entries
        // that are null, need a newer Android version, or are realme products on unsupported
        // devices are dropped.
        content.whiteList = productInfoList

        // With no previous config this is always true; otherwise it depends on FilterConfig's
        // equals.
        if (content != oldContent) {
            whitelistLiveData.update(content)
            // The stored query version defaults to 0, so with none stored any other version
            // notifies settings.
            val oldWhitelistVer = BleSupportChecker.getPreferences().getInt("settings_query_whitelist_version", 0)
            // Settings are notified only when the version differs from the one it last queried,
            // while Bluetooth is notified on every accepted change.
            if (oldWhitelistVer != content.versionCode) {
                WirelessSettingHelper.sendWhiteListChangedToSettings(AppContext.context)
            }
            WirelessSettingHelper.sendWhiteListChangedToBluetooth(AppContext.context)
        }
    }

    override fun getWhiteList(): List<ProductInfo?> {
        // Waits like getWhiteListData, and a null config or a null list gives an empty list.
        return getWhiteListData()?.whiteList.orEmpty()
    }

    override fun handleMessage(msg: Message): Boolean {
        // false leaves other codes to the caller; true marks the message handled.
        return when (msg.what) {
            4002 -> {
                // The reply below is sent at once with no payload and does not wait for the
                // refresh to finish.
                refresh()
                MessengerServerHelper.reply(msg, null)
                true
            }
            4001 -> {
                // The message and the live value go to startListen; no reply is sent from here.
                MessengerServerHelper.startListen(msg, whitelistLiveData)
                true
            }
            else -> false
        }
    }

    override fun getWhiteListData(): FilterConfig? {
        // Blocks the caller until the startup merge of the bundled and asset whitelists completes;
        // if that merge failed, the result is whatever logWhitelistInitError maps the failure to.
        return whitelistFuture.thenApply(ResponseMapper.getDressConfig).join() as FilterConfig?
    }

    override fun getWhiteListLiveData(): LiveData<FilterConfig?> {
        // Unlike the getters above, this returns at once without waiting for the startup merge.
        return whitelistLiveData
    }

    override fun refresh() {
        refresh(null)
    }

    /**
     * Refreshes the whitelist; with a product id (a nearby earbud's product that the list does not
     * name), at once, from the latest list that names the product.
     */
    fun refresh(productId: String?) {
        // Only one refresh may run at a time; a finished or never-started future lets a new one
        // begin.
        if (refreshFuture?.isDone == false) {
            Logger2.info(TAG, "refreshWhitelistIfNeeded: IGNORE refreshing")
            return
        }

        // These checks run in order and each returns before any request; none stores a timestamp,
        // so the next call tries again at once.
        if (AppConfig2.isOsIncompatible()) {
            Logger2.info(TAG, "refreshWhitelistIfNeeded: IGNORE OS incompatible")
            return
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            Logger2.info(TAG, "refreshWhitelistIfNeeded: IGNORE no network")
            return
        }

        if (!BleSupportChecker.isBasicFunctionsAccepted()) {
            Logger2.info(TAG, "refreshWhitelistIfNeeded: IGNORE not accepted")
            return
        }

        // With no stored timestamp the default of 0 makes the cache already expired, so the first
        // refresh always requests.
        val expireTimestamp =
            BleSupportChecker.getPreferences().getLong("whitelistTimestamp", 0) + CACHE_DURATION_MILLIS
        // Negative once the cache has expired: a stored time T and a current time of T plus 11
        // minutes gives minus one minute, so a request starts.
        val leftExpireTime = expireTimestamp - System.currentTimeMillis()

        // 10min不更新
        if (productId == null && leftExpireTime > 0) {
            // The plus one rounds the whole-minute truncation up, so 30 seconds left reports 1
            // minute.
            Logger2.info(TAG, "refreshWhitelistIfNeeded: IGNORE try again in ${(TimeUnit.MILLISECONDS.toMinutes(leftExpireTime) + 1)} minutes")
            return
        }

        // Reached when the cache has expired or a product id was given; a product id skips only
        // the time check.
        Logger2.info(TAG, "refreshWhitelistIfNeeded: request start")
        val client = NetClient.getInstance()
        // Parsing runs through DownloadInfoParser, then either the download or the time record; a
        // failure anywhere goes to the logging handler, and the future is done either way, so the
        // next refresh may start.
        refreshFuture = client.requestWhitelist(productId).thenApply(DownloadInfoParser(client, 0)).thenCompose {
            // Downloads only when the server reports a URL and a version different from the last
            // stored one; otherwise only the check time is recorded.
            if (it != null && it.downloadUrl != null && it.version != BleSupportChecker.getPreferences().getLong("whitelistVersionLong", 0L)) {
                Logger2.info(TAG, "refreshWhitelistIfNeeded: download start ${it.version}")
                // thenCompose waits for this future, so refreshFuture stays unfinished until the
                // file has been handled and deleted.
                NetClient.getInstance().download(it.downloadUrl, null, null, null).thenAccept { file ->
                    readLocalFile(file, isHashChecked = false)?.let { content ->
                        val destFile = getLocalFile()
                        // Config, hash, timestamp and version are stored only after the copy
                        // succeeds, so the stored hash always matches the file on disk.
                        if (FileUtils.copyFile(file, destFile)) {
                            // updateContent may ignore a config that is not newer than the
                            // published one, yet the hash, time and version below are stored
                            // either way.
                            updateContent(content)
                            BleSupportChecker.getPreferences().edit()
                                .putString("whitelistHash", FileUtils.getDigest(destFile, "SHA-256"))
                                .putLong("whitelistTimestamp", System.currentTimeMillis())
                                .putLong("whitelistVersionLong", it.version)
                                .apply()
                        }
                    }
                    // The temporary download is deleted whether or not parsing or copying
                    // succeeded.
                    FileUtils.delete(file)
                }
            } else {
                Logger2.info(TAG, "refreshWhitelistIfNeeded: not modified ver=${it?.version}")
                // Only the time is stored, restarting the ten-minute gap while the stored version
                // and hash stay as they were.
                BleSupportChecker.getPreferences().edit()
                    .putLong("whitelistTimestamp", System.currentTimeMillis())
                    .apply()
                // A completed future matches the type of the download branch and ends the chain at
                // once.
                CompletableFuture.completedFuture(null)
            }
        }.exceptionally(HolderFactory.logRefreshError as Function<Throwable, Void?>)
    }

    /**
     * The path sits under the app's files directory; this function creates neither the directory
     * nor the file.
     */
    fun getLocalFile() = File(AppContext.context.filesDir, "melody-model-whitelist/whitelist.json")

    fun readLocalFile(file: File?, isHashChecked: Boolean): FilterConfig? {
        if (file == null) {
            return null
        }
        // A download passes false because its hash is stored only after the copy; with false the
        // file is read as is.
        if (isHashChecked) {
            val hash = BleSupportChecker.getPreferences().getString("whitelistHash", null)
            // A missing stored hash or a mismatch rejects the file, so a file written without
            // recording its hash is never used.
            if (hash == null || hash != FileUtils.getDigest(file, "SHA-256")) {
                return null
            }
        }
        return file.readLocalFileCompatWhiteListContent().also {
            Logger2.debug(TAG, "readLocalFileCompatWhiteListContent: ver=${it?.versionCode}")
        }
    }

    private fun File.readLocalFileCompatWhiteListContent(): FilterConfig? {
        // Bytes that cannot be read give null before any parse.
        val data = FileUtils.readBytes(this) ?: return null

        // Only this package reads the compat fields first, falling back to the plain format when
        // the compat list is null or empty.
        return if ("com.heytap.headset" == AppContext.context.packageName) {
            val compatContent = JsonUtils.fromJson(data, CompatWhiteListConfig::class.java)
            if (compatContent != null && !compatContent.compatWhiteList.isNullOrEmpty()) {
                // Only these four fields are taken from the compat format; every other field keeps
                // FilterConfig's default.
                FilterConfig().apply {
                    feedbackSite = compatContent.compatFeedbackSite
                    caseNumSite = compatContent.compatCaseNumSite
                    versionCode = compatContent.compatVersionCode
                    whiteList = compatContent.compatWhiteList
                }
            } else {
                JsonUtils.fromJson(data, FilterConfig::class.java)
            }
        } else {
            JsonUtils.fromJson(data, FilterConfig::class.java)
        }
    }

    // Adds a copy of each entry under every former name that differs from its current name
    fun copyWithFormerNames(contentDO: FilterConfig?): FilterConfig? {
        if (contentDO == null) {
            return contentDO
        }
        // The config is copied first so its other fields match; its list is then replaced by a new
        // one.
        val copy: FilterConfig = ObjectCopier.copyOf(contentDO, FilterConfig::class.java)
        // Copies the list so the added renamed entries do not change the caller's config.
        copy.whiteList = ArrayList(contentDO.whiteList)
        // Iterates the input's list, not the copy, so entries added below are never scanned for
        // former names themselves.
        contentDO.whiteList?.forEach { item ->
            item.formerNames?.forEach { formerName ->
                if (formerName != item.name) {
                    val renamed: ProductInfo = ObjectCopier.copyOf(item, ProductInfo::class.java)
                    renamed.name = formerName
                    Logger2.verbose(TAG, "updateWhiteListFormerName: ${renamed.name}", null)
                    copy.whiteList?.add(renamed)
                }
            }
        }
        return copy
    }

}
