/*
 * Builds the per-series dress result from locally cached series data and keeps the local series
 * table in step with it. When invoked with the requested dresses, it looks up the cached series
 * for this product and colour, saves a copy of that series carrying the requested theme ids, and
 * then maps each requested dress into a DressBySeriesDTO entry. The dress entries are produced
 * whether or not the series was found in the cache.
 */
package com.oplus.melody.model.repository.obtatix

import com.oplus.melody.model.db.DressSeriesEntity
import db.DressInfo
import app.common2.LogHelper
import app.common2.StringUtils

/**
 * Stores the cached series data together with the requested theme ids and
 * converts the requested dresses into a [DressBySeriesDTO].
 */
class DressBySeriesLoader(
    private val color: Int,
    private val productId: String,
    private val seriesId: Int,
    private val force: Boolean,
    private val language: String
) : (List<DressInfo>) -> DressBySeriesDTO {
    /**
     * Steps run in a fixed order: cache lookup, log, optional database write, then building the
     * result, so the database write has already been issued by the time the DTO is returned.
     */
    override fun invoke(requestDressList: List<DressInfo>): DressBySeriesDTO {
        val seriesDTO = ObtaTixConstants.getCachedSeries(color, productId)
        // A missing cache or an unknown series id both give null; if several series share the id,
        // the first one in the list is used.
        val seriesData = seriesDTO?.seriesList?.find { it.id == seriesId }
        // The missing-series check is passed as the flag after the "cacheSeriesData null:" label;
        // force is only reported here and does not change the result.
        LogHelper.logWithFlag(
            StringUtils.newBuilder("requestDressBySeriesInfo productId:")
                .append(productId)
                .append(" color:")
                .append(color)
                .append(" seriesId:")
                .append(seriesId)
                .append(" force:")
                .append(force)
                .append(" language:")
                .append(language)
                .append(" themeIdList:")
                .append(requestDressList.map { it.themeIdentifier })
                .append(" cacheSeriesData null:"),
            seriesData == null,
            "ObtaTixRepository"
        )
        if (seriesData != null) {
            val entity = DressSeriesEntity().apply {
                primaryId = seriesData.primaryId
                mProductId = productId
                mColorId = color
                id = seriesData.id
                identifyId = seriesData.identifyId
                seriesName = seriesData.seriesName
                summary = seriesData.summary
                priority = seriesData.priority
                themeCount = seriesData.themeCount
                bannerImgUrl = seriesData.bannerImgUrl
                createTime = seriesData.createTime
                updateTime = seriesData.updateTime
                bottomColor = seriesData.bottomColor
                // Dresses without a theme id are stored as "-1", and the set drops duplicates, so
                // ids ["a", null, "a"] are stored as {"a", "-1"}.
                themeIdList =
                    requestDressList.map { it.themeIdentifier ?: "-1" }.toHashSet()
            }
            // If seriesDao is null, nothing is persisted and the call goes on to build the result.
            ObtaTixConstants.seriesDao?.insert(entity)
        }
        return DressBySeriesDTO().also { dto ->
            dto.productId = productId
            dto.color = color
            dto.seriesId = seriesId
            // Builds one entry per requested dress in request order, so an empty request gives an
            // empty list.
            dto.obtaTixData = requestDressList.map { dressInfo ->
                ObtaTixDTO.ObtaTixData().also {
                    ObtaTixConstants.fillDressData(it, dressInfo, language)
                }
            }
        }
    }
}
