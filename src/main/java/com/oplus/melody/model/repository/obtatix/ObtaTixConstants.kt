package com.oplus.melody.model.repository.obtatix

import android.os.Bundle
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.executor.MessengerServerHelper
import app.utils.AppContext
import app.utils.JsonUtils
import app.utils.Logger2
import app.utils.PreferencesUtils
import com.google.gson.reflect.TypeToken
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo
import com.oplus.melody.model.db.DressSeriesEntity
import com.oplus.melody.model.db.EntityDao
import com.oplus.melody.model.db.ObtaTixEntity
import com.oplus.melody.model.net.NetClient
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import app.config2.ObjectCopier
import app.common.ToastUtils
import app.task.DtoMapper
import db.DressInfo
import db.DressItem
import db.ThemeSeries
import download.DownloadRepository
import resource.DressFiles
import sellebex.ObtaTixInfoUpdater
import util.LocaleUtil
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32

/**
 * The main process's side of the personal dresses (its logs say "ObtaTixRepository"), which also
 * answers the other processes' messages (their queries 17003 to 17005 come through the alive
 * provider): the product's dresses and dress series, fetched from the content server and kept by
 * theme, product and colour (ObtaTixInfoUpdater, ObtaTixSeriesFetcher, DressBySeriesLoader); the
 * pop-up dress set on each earphone, kept in the preferences; and the custom dresses made on the
 * phone (files/custom-dress). The merged-lambda dispatchers read `instance` only to load the class
 * before a lambda of it runs.
 */
object ObtaTixConstants : ObtaTixSource() {
    private const val TAG = "ObtaTixRepository"

    /** The pop-up dress that an earphone shows when none is set. */
    private const val DEFAULT_THEME = "1"

    /** This object, under the name that the Java dispatchers read. */
    @JvmField
    val instance: ObtaTixConstants = this

    /** The stored dress series. */
    @JvmField
    val entityDao = SeriesStore()

    /** The stored series, to which a series' dresses add their theme ids. */
    @JvmField
    val seriesDao = entityDao

    /**
     * Reads the stored series before the first fetch is diffed against them. The program's
     * database holds no series table here, so nothing survives a restart and there is nothing to
     * read: the thread is never started, and joining it returns at once.
     */
    @JvmField
    val loadThread = Thread({}, "ObtaTixLoad")

    /** The product dresses fetched, by [buildKey]. */
    private val entityMap = ConcurrentHashMap<String, ObtaTixEntity>()

    /** The last dress list of each product and colour fetched. */
    @Volatile
    private var obtaTixList: List<ObtaTixDTO?> = emptyList()

    /** The pop-up dress of each earphone, as it changes. */
    private val dressStatus = ConcurrentHashMap<String, MutableLiveData<String>>()

    /** The custom dresses of each product and colour, as they change. */
    private val customDresses = ConcurrentHashMap<String, MutableLiveData<CustomDressDTO>>()

    private val toneState = MutableLiveData<ToneStateInfoDTO>()

