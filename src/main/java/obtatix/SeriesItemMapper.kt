/*
 * Converts one series record into an ObtaTixSeriesListItem, copying every field straight across
 * except name and summary, which are localised.
 */
package obtatix

import util.LocaleUtil
import app.utils.AppContext
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem
import kotlin.jvm.internal.Lambda

class SeriesItemMapper(private val fragment: ObtaTixSeriesListFragment) :
    Lambda<ObtaTixSeriesListItem>(1), Function1<DressSeriesDTO.SeriesData?, ObtaTixSeriesListItem> {

    override fun invoke(p1: DressSeriesDTO.SeriesData?): ObtaTixSeriesListItem {
        // A null record throws.
        val seriesData = p1!!
        val newItem = ObtaTixSeriesListItem()
        newItem.setId(seriesData.getId())
        newItem.setIdentifyId(seriesData.getIdentifyId())
        // Name and summary are each looked up by the current locale key from AppContext, computed
        // afresh for each field.
        newItem.setSeriesName(seriesData.getSeriesName().get(LocaleUtil.localeKey(AppContext.context)))
        newItem.setSummary(seriesData.getSummary().get(LocaleUtil.localeKey(AppContext.context)))
        newItem.setPriority(seriesData.getPriority())
        newItem.setThemeCount(seriesData.getThemeCount())
        newItem.setBannerImgUrl(seriesData.getBannerImgUrl())
        newItem.setCreateTime(seriesData.getCreateTime())
        newItem.setUpdateTime(seriesData.getUpdateTime())
        newItem.setBottomColor(seriesData.getBottomColor())
        return newItem
    }
}
