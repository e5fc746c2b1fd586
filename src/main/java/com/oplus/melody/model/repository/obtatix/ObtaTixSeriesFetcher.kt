/*
 * Reconciles a freshly received list of theme series with the stored series for one product and
 * color, then returns a DTO built only from the received list. The class is a function type, so an
 * instance can be passed wherever a mapper from a series list to a DressSeriesDTO is expected.
 * invoke reads the stored DTO and matches series by id into three groups. Stored ids that are
 * received again are updated, new ids are inserted, and stored ids missing from the input are
 * deleted. For example, stored ids {1,2} and input ids {2,3} update 2, insert 3 and delete 1.
 */
package com.oplus.melody.model.repository.obtatix

import android.text.TextUtils
import com.oplus.melody.model.db.DressSeriesEntity
import db.ThemeSeries
import app.utils.Logger
import util.CollectionUtils

class ObtaTixSeriesFetcher(
    private val color: Int,
    private val productId: String,
    private val force: Boolean,
    private val language: String
) : (List<ThemeSeries>?) -> DressSeriesDTO {
    override fun invoke(personList: List<ThemeSeries>?): DressSeriesDTO {
        // Blocks the calling thread until loadThread has finished, so the stored series read next
        // reflect the completed load.
        ObtaTixConstants.loadThread.join()
        // A null input becomes an empty list. Nothing is then updated or inserted, and every
        // stored series for this product and color is deleted.
        val list = CollectionUtils.nullToEmpty(personList)
        val seriesDto =
            ObtaTixConstants.getSeriesDto(color, productId) ?: DressSeriesDTO()
        Logger.d(
            "ObtaTixRepository",
            "requestObtaTixSeriesInfo productId:" + productId + " color:" + color + " force:" + force + " language:" + language + " series:" + list.map {
                " seriesId:" + it.id + " seriesName:" + it.seriesName
            }
        )
        // 更新DB中已存在的数据
        val updateList = list.filter { series ->
            seriesDto.seriesList
                .map { data: DressSeriesDTO.SeriesData -> data.id }
                .contains(series.id)
        }
        if (updateList.isNotEmpty()) {
            Logger.d(
                "ObtaTixRepository",
                "requestSeriesInfo update db:" + updateList.map { "seriesId:" + it.id }
            )
            // If entityDao is null, the built entities are discarded and the update is skipped
            // silently. The same applies to the insert and delete below.
            updateList.map { d: ThemeSeries ->
                val dressSeriesEntity = ObtaTixConstants.createSeriesEntity(
                    language, productId, color, d
                )
                // Copying primaryId makes the update hit the existing row. Only entries for other
                // languages are merged back, so stored {"en": A, "zh": B} with language "en" keeps
                // B and takes the new "en" text from the server. If the new entity's map is null,
                // nothing is kept.
                seriesDto.seriesList.firstOrNull { it.id == d.id }?.let {
                    dressSeriesEntity.primaryId = it.primaryId
                    // keep the stored names of all other languages
                    dressSeriesEntity.seriesName?.putAll(
                        it.seriesName.filter { entry -> !TextUtils.equals(entry.key, language) }
                    )
                    dressSeriesEntity.summary?.putAll(
                        it.summary.filter { entry -> !TextUtils.equals(entry.key, language) }
                    )
                    dressSeriesEntity.themeIdList = it.themeIdList
                }
                dressSeriesEntity
            }.let { ObtaTixConstants.entityDao?.update(it) }
        }
        // 新增的DB数据
        val insertList = list.filter { series ->
            !seriesDto.seriesList
                .map { data: DressSeriesDTO.SeriesData -> data.id }
                .contains(series.id)
        }
        if (insertList.isNotEmpty()) {
            Logger.d(
                "ObtaTixRepository",
                "requestSeriesInfo insert db:" + insertList.map { "seriesId:" + it.id }
            )
            insertList.map { d: ThemeSeries ->
                ObtaTixConstants.createSeriesEntity(
                    language, productId, color, d
                )
            }.let { ObtaTixConstants.entityDao?.insert(it) }
        }
        // 删除DB中多余的数据
        val deleteList = seriesDto.seriesList.filter { d ->
            !list.map { it.id }.contains(d.id)
        }
        if (deleteList.isNotEmpty()) {
            Logger.d(
                "ObtaTixRepository",
                "requestSeriesInfo delete db:" + deleteList.map { "seriesId:" + it.id }
            )
            // Only primaryId is set on these entities, and that is all the delete call is given to
            // identify the rows.
            deleteList.map { data: DressSeriesDTO.SeriesData ->
                DressSeriesEntity().apply { primaryId = data.primaryId }
            }.let { ObtaTixConstants.entityDao?.delete(it) }
        }
        // 返回最新数据
        val uiDto = DressSeriesDTO()
        // The result is built from the input list alone, not from the stored rows. It carries only
        // the current language's name and summary, and it never sets primaryId or themeIdList.
        uiDto.productId = productId
        uiDto.color = color
        uiDto.seriesList.addAll(
            list.map {
                val data = DressSeriesDTO.SeriesData()
                // A null id becomes 0, and below a null name or summary becomes an empty string.
                data.id = it.id ?: 0
                data.seriesName[language] = it.seriesName ?: ""
                data.summary[language] = it.summary ?: ""
                data.priority = it.priority
                data.themeCount = it.themeCount
                data.bannerImgUrl = it.bannerImgUrl
                data.createTime = it.createTime
                data.updateTime = it.updateTime
                data.bottomColor = it.bottomColor
                data
            }
        )
        return uiDto
    }
}
