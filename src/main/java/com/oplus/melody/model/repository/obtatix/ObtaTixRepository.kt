/*
 * Implements ObtaTixSource by forwarding each call through MessengerClientHelper or
 * MessengerLiveData under a numeric message code. Arguments travel as a Bundle or string map under
 * the positional keys "arg1", "arg2" and so on. The receiver reads them by position, so their
 * order and types must stay in step with it. Plain commands call send and ignore the reply.
 * Downloads and list queries map the "value" entry of the CompletableFuture<Bundle?> returned by
 * send or listen. Synchronous lookups use queryValue with a string converter. The tone-state
 * LiveData is created once and shared, while the other observers are built fresh on each call.
 */
package com.oplus.melody.model.repository.obtatix

import android.os.Bundle
import androidx.lifecycle.LiveData
import app.utils.AppContext
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo
import com.oplus.melody.model.db.ObtaTixEntity
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import converter.StringMappers
import app.utils.JsonUtils
import mapper.BundleMappers
import app.executor.MessengerClientHelper
import app.executor.MessengerLiveData
import app.common2.LogHelper
import app.common2.StringUtils
import app.common.ToastUtils
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

object ObtaTixRepository : ObtaTixSource() {
    /**
     * Built on the first getToneState call with no arguments; every later caller gets this same
     * instance.
     */
    private val toneStateLazy = lazy {
        MessengerLiveData<ToneStateInfoDTO>(
            17013,
            null,
            BundleMappers.value()
        )
    }

    private val downloadTaskTable = ConcurrentHashMap<String, Any>()

    /**
     * The safe cast yields null for a null bundle, a missing "value" entry or a non-File value, so
     * the download futures can complete with null.
     */
    private fun Bundle?.extractFile(): File? {
        return this?.getSerializable("value") as? File
    }

