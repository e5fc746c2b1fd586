package com.oplus.melody.model.repository.obtatix

import android.os.Bundle
import android.os.Message
import app.executor.MessengerServerHelper
import app.lifecycle.LifecycleObserverBase
import app.utils.AppContext
import app.utils.JsonUtils
import com.google.gson.reflect.TypeToken
import com.oplus.melody.model.db.DressSeriesEntity
import com.oplus.melody.model.db.EntityDao
import com.oplus.melody.model.net.NetClient
import db.DressInfo
import db.ThemeSeries
import util.LocaleUtil
import java.util.concurrent.CompletableFuture

/**
 * The main process's side of the personal dresses (its logs say "ObtaTixRepository"): the stored
 * dresses and series that answer ObtaTixSource's messages. It answers the dress series list
 * (17020) and a series' dresses (17021), fetched from the content server and kept with the stored
 * series by ObtaTixSeriesFetcher and DressBySeriesLoader; the merged-lambda dispatchers read it
 * only to load the class before a lambda of it runs. The members that the product's whole dress
 * list (sellebex) calls are not written yet, so the other codes get the alive service's error reply.
 */
object ObtaTixConstants : LifecycleObserverBase() {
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
     * Reads the stored series before the first fetch is diffed against them. The database has no
     * series table yet, so nothing survives a restart and there is nothing to read: the thread is
     * never started, and joining it returns at once.
     */
    @JvmField
    val loadThread = Thread({}, "ObtaTixLoad")

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        return when (msg.what) {
            17020 -> MessengerServerHelper.replyWithFuture(
                msg, requestSeries(data.getString("arg1") ?: "", data.getInt("arg2"), data.getBoolean("arg3"))
            )
            17021 -> MessengerServerHelper.replyWithFuture(
                msg, requestDressBySeries(data.getString("arg1") ?: "", data.getInt("arg2"), data.getInt("arg3"), data.getBoolean("arg4"))
            )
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

    /** The series of the product in the colour as last fetched, or null. */
    fun getCachedSeries(color: Int, productId: String): DressSeriesDTO? = getSeriesDto(color, productId)

    /** Fills the dress data from the server's dress, its title under the language. */
    fun fillDressData(data: ObtaTixDTO.ObtaTixData, info: DressInfo, language: String) {
        data.themeId = info.themeIdentifier
        data.title = Bundle().apply { putString(language, info.title) }
        data.previewListImgUrl = info.previewListImgUrl
        data.materialType = info.materialType
        data.priority = info.priority
        data.tags = info.tags
        data.previewAnim = info.previewAnim
        data.previewAnimSHA256 = info.previewAnimSHA256
        data.tonePreviewUrl = info.previewToneUrl
        data.tonePreviewSHA256 = info.previewToneSHA256
    }

    /** Fetches the product's dress series in the current language and stores them. */
    fun requestSeries(productId: String, color: Int, force: Boolean): CompletableFuture<DressSeriesDTO> {
        val language = LocaleUtil.localeKey(AppContext.context)
        val fetcher = ObtaTixSeriesFetcher(color, productId, force, language)
        return NetClient.getInstance().fetchDressSeries(productId, color, language).thenApply { json ->
            fetcher(JsonUtils.fromJson<List<ThemeSeries>>(json, object : TypeToken<List<ThemeSeries>>() {}.type))
        }
    }

    /** The stored series of the product in the colour, or null when none is stored. */
    fun getSeriesDto(color: Int, productId: String): DressSeriesDTO? {
        val rows = entityDao.query(productId, color)
        if (rows.isEmpty()) {
            return null
        }
        val dto = DressSeriesDTO()
        dto.productId = productId
        dto.color = color
        rows.mapTo(dto.seriesList) { entity ->
            DressSeriesDTO.SeriesData().apply {
                primaryId = entity.primaryId
                id = entity.id
                identifyId = entity.identifyId
                seriesName = entity.seriesName ?: HashMap()
                summary = entity.summary ?: HashMap()
                priority = entity.priority
                themeCount = entity.themeCount
                bannerImgUrl = entity.bannerImgUrl
                createTime = entity.createTime
                updateTime = entity.updateTime
                bottomColor = entity.bottomColor
                themeIdList = entity.themeIdList
            }
        }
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

    /**
     * The stored series rows by primary id. The database has no series table yet, so the rows
     * are kept for the life of the main process; a row is given the next free primary id.
     */
    class SeriesStore : EntityDao<DressSeriesEntity>() {
        private val rows = LinkedHashMap<Int, DressSeriesEntity>()
        private var lastId = 0

        @Synchronized
        override fun insert(dto: List<DressSeriesEntity>): LongArray = LongArray(dto.size) { insert(dto[it]) }

        /** Stores the row, replacing the one with its primary id. */
        @Synchronized
        fun insert(entity: DressSeriesEntity): Long {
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
