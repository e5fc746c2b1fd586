/*
 * Shows ObtaTix series as cards in a RecyclerView. ListAdapter diffs submitted lists by series id
 * and by equality. Each bound card loads its banner through Glide with rounded corners and a
 * placeholder, shows name and theme count, and gets a DressClickListener for taps.
 */
package obtatix

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.CornerTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem
import com.ixlalor.twspods.R

class ObtaTixSeriesAdapter(val context: Context) :
    ListAdapter<ObtaTixSeriesListItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ObtaTixSeriesListItem>() {
        /**
         * Equal contents means equals() holds, so an unchanged series is not rebound.
         */
        override fun areContentsTheSame(oldItem: ObtaTixSeriesListItem, newItem: ObtaTixSeriesListItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Matching ids mark the same series, letting DiffUtil move or update a card rather than
         * replace it.
         */
        override fun areItemsTheSame(oldItem: ObtaTixSeriesListItem, newItem: ObtaTixSeriesListItem): Boolean {
            return oldItem.getId() == newItem.getId()
        }
    }
) {
    interface OnSeriesClickListener {
        fun onItemClick(item: ObtaTixSeriesListItem, position: Int)
    }

    var itemClickListener: OnSeriesClickListener? = null
    private val mInflater by lazy { LayoutInflater.from(context) }
    // Read once, on first access, as a float from the series item ratio dimension, resolving
    // references; exposed as a field for callers outside the class.
    @JvmField
    val aspectRatio: Lazy<Float> = lazy {
        val outValue = TypedValue()
        context.getResources()
            .getValue(R.dimen.melody_ui_personal_dress_series_item_width_height_ratio, outValue, true)
        outValue.getFloat()
    }
    // Built once at construction and reused for every bind, rounding banners with the item corner
    // dimension.
    private val cornerTransform = RequestOptions.bitmapTransform(CornerTransformation(context.getResources().getDimensionPixelOffset(R.dimen.melody_ui_personal_dress_item_bg_corner), 0, false))

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = mInflater
        val v = inflater.inflate(R.layout.melody_ui_recycler_item_dress_series, parent, false)
        val holder = ViewHolder(v)
        // Posts DeferredPayloadAction to the card view's queue, so it runs on the UI thread after
        // this holder is returned.
        holder.cardView.post(androidx.window.layout.DeferredPayloadAction(holder, this, 16))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = getItem(position)
            Glide.with(context).load(item.getBannerImgUrl()).apply(cornerTransform)
                .placeholder(R.drawable.melody_ui_personal_dress_list_default).into(holder.cardView)
            holder.nameText.setText(item.getSeriesName())
            // The theme count is both the plural quantity and the format argument: a count of 5
            // picks the form for 5 and fills in 5.
            holder.totalText.setText(context.getResources().getQuantityString(R.plurals.melody_ui_personal_dress_total, item.getThemeCount(), item.getThemeCount()))
            holder.itemView.setOnClickListener(DressClickListener(this, item, position, 1))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val cardView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.item_series_banner)!!
        val nameText: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.item_series_name)!!
        val totalText: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.item_series_dress_total)!!
    }
}
