package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the vendor UI library's list (androidx.recyclerview.widget.COUIRecyclerView, which the
 * library puts in androidx's package): a plain RecyclerView, with the library's divider decoration
 * ({@link a_2}) and the interface of rows that place their divider ({@link b}).
 */
public class COUIRecyclerView extends RecyclerView {
    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a second finger's touch is handed to the rows. */
    public void setEnablePointerDownAction(boolean enable) {
        setMotionEventSplittingEnabled(enable);
    }

    /**
     * A row that places the divider drawn below it: {@link #k()} tells whether one is drawn, and the
     * divider runs from the start of {@link #l()} (or {@link #d()} pixels in) to the end of {@link #g()}
     * (or {@link #e()} pixels before the row's end).
     */
    public interface b {
        boolean k();

        default View l() {
            return null;
        }

        default View g() {
            return null;
        }

        default int d() {
            return 0;
        }

        default int e() {
            return 0;
        }
    }

    /**
     * Draws a thin divider below each row for which {@link #i} says so, inset by {@link #h} at the start
     * and {@link #g} at the end. By default rows implementing {@link b} decide.
     */
    public static class a_2 extends ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        public a_2(Context context) {
            paint.setColor(0x1F000000);
            height = Math.max(1, Math.round(0.33f * context.getResources().getDisplayMetrics().density));
        }

        /** End inset of the divider below the child at this index. */
        public int g(RecyclerView parent, int index) {
            b row = rowOf(parent, parent.getChildAt(index));
            return row != null ? row.e() : 0;
        }

        /** Start inset of the divider below the child at this index. */
        public int h(RecyclerView parent, int index) {
            b row = rowOf(parent, parent.getChildAt(index));
            return row != null ? row.d() : 0;
        }

        /** Whether a divider is drawn below the child at this index. */
        public boolean i(RecyclerView parent, int index) {
            b row = rowOf(parent, parent.getChildAt(index));
            return row != null && row.k();
        }

        private static b rowOf(RecyclerView parent, View child) {
            ViewHolder holder = child == null ? null : parent.getChildViewHolder(child);
            return holder instanceof b ? (b) holder : null;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            for (int index = 0; index < parent.getChildCount(); index++) {
                if (!i(parent, index)) {
                    continue;
                }
                View child = parent.getChildAt(index);
                int start = h(parent, index);
                int end = g(parent, index);
                float left = child.getLeft() + (rtl ? end : start);
                float right = child.getRight() - (rtl ? start : end);
                float bottom = child.getBottom() + child.getTranslationY();
                canvas.drawRect(left, bottom - height, right, bottom, paint);
            }
        }
    }
}