    /**
     * Fire-and-forget: the future returned by send is not kept, so callers cannot wait for it.
     */
    override fun notifyDressChanged(productId: String, colorId: String) {
        MessengerClientHelper.send(
            17028,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", colorId)
            )
        )
    }

    override fun resetDressState() {
        MessengerClientHelper.send(17001, null)
    }

    override fun cancelDownload() {
        MessengerClientHelper.send(17017, null)
    }

    /**
     * Blocks for the reply and parses the returned JSON text into an ObtaTixEntity.
     */
    override fun getDressSeries(address: String): ObtaTixEntity? {
        return MessengerClientHelper.queryValue(
            AppContext.context,
            17003,
            mapOf(Pair("arg1", address)),
            Function { JsonUtils.fromJson(it, ObtaTixEntity::class.java) }
        )
    }

    /**
     * A null reply is turned into an empty string, so callers cannot tell "no data" from an empty
     * answer.
     */
    override fun getDressInfo(address: String): String {
        return MessengerClientHelper.queryValue(
            AppContext.context,
            17005,
            mapOf(Pair("arg1", address)),
            StringMappers.VALUE
        ) ?: ""
    }

    /**
     * Each call creates a separate LiveData tied to this address.
     */
    override fun getDressStatus(address: String): LiveData<String> {
        return MessengerLiveData(
            17022,
            ToastUtils.bundleOf(Pair("arg1", address)),
            BundleMappers.value()
        )
    }

    override fun observeCustomDress(
        productId: String,
        colorId: String
    ): LiveData<CustomDressDTO> {
        return MessengerLiveData(
            17027,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", colorId)
            ),
            BundleMappers.value()
        )
    }

    /**
     * Uses message code 17029 only, with no arguments or reply mapper.
     */
    override fun observeDressEnabled(): LiveData<Boolean> {
        return MessengerLiveData(17029)
    }

    override fun requestObtaTix(address: String) {
        MessengerClientHelper.send(
            17008,
            ToastUtils.bundleOf(Pair("arg1", address))
        )
    }

    override fun observeDressDownloaded(
        productId: String?,
        colorId: Int
    ): LiveData<Boolean> {
        return MessengerLiveData(
            17025,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", colorId)
            ),
            BundleMappers.value()
        )
    }

    /**
     * Progress reaches the callback through ZenModeCallback.wrap while the transfer runs.
     * Completion only logs the reply's "value" string, and the future then yields Unit.
     */
    override fun saveObtaTix(
        data: ObtaTixDTO.ObtaTixData,
        productId: String,
        color: Int,
        callback: ZenModeCallback?
    ): CompletableFuture<Unit> {
        return MessengerClientHelper.listen(
            17009,
            ToastUtils.bundleOf(
                Pair("arg1", data),
                Pair("arg2", productId),
                Pair("arg3", color)
            ),
            ZenModeCallback.wrap(callback)
        ).thenApply { bundle: Bundle? ->
            LogHelper.logWithString(
                StringUtils.newBuilder("getPopPersonalResource value="),
                bundle?.getString("value"),
                "ObtaTixRepository"
            )
        }
    }

    /**
     * Returns the File found under the reply's "value" key; the six arguments must keep the order
     * arg1 to arg6 shown here.
     */
    override fun downloadPersonalResource(
        productId: String,
        color: Int,
        fileName: String?,
        url: String?,
        checksum: String?,
        fileType: Int
    ): CompletableFuture<File> {
        return MessengerClientHelper.send(
            17010,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", color),
                Pair("arg3", fileName),
                Pair("arg4", url),
                Pair("arg5", checksum),
                Pair("arg6", fileType)
            )
        ).thenApply { bundle: Bundle? -> bundle.extractFile() }
    }

    override fun downloadDressPreview(
        productId: String,
        fileName: String?,
        url: String?,
        checksum: String?
    ): CompletableFuture<File> {
        return MessengerClientHelper.send(
            17011,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", fileName),
                Pair("arg3", url),
                Pair("arg4", checksum)
            )
        ).thenApply { bundle: Bundle? -> bundle.extractFile() }
    }

    /**
     * Unlike downloadDressPreview, this uses listen, so the wrapped callback gets progress updates
     * before the File arrives.
     */
    override fun downloadDressResource(
        productId: String,
        fileName: String?,
        url: String?,
        checksum: String?,
        callback: ZenModeCallback?
    ): CompletableFuture<File> {
        return MessengerClientHelper.listen(
            17012,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", fileName),
                Pair("arg3", url),
                Pair("arg4", checksum)
            ),
            ZenModeCallback.wrap(callback)
        ).thenApply { bundle: Bundle? -> bundle.extractFile() }
    }

    /**
     * Returns the shared lazily created instance instead of a new one, so all observers see the
     * same tone state.
     */
    override fun getToneState(): LiveData<ToneStateInfoDTO> {
        return toneStateLazy.value
    }

    /**
     * queryValue takes a string map, so the flags are sent as "true"/"false". The reply counts as
     * true only when it equals "true", ignoring case, so "TRUE" gives true. Any other text gives
     * false, and a null result also gives false.
     */
    override fun applyObtaTix(
        address: String,
        topic: String,
        isGroupScene: Boolean,
        isCustom: Boolean
    ): Boolean {
        return MessengerClientHelper.queryValue(
            AppContext.context,
            17004,
            mapOf(
                Pair("arg1", address),
                Pair("arg2", topic),
                Pair("arg3", isGroupScene.toString()),
                Pair("arg4", isCustom.toString())
            ),
            Function { it.toBoolean() }
        ) ?: false
    }

    override fun setAutoDownload(enable: Boolean) {
        MessengerClientHelper.send(
            17030,
            ToastUtils.bundleOf(Pair("arg1", enable))
        )
    }

    /**
     * The Boolean is sent as arg3 under the name seriesId as it stands.
     */
    override fun setDressSeriesState(
        productId: String,
        colorId: Int,
        seriesId: Boolean
    ) {
        MessengerClientHelper.send(
            17026,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", colorId),
                Pair("arg3", seriesId)
            )
        )
    }

    /**
     * The DTO comes from a Parcelable in the reply bundle, and the future yields null when the
     * bundle is null.
     */
    override fun getDressBySeries(
        productId: String,
        color: Int,
        seriesId: Int,
        force: Boolean
    ): CompletableFuture<DressBySeriesDTO> {
        return MessengerClientHelper.send(
            17021,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", color),
                Pair("arg3", seriesId),
                Pair("arg4", force)
            )
        ).thenApply { bundle: Bundle? ->
            bundle?.apply {
                // The bundle's class loader must be able to find DressBySeriesDTO before
                // getParcelable reads it. Otherwise unparcelling the reply cannot resolve the
                // class.
                classLoader = ObtaTixRepository.javaClass.classLoader
            }?.getParcelable<DressBySeriesDTO>("value")
        }
    }

    override fun getObtaTix(
        address: String,
        productId: String,
        color: Int,
        force: Boolean
    ): CompletableFuture<ObtaTixDTO> {
        return MessengerClientHelper.send(
            17007,
            ToastUtils.bundleOf(
                Pair("arg1", address),
                Pair("arg2", productId),
                Pair("arg3", color),
                Pair("arg4", force)
            )
        ).thenApply { bundle: Bundle? ->
            bundle?.apply {
                // Same as above: without this class loader ObtaTixDTO cannot be unparcelled
                // from the reply.
                classLoader = ObtaTixRepository.javaClass.classLoader
            }?.getParcelable<ObtaTixDTO>("value")
        }
    }

    override fun getDressSeriesList(
        productId: String,
        color: Int,
        force: Boolean
    ): CompletableFuture<DressSeriesDTO> {
        return MessengerClientHelper.send(
            17020,
            ToastUtils.bundleOf(
                Pair("arg1", productId),
                Pair("arg2", color),
                Pair("arg3", force)
            )
        ).thenApply { bundle: Bundle? ->
            bundle?.apply {
                // Set before reading for the same reason, here so DressSeriesDTO can be
                // unparcelled.
                classLoader = ObtaTixRepository.javaClass.classLoader
            }?.getParcelable<DressSeriesDTO>("value")
        }
    }

    /**
     * oldAddress may be null and is forwarded as-is.
     */
    override fun updateDressAddress(
        oldAddress: String?,
        address: String
    ) {
        MessengerClientHelper.send(
            17006,
            ToastUtils.bundleOf(
                Pair("arg1", oldAddress),
                Pair("arg2", address)
            )
        )
    }

    override fun removeDress(address: String) {
        MessengerClientHelper.send(
            17024,
            ToastUtils.bundleOf(Pair("arg1", address))
        )
    }

    /**
     * The upgrade start, progress and finish events each use their own message code and carry the
     * UpgradeStateInfo as arg1.
     */
    override fun notifyUpgradeStart(transferInfo: UpgradeStateInfo) {
        MessengerClientHelper.send(
            17016,
            ToastUtils.bundleOf(Pair("arg1", transferInfo))
        )
    }

    override fun notifyUpgradeProgress(transferInfo: UpgradeStateInfo) {
        MessengerClientHelper.send(
            17015,
            ToastUtils.bundleOf(Pair("arg1", transferInfo))
        )
    }

    override fun notifyUpgradeFinish(transferInfo: UpgradeStateInfo) {
        MessengerClientHelper.send(
            17014,
            ToastUtils.bundleOf(Pair("arg1", transferInfo))
        )
    }
}
