/*
 * Declares one interface for the dress features that works in any process. getInstance picks the
 * implementation anew on every call, so the same calls work in the main process and elsewhere.
 * Nearly every method is abstract and left to the two implementations. fetchTonePreview is the one
 * shared body and calls DownloadRepository directly in whichever process it runs. One-off loads
 * return a CompletableFuture, and values that keep changing come back as LiveData.
 */
package com.oplus.melody.model.repository.obtatix

import androidx.lifecycle.LiveData
import android.content.Context
import app.lifecycle.LifecycleObserverBase
import app.process.ProcessUtils
import app.utils.AppContext
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo
import com.oplus.melody.model.db.ObtaTixEntity
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import download.DownloadRepository
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * The personal dresses (pop-up themes and ear tones) of the products: their lists by series, the
 * dress set on each earphone, their downloads and the transfer of a tone to the earphone. Use
 * getInstance: the main process has ObtaTixConstants, which does the work; other processes have
 * ObtaTixRepository, whose calls go to it as messages 17001 to 17030.
 */
abstract class ObtaTixSource : LifecycleObserverBase() {
    companion object {
        @JvmStatic
        fun getInstance(): ObtaTixSource =
            if (ProcessUtils.isMainProcess(AppContext.context)) ObtaTixConstants else ObtaTixRepository
    }

    /**
     * Downloads the tone preview of the dress with this theme id, a file checked against its
     * SHA-256 (the detail page's tone preview, ClickRouter case 7). The context is the caller's.
     */
    fun fetchTonePreview(context: Context?, url: String, sha256: String, themeId: String): CompletableFuture<File> {
        // Runs in the calling process and does not pass through either implementation. The same
        // sha256 goes into two argument positions, and the resource kind is fixed to tone_preview.
        return DownloadRepository.getInstance().downloadZenModeResource(themeId, url, sha256, "tone_preview", sha256, null)
    }

    abstract fun notifyDressChanged(productId: String, colorId: String)

    abstract fun resetDressState()

    abstract fun cancelDownload()

    /** The stored dress of the earphone at this address, or null. */
    abstract fun getDressSeries(address: String): ObtaTixEntity?

    /** The id of the dress set on the earphone at this address; empty when none. */
    abstract fun getDressInfo(address: String): String

    /** The id of the dress set for this key, as it changes. */
    abstract fun getDressStatus(address: String): LiveData<String>

    abstract fun observeCustomDress(productId: String, colorId: String): LiveData<CustomDressDTO>

    abstract fun observeDressEnabled(): LiveData<Boolean>

    abstract fun requestObtaTix(address: String)

    /**
     * productId may be null here, unlike most other methods. The colour is an Int here, while
     * notifyDressChanged and observeCustomDress take it as a String.
     */
    abstract fun observeDressDownloaded(productId: String?, colorId: Int): LiveData<Boolean>

    /** Downloads and sends the dress to the earphone; the callback hears the progress. */
    abstract fun saveObtaTix(
        data: ObtaTixDTO.ObtaTixData,
        productId: String,
        color: Int,
        callback: ZenModeCallback?
    ): CompletableFuture<Unit>

    /**
     * Unlike downloadDressPreview, this download is keyed by colour as well and takes a numeric
     * file type.
     */
    abstract fun downloadPersonalResource(
        productId: String,
        color: Int,
        fileName: String?,
        url: String?,
        checksum: String?,
        fileType: Int
    ): CompletableFuture<File>

    abstract fun downloadDressPreview(
        productId: String,
        fileName: String?,
        url: String?,
        checksum: String?
    ): CompletableFuture<File>

    /**
     * Like saveObtaTix, this takes a ZenModeCallback for progress; null means no listener.
     */
    abstract fun downloadDressResource(
        productId: String,
        fileName: String?,
        url: String?,
        checksum: String?,
        callback: ZenModeCallback?
    ): CompletableFuture<File>

    /** The progress of the tone transfer to the earphone. */
    abstract fun getToneState(): LiveData<ToneStateInfoDTO>

    /** Sets the dress (theme id) of this key; true when it was set. */
    abstract fun applyObtaTix(address: String, topic: String, isGroupScene: Boolean, isCustom: Boolean): Boolean

    abstract fun setAutoDownload(enable: Boolean)

    abstract fun setDressSeriesState(productId: String, colorId: Int, seriesId: Boolean)

    abstract fun getDressBySeries(productId: String, color: Int, seriesId: Int, force: Boolean): CompletableFuture<DressBySeriesDTO>

    abstract fun getObtaTix(address: String, productId: String, color: Int, force: Boolean): CompletableFuture<ObtaTixDTO>

    abstract fun getDressSeriesList(productId: String, color: Int, force: Boolean): CompletableFuture<DressSeriesDTO>

    /** Moves the dresses stored under the old address to the new one. */
    abstract fun updateDressAddress(oldAddress: String?, address: String)

    abstract fun removeDress(address: String)

    abstract fun notifyUpgradeStart(transferInfo: UpgradeStateInfo)

    abstract fun notifyUpgradeProgress(transferInfo: UpgradeStateInfo)

    abstract fun notifyUpgradeFinish(transferInfo: UpgradeStateInfo)
}