    /** The tone being set on an earphone (saveObtaTix), which cancelDownload stops. */
    @Volatile
    private var toneTransfer: CompletableFuture<*>? = null

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        return when (msg.what) {
            17001 -> {
                resetDressState()
                MessengerServerHelper.reply(msg, null)
            }
            17007 -> MessengerServerHelper.replyWithFuture(
                msg, getObtaTix(data.getString("arg1") ?: "", data.getString("arg2") ?: "", data.getInt("arg3"), data.getBoolean("arg4"))
            )
            17008 -> {
                requestObtaTix(data.getString("arg1") ?: "")
                MessengerServerHelper.reply(msg, null)
            }
            17011 -> MessengerServerHelper.replyWithFuture(
                msg, downloadDressPreview(data.getString("arg1") ?: "", data.getString("arg2"), data.getString("arg3"), data.getString("arg4"))
            )
            17013 -> MessengerServerHelper.startListen(msg, getToneState())
            17020 -> MessengerServerHelper.replyWithFuture(
                msg, requestSeries(data.getString("arg1") ?: "", data.getInt("arg2"), data.getBoolean("arg3"))
            )
            17021 -> MessengerServerHelper.replyWithFuture(
                msg, requestDressBySeries(data.getString("arg1") ?: "", data.getInt("arg2"), data.getInt("arg3"), data.getBoolean("arg4"))
            )
            17022 -> MessengerServerHelper.startListen(msg, getDressStatus(data.getString("arg1") ?: ""))
            17028 -> {
                notifyDressChanged(data.getString("arg1") ?: "", data.getString("arg2") ?: "")
                MessengerServerHelper.reply(msg, null)
            }
            else -> false
        }
    }

    /** Fetches the dresses of a series in the current language. */
    fun requestDressBySeries(productId: String, color: Int, seriesId: Int, force: Boolean): CompletableFuture<DressBySeriesDTO> {
        val language = LocaleUtil.localeKey(AppContext.context)
        val loader = DressBySeriesLoader(color, productId, seriesId, force, language)
        return NetClient.getInstance().fetchDressBySeries(productId, color, seriesId, language).thenApply { json ->
            loader(JsonUtils.fromJson<List<DressInfo>>(json, object : TypeToken<List<DressInfo>>() {}.type) ?: emptyList())
        }
    }

    override fun getDressBySeries(productId: String, color: Int, seriesId: Int, force: Boolean): CompletableFuture<DressBySeriesDTO> =
        requestDressBySeries(productId, color, seriesId, force)

    /** The series of the product in the colour as last fetched, or null. */
    fun getCachedSeries(color: Int, productId: String): DressSeriesDTO? = getSeriesDto(color, productId)

    /** Fills the dress data from the server's dress, its title under the language. */
    fun fillDressData(data: ObtaTixDTO.ObtaTixData, info: DressItem?, language: String) {
        val item = info ?: return
        data.themeId = item.themeIdentifier
        data.title = Bundle().apply { putString(language, item.title) }
        data.previewListImgUrl = item.previewListImgUrl
        data.materialType = item.materialType
        data.priority = item.priority
        data.tags = item.tags
        data.previewAnim = item.previewAnim
        data.previewAnimSHA256 = item.previewAnimSHA256
        data.tonePreviewUrl = item.previewToneUrl
        data.tonePreviewSHA256 = item.previewToneSHA256
    }

    /** Fetches the product's dress series in the current language and stores them. */
    fun requestSeries(productId: String, color: Int, force: Boolean): CompletableFuture<DressSeriesDTO> {
        val language = LocaleUtil.localeKey(AppContext.context)
        val fetcher = ObtaTixSeriesFetcher(color, productId, force, language)
        return NetClient.getInstance().fetchDressSeries(productId, color, language).thenApply { json ->
            fetcher(JsonUtils.fromJson<List<ThemeSeries>>(json, object : TypeToken<List<ThemeSeries>>() {}.type))
        }
    }

    override fun getDressSeriesList(productId: String, color: Int, force: Boolean): CompletableFuture<DressSeriesDTO> =
        requestSeries(productId, color, force)

    /** The stored series of the product in the colour, or null when none is stored. */
    fun getSeriesDto(color: Int, productId: String): DressSeriesDTO? {
        val rows = entityDao.query(productId, color)
        if (rows.isEmpty()) {
            return null
        }
        val dto = DressSeriesDTO()
        dto.productId = productId
        dto.color = color
        rows.mapTo(dto.seriesList) { ObjectCopier.copyOf(it, DressSeriesDTO.SeriesData::class.java) }
        return dto
    }

    /** A series row for the fetched series, with its name and summary under the language. */
    fun createSeriesEntity(language: String, productId: String, color: Int, series: ThemeSeries): DressSeriesEntity {
        return DressSeriesEntity().apply {
            mProductId = productId
            mColorId = color
            id = series.id ?: 0
            identifyId = series.identifyId
            seriesName = hashMapOf(language to (series.seriesName ?: ""))
            summary = hashMapOf(language to (series.summary ?: ""))
            priority = series.priority
            themeCount = series.themeCount
            bannerImgUrl = series.bannerImgUrl
            createTime = series.createTime
            updateTime = series.updateTime
            bottomColor = series.bottomColor
        }
    }

    /** Fetches the product's dresses in the current language and keeps them (ObtaTixInfoUpdater). */
    override fun getObtaTix(address: String, productId: String, color: Int, force: Boolean): CompletableFuture<ObtaTixDTO> {
        val language = LocaleUtil.localeKey(AppContext.context)
        val updater = ObtaTixInfoUpdater(productId, color, address, language)
        return NetClient.getInstance().fetchDressList(productId, color, language).thenApply { json ->
            updater(JsonUtils.fromJson<List<DressItem?>>(json, object : TypeToken<List<DressItem?>>() {}.type) ?: emptyList())
        }
    }

    /** Fetches the dresses of the earphone's product and colour, once its product is known. */
    override fun requestObtaTix(address: String) {
        val earphone = EarphoneRepository.getInstance().getEarphone(address) ?: return
        getObtaTix(address, earphone.productId ?: return, earphone.colorId, false).exceptionally { error ->
            Logger2.w(TAG, "requestObtaTix failed $error")
            null
        }
    }

    /** The fetched dresses by [buildKey]. */
    fun getEntityMap(): MutableMap<String, ObtaTixEntity> = entityMap

    fun buildKey(themeId: String?, productId: String?, colorId: Int): String = "${productId}_${colorId}_$themeId"

    /**
     * The dress table. The program's database holds none here: the fetched dresses are kept in
     * [getEntityMap] for the life of the main process, so there is no table to write.
     */
    fun getObtaTixDao(): EntityDao<ObtaTixEntity>? = null

    /** The preference telling whether the product in the colour got new dresses at the last fetch. */
    fun buildPreferenceKey(productId: String, colorId: Int): String = "personal_dress_new_${productId}_$colorId"

    fun setAddressFlag(productId: String, colorId: Int, flag: Boolean) {
        PreferencesUtils.getPreferences(AppContext.context).edit().putBoolean(buildPreferenceKey(productId, colorId), flag).apply()
    }

    fun getObtaTixList(): List<ObtaTixDTO?>? = obtaTixList

    fun setObtaTixList(list: List<ObtaTixDTO?>) {
        obtaTixList = list
    }

    /** The pop-up dress set on the earphone, or null when none is. */
    fun getPopTheme(address: String): String? =
        PreferencesUtils.getPreferences(AppContext.context).getString("personal_dress_$address", null)

    /**
     * Sets the pop-up dress of the earphone: a theme of the product's dresses, or the id of a custom
     * dress (files/custom-dress), where the pop-up finds it by its id.
     */
    fun updateDefaultTone(address: String, themeId: String, isCustom: Boolean) {
        Logger2.info(TAG, "setPopTheme ${Logger2.maskAddress(address)} $themeId custom=$isCustom")
        PreferencesUtils.getPreferences(AppContext.context).edit().putString("personal_dress_$address", themeId).apply()
        dressStatus[address]?.postValue(themeId)
    }

    /** The earphone went back to the default tone: its dress state is published again. */
    fun resetProduct(address: String) {
        dressStatus[address]?.postValue(getPopTheme(address))
    }

    /** Publishes the stored pop-up dress of each earphone again. */
    override fun resetDressState() {
        dressStatus.forEach { (address, status) -> status.postValue(getPopTheme(address)) }
    }

    /** Sets the pop-up dress of the earphone; the group-scene flag changes nothing here. */
    override fun applyObtaTix(address: String, topic: String, isGroupScene: Boolean, isCustom: Boolean): Boolean {
        updateDefaultTone(address, topic, isCustom)
        return true
    }

    override fun getDressInfo(address: String): String = getPopTheme(address) ?: ""

    override fun getDressStatus(address: String): LiveData<String> =
        dressStatus.computeIfAbsent(address) { MutableLiveData(getPopTheme(it)) }

    /** The fetched dress set as the earphone's pop-up, or null. */
    override fun getDressSeries(address: String): ObtaTixEntity? {
        val earphone = EarphoneRepository.getInstance().getEarphone(address) ?: return null
        return entityMap[buildKey(getPopTheme(address) ?: DEFAULT_THEME, earphone.productId, earphone.colorId)]
    }

    override fun observeCustomDress(productId: String, colorId: String): LiveData<CustomDressDTO> =
        customDresses.computeIfAbsent("${productId}_$colorId") { MutableLiveData(readCustomDresses(productId, colorId)) }

    /** A custom dress of the product and colour was made or deleted: its list is read again. */
    override fun notifyDressChanged(productId: String, colorId: String) {
        customDresses["${productId}_$colorId"]?.postValue(readCustomDresses(productId, colorId))
    }

    /** The custom dresses of the product and colour in files/custom-dress, each with its config. */
    private fun readCustomDresses(productId: String, colorId: String): CustomDressDTO {
        val dto = CustomDressDTO()
        dto.productId = productId
        dto.colorId = colorId
        val prefix = "popup-$productId-$colorId-"
        File(AppContext.context.filesDir, "custom-dress").listFiles()?.sortedBy { it.name }?.forEach { dir ->
            val config = if (dir.name.startsWith(prefix)) DressFiles.readConfig(dir) else null
            if (config != null) {
                val dress = CustomDressDTO.CustomDress()
                dress.dressId = dir.name.substring(prefix.length)
                dress.name = config.getName()
                dress.bgType = config.getBgType()
                dress.iconPath = config.getIcon()?.let { File(dir, it).absolutePath }
                dto.dressList.add(dress)
            }
        }
        return dto
    }

    /** The progress of a tone's transfer to the earphone. */
    override fun getToneState(): LiveData<ToneStateInfoDTO> = toneState

    /** Downloads a dress's preview animation, checked against its SHA-256. */
    override fun downloadDressPreview(productId: String, fileName: String?, url: String?, checksum: String?): CompletableFuture<File> =
        DownloadRepository.getInstance().downloadZenModeResource(productId, url, checksum, fileName, checksum, null)

    /**
     * Sets the dress's tone on the connected earphone of the product and colour: the tone's file,
     * fetched and checked against its SHA-256, is named to the earphone by its verify information
     * (the dress's theme as the tone's id, as the earphone lists its tones, the file's size and
     * CRC32), which the earphone takes as its tone. The transfer's start and end are published as
     * the tone state; a dress without a tone, or no such earphone, fails.
     */
    override fun saveObtaTix(data: ObtaTixDTO.ObtaTixData, productId: String, color: Int, callback: ZenModeCallback?): CompletableFuture<Unit> {
        val repository = EarphoneRepository.getInstance()
        val address = repository.addresses.firstOrNull { address ->
            repository.getEarphone(address)?.let { it.productId == productId && it.colorId == color && EarphoneHelper.isSppConnected(it) } == true
        }
        val tone = entityMap[buildKey(data.themeId, productId, color)]
        val toneId = data.themeId?.toIntOrNull()
        if (address == null || tone?.toneUrl == null || toneId == null) {
            return refused("saveObtaTix of ${data.themeId} (no tone or no earphone)")
        }
        notifyUpgradeStart(transferState(address, 1048585, 0))
        val transfer = DownloadRepository.getInstance().downloadZenModeResource(productId, tone.toneUrl, tone.toneSHA256, "tone-$toneId", tone.toneSHA256, callback)
            .thenCompose { file ->
                val crc = CRC32()
                crc.update(file.readBytes())
                repository.setCustomTone(address, ToneFileVerifyInformationDTO(toneId, file.length().toInt(), crc.value, data.themeId))
            }.handle { result, error ->
                // The transfer has ended (a failed download or command finishes with status 1): the
                // finish's observer calls cancelDownload, which must not cancel it.
                toneTransfer = null
                notifyUpgradeFinish(transferState(address, 1048587, result?.setCommandStatus ?: 1))
                if (error != null) throw error
            }
        toneTransfer = transfer
        return transfer
    }

    /** The state of a tone's transfer to the earphone, as the upgrade engine reports a transfer. */
    private fun transferState(address: String, state: Int, status: Int): UpgradeStateInfo {
        val info = UpgradeStateInfo()
        info.mAddress = address
        info.mUpgradeState = state
        info.mUpgradePercent = if (state == 1048587) 100 else 0
        info.mUpgradeFinishStatus = status
        return info
    }

    /** Stops the tone's transfer, if one runs. */
    override fun cancelDownload() {
        toneTransfer?.cancel(true)
    }

    /**
     * The tone state, set at once on the main thread, so that an apply started there observes its
     * own transfer and not the end of an earlier one.
     */
    override fun notifyUpgradeStart(transferInfo: UpgradeStateInfo) {
        ToastUtils.setValue(toneState, DtoMapper.MAPPER_7.apply(transferInfo) as ToneStateInfoDTO)
    }

    override fun notifyUpgradeProgress(transferInfo: UpgradeStateInfo) {
        ToastUtils.setValue(toneState, DtoMapper.MAPPER_7.apply(transferInfo) as ToneStateInfoDTO)
    }

    override fun notifyUpgradeFinish(transferInfo: UpgradeStateInfo) {
        ToastUtils.setValue(toneState, DtoMapper.MAPPER_7.apply(transferInfo) as ToneStateInfoDTO)
    }

    // The calls below are refused: no caller shows what they do. A refused download fails; the
    // others are logged.

    override fun downloadPersonalResource(productId: String, color: Int, fileName: String?, url: String?, checksum: String?, fileType: Int): CompletableFuture<File> =
        refused("downloadPersonalResource")

    override fun downloadDressResource(productId: String, fileName: String?, url: String?, checksum: String?, callback: ZenModeCallback?): CompletableFuture<File> =
        refused("downloadDressResource")

    override fun setAutoDownload(enable: Boolean) {
        refused<Unit>("setAutoDownload")
    }

    override fun setDressSeriesState(productId: String, colorId: Int, seriesId: Boolean) {
        refused<Unit>("setDressSeriesState")
    }

    override fun updateDressAddress(oldAddress: String?, address: String) {
        refused<Unit>("updateDressAddress")
    }

    override fun removeDress(address: String) {
        refused<Unit>("removeDress")
    }

    override fun observeDressEnabled(): LiveData<Boolean> = throw UnsupportedOperationException("$TAG.observeDressEnabled")

    override fun observeDressDownloaded(productId: String?, colorId: Int): LiveData<Boolean> =
        throw UnsupportedOperationException("$TAG.observeDressDownloaded")

    private fun <T> refused(call: String): CompletableFuture<T> {
        Logger2.w(TAG, "$call refused")
        return CompletableFuture.failedFuture(UnsupportedOperationException("$TAG.$call"))
    }

    /**
     * The stored series rows by primary id. The program's database holds no series table here, so
     * the rows are kept for the life of the main process; a row is given the next free primary id.
     */
    class SeriesStore : EntityDao<DressSeriesEntity>() {
        private val rows = LinkedHashMap<Int, DressSeriesEntity>()
        private var lastId = 0

        @Synchronized
        override fun insert(dto: List<DressSeriesEntity>): LongArray = LongArray(dto.size) { insert(dto[it]) }

        /** Stores the row, replacing the one with its primary id. */
        @Synchronized
        override fun insert(entity: DressSeriesEntity): Long {
            if (entity.primaryId == 0) {
                entity.primaryId = ++lastId
            }
            rows[entity.primaryId] = entity
            return entity.primaryId.toLong()
        }

        @Synchronized
        override fun update(dto: List<DressSeriesEntity>): Int =
            dto.count { entity -> rows.containsKey(entity.primaryId).also { if (it) rows[entity.primaryId] = entity } }

        @Synchronized
        override fun delete(dto: List<DressSeriesEntity>): Int = dto.count { rows.remove(it.primaryId) != null }

        @Synchronized
        fun query(productId: String, color: Int): List<DressSeriesEntity> =
            rows.values.filter { it.mProductId == productId && it.mColorId == color }
    }
}
