/*
 * Completion callback that fills a dress list card's cover with the default detail image from a
 * device resource config. When no config came, it logs the error and leaves the cover as it is.
 */
package obtatix

import android.widget.ImageView
import app.model.banner.DeviceResourceConfig
import common.CommonUtils
import app.utils.Logger2
import com.bumptech.glide.Glide
import com.ixlalor.twspods.R
import kotlin.jvm.internal.Lambda

class SeriesImageUpdater(private val adapter: ObtaTixAdapter, private val holder: ObtaTixAdapter.DressViewHolder) :
    Lambda<Unit>(2), Function2<DeviceResourceConfig?, Throwable?, Unit> {

    override fun invoke(p1: DeviceResourceConfig?, p2: Throwable?) {
        if (p1 == null) {
            Logger2.info("ObtaTixListAdapter", "requestDefaultSource failed, e = $p2")
            return
        }

        // The file is resolved from the config's detail image resource under its root path.
        // CENTER_INSIDE then fits the whole image inside the cover.
        val seriesImageFile = CommonUtils.getResourceFile(adapter.context, p1.getDetailImageRes(),
            p1.getRootPath())
        Logger2.info("ObtaTixListAdapter", "updateListItemImage default path=$seriesImageFile, e = $p2")
        holder.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        Glide.with(adapter.context)
            .load(seriesImageFile)
            .placeholder(R.drawable.melody_ui_personal_dress_list_default)
            .into(holder.cover)
    }
}
