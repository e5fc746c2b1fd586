package com.oplus.melody.model.repository.obtatix

import android.os.Message
import app.executor.MessengerServerHelper
import app.lifecycle.LifecycleObserverBase
import app.utils.AppContext
import app.utils.JsonUtils
import com.google.gson.reflect.TypeToken
import com.oplus.melody.model.db.DressSeriesEntity
import com.oplus.melody.model.db.EntityDao
import com.oplus.melody.model.net.NetClient
import db.ThemeSeries
import util.LocaleUtil
import java.util.concurrent.CompletableFuture

/**
 * The main process's side of the personal dresses (its logs say "ObtaTixRepository"): the stored
 * dresses and series that answer ObtaTixSource's messages. It answers the dress series list
 * (17020), fetched from the content server and synced into the stored series by
 * ObtaTixSeriesFetcher; the merged-lambda dispatchers read it only to load the class before a
 * lambda of it runs. The members that the other dress loaders (DressBySeriesLoader, sellebex)
 * call are not written yet, so the other codes get the alive service's error reply.
 */
object ObtaTixConstants : LifecycleObserverBase() {
    /** This object, under the name that the Java dispatchers read. */
    @JvmField
    val instance: ObtaTixConstants = this

    /** The stored dress series. */
    @JvmField
    val entityDao = SeriesStore()

    /**
     * Reads the stored series before the first fetch is diffed against them. The database has no
     * series table yet, so nothing survives a restart and there is nothing to read.
     */
    @JvmField
    val loadThread = Thread({}, "ObtaTixLoad").apply { start() }

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        return when (msg.what) {
            17020 -> MessengerServerHelper.replyWithFuture(
                msg, requestSeries(data.getString("arg1") ?: "", data.getInt("arg2"), data.getBoolean("arg3"))
            )
            else -> false
        }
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
