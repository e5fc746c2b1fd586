/*
 * Shows theme entries as a two-column card grid through a RecyclerView ListAdapter. The companion
 * toItem converts each ObtaTixDTO.ObtaTixData into a DressItem, and submitted lists of these feed
 * onBindViewHolder. onCreateViewHolder sizes each card after layout, using the measured parent
 * width and a dimen ratio. Binding picks the cover source: either a downloaded control resource
 * for the view model's productId and colorId, or the item's preview URL through Glide. It then
 * sets the title, the applied label, the pop and tone tags and the tag icons, and wires the row's
 * click handler.
 */
package obtatix

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.detail.DressMapFunction
import app.executor.ThreadPools
import app.utils.AppContext
import app.utils.Logger2
import callbacks.SwitchBiConsumer
import com.bumptech.glide.Glide
import com.ixlalor.twspods.R
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO
import download.DownloadRepository
import util.LocaleUtil

/**
 * Items match only when equal by equals, and their contents count as unchanged when the themeId
 * matches. An item judged the same whose themeId is unchanged is therefore not rebound.
 */
class ObtaTixAdapter(@JvmField val context: Context, val dressControl: ObtaTixViewModel) : ListAdapter<DressItem, ObtaTixAdapter.DressViewHolder>(object : DiffUtil.ItemCallback<DressItem>() {
    override fun areItemsTheSame(dressItem: DressItem, dressItem2: DressItem): Boolean {
        return dressItem == dressItem2
    }

    override fun areContentsTheSame(dressItem: DressItem, dressItem2: DressItem): Boolean {
        return TextUtils.equals(dressItem.themeId, dressItem2.themeId)
    }
}) {
    // Lazy, so the inflater is obtained once per adapter on first use and reused for both row and
    // tag layouts.
    val inflaterLazy = lazy { LayoutInflater.from(context) }
    @JvmField
    val ratioLazy = lazy {
        val typedValue = TypedValue()
        context.resources.getValue(R.dimen.melody_ui_personal_dress_item_width_height_ratio, typedValue, true)
        typedValue.float
    }
    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(dressItem: DressItem, i: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DressViewHolder {
        val viewHolder = DressViewHolder(inflaterLazy.value.inflate(R.layout.melody_ui_recycler_item_personal_dress, viewGroup, false))
        // Posted so it runs after layout, when measuredWidth is known; before that it would read
        // 0. Height is width divided by ratio, so a width of 300 and a ratio of 0.75 give a height
        // of 400.
        viewHolder.cardCover.post(Runnable({
            val layoutParams = viewHolder.cardCover.layoutParams
            layoutParams.height = (viewHolder.cardCover.measuredWidth.toFloat() / ratioLazy.value.toFloat()).toInt()
            viewHolder.cardCover.layoutParams = layoutParams
        }))
        // Sets the row to half the parent's measured width for two columns, so a width of 1080
        // gives 540. It is skipped when the params carry no margins.
        viewHolder.itemView.post(Runnable({
            val layoutParams = viewHolder.itemView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.width = viewGroup.measuredWidth / 2
                viewHolder.itemView.layoutParams = layoutParams
            }
        }))
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder2: DressViewHolder, i: Int) {
        val dressItem = getItem(i)
        if (dressItem != null) {
            // Items with no image URL, or with themeId "1", take their cover from the downloaded
            // control resource instead of Glide. The result is handled on the main thread executor
            // so the holder's views are touched on the UI thread.
            if (TextUtils.isEmpty(dressItem.imgUrl) || TextUtils.equals(dressItem.themeId, "1")) {
                DownloadRepository.getInstance().downloadControlResource(dressControl.productId, dressControl.colorId).thenApply(DressMapFunction(DefaultSourceParser.INSTANCE, 16)).whenCompleteAsync(SwitchBiConsumer(SeriesImageUpdater(this, viewHolder2), 2), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
            } else {
                Logger2.log("ObtaTixListAdapter", "updateListItemImage url = " + dressItem.imgUrl)
                viewHolder2.cover.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // Int.MIN_VALUE for both sizes loads the image at its original size
                Glide.with(context).load(dressItem.imgUrl).placeholder(R.drawable.melody_ui_personal_dress_list_default).override(Int.MIN_VALUE, Int.MIN_VALUE).into(viewHolder2.cover)
            }
            viewHolder2.name.setText(dressItem.title)
            // The applied label shows when the item is current as either the topic or the tone.
            viewHolder2.applied.setVisibility(if (dressItem.isCurrentTopic || dressItem.isCurrentTone) View.VISIBLE else View.GONE)
            viewHolder2.tagPop.setVisibility(if (dressItem.supportPop) View.VISIBLE else View.GONE)
            // Pop and tone tags each use the selected background and selected state only when that
            // specific kind is current.
            viewHolder2.tagPop.setBackgroundResource(if (dressItem.isCurrentTopic) R.drawable.melody_ui_personal_dress_item_tag_bg_select else R.drawable.melody_ui_personal_dress_item_tag_bg_default)
            viewHolder2.tagPop.setSelected(dressItem.isCurrentTopic)
            viewHolder2.tagTone.setVisibility(if (dressItem.supportTone) View.VISIBLE else View.GONE)
            viewHolder2.tagTone.setBackgroundResource(if (dressItem.isCurrentTone) R.drawable.melody_ui_personal_dress_item_tag_bg_select else R.drawable.melody_ui_personal_dress_item_tag_bg_default)
            viewHolder2.tagTone.setSelected(dressItem.isCurrentTone)
            // Clearing is needed because holders are recycled; without it, icons from a previously
            // bound item would remain and new ones would be appended.
            viewHolder2.tagsContainer.removeAllViews()
            val tags = dressItem.tags
            if (tags != null) {
                for (str in tags) {
                    val inflate = inflaterLazy.value.inflate(R.layout.melody_ui_recycler_item_personal_dress_tag, viewHolder2.tagsContainer, false) as ImageView
                    Glide.with(context).load(str).into(inflate)
                    viewHolder2.tagsContainer.addView(inflate)
                }
            }
            viewHolder2.tagsContainer.post(ActionRunnable(viewHolder2, 1))
            // Position i is captured at bind time and passed with the item to the click handler.
            viewHolder2.itemView.setOnClickListener(DressClickListener(this, dressItem, i, 0))
        }
    }

    // Each child view is looked up once at creation; the !! makes a missing id in the item layout
    // fail immediately.
    inner class DressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val applied = view.findViewById<TextView>(R.id.item_dress_applied)!!
        @JvmField val cardCover = view.findViewById<CardView>(R.id.card_item_dress_cover)!!
        val cover = view.findViewById<ImageView>(R.id.item_dress_cover)!!
        val name = view.findViewById<TextView>(R.id.item_dress_name)!!
        val tagPop = view.findViewById<View>(R.id.item_dress_tag_pop)!!
        @JvmField val tagPopName = view.findViewById<TextView>(R.id.item_dress_tag_pop_name)!!
        val tagTone = view.findViewById<View>(R.id.item_dress_tag_tone)!!
        @JvmField val tagToneName = view.findViewById<TextView>(R.id.item_dress_tag_tone_name)!!
        val tagsContainer = view.findViewById<LinearLayout>(R.id.item_dress_tags_container)!!

    }

    companion object {
        @JvmStatic
        fun toItem(dressData: ObtaTixDTO.ObtaTixData): DressItem {
            val dressItem = DressItem()
            dressItem.themeId = dressData.themeId
            // Title is resolved for the current locale key and stays null when the DTO has no
            // title.
            dressItem.title = dressData.title?.getString(LocaleUtil.localeKey(AppContext.context))
            dressItem.imgUrl = dressData.previewListImgUrl
            dressItem.dressData = dressData
            // materialType 0 supports pop only, 1 supports tone only, and 2 supports both; any
            // other value leaves both flags false.
            dressItem.supportPop = dressData.materialType == 0 || dressData.materialType == 2
            dressItem.supportTone = dressData.materialType == 1 || dressData.materialType == 2
            dressItem.priority = dressData.priority
            val tags = dressData.tags
            // Only tags with a non-null icon are kept, so the array can be shorter than tags or
            // empty. When tags is null, the item's tags are left unset.
            if (tags != null) {
                val arrayList = ArrayList<String>()
                for (tag in tags) {
                    if (tag.icon != null) {
                        arrayList.add(tag.icon!!)
                    }
                }
                dressItem.tags = arrayList.toTypedArray()
            }
            return dressItem
        }
    }
}
