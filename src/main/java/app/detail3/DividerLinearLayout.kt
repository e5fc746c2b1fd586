/*
 * Draws thin horizontal dividers between the children of a LinearLayoutCompat, painted over them
 * in the foreground pass, with color, height and side inset read from resources at construction.
 */
package app.detail3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixlalor.twspods.R
import kotlin.math.max

class DividerLinearLayout(context: Context) : LinearLayoutCompat(context) {
    var dividerColor = context.getColor(R.color.coui_color_divider)
    var dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.coui_list_divider_height)
    var dividerInset = context.resources.getDimensionPixelOffset(R.dimen.coui_list_item_left_padding)
    lateinit var dividerPaint: Paint

    init {
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The paint copies dividerColor only here, so assigning dividerColor later does not change
        // the drawn color.
        dividerPaint.color = dividerColor
        // ViewGroups skip their own drawing by default, which would leave onDrawForeground unused.
        setWillNotDraw(false)
        isForceDarkAllowed = false
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        if (childCount > 1) {
            // A divider below every child except the last one, at least 1px high.
            for (i in 0..<childCount - 1) {
                val childView = getChildAt(i)
                childView?.let {
                    // Each divider sits under its child's current x/y. For y=100, height 48 and
                    // dividerHeight 0, it spans 148 to 149.
                    val top = (it.y + it.height).toInt()
                    val bottom = top + max(1, dividerHeight)
                    val left = (it.x + dividerInset).toInt()
                    val right = (it.x + it.width - dividerInset).toInt()
                    canvas.drawRect(
                        left.toFloat(),
                        top.toFloat(),
                        right.toFloat(),
                        bottom.toFloat(),
                        dividerPaint
                    )
                }
            }
        }
    }
}
