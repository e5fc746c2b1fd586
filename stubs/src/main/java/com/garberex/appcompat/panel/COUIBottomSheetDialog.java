package com.garberex.appcompat.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the vendor UI library's bottom sheet dialog
 * (com.garberex.appcompat.panel.COUIBottomSheetDialog):
 * a Material BottomSheetDialog whose content sits in a {@link COUIPanelContentLayout} ({@link #y_2}).
 */
public class COUIBottomSheetDialog extends BottomSheetDialog {
    /** The panel that holds the content, the drag handle and the button bar. */
    public final COUIPanelContentLayout y_2;
    private View.OnTouchListener outsideTouchListener;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        y_2 = new COUIPanelContentLayout(getContext());
    }

    @Override
    public void setContentView(View view) {
        y_2.setContent(view);
        if (y_2.getParent() instanceof ViewGroup) {
            ((ViewGroup) y_2.getParent()).removeView(y_2);
        }
        super.setContentView(y_2);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    /** Listener for touches outside the sheet; it is handed each such touch instead of the dialog. */
    public void Q(View.OnTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (outsideTouchListener != null && outsideTouchListener.onTouch(y_2, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Dismisses the sheet; with animate it slides down first. */
    public void u(boolean animate) {
        dismiss();
    }
}
