/*
 * Holds the listener that code filling the row calls with a tip's position; the two constructors
 * serve creation from code and inflation from XML.
 */
package com.oplus.melody.ui.component.control.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tips; a tap on a tip is handed to the listener with the tip's position.
 */
public class MelodyTipsView extends LinearLayout {

    /** Told which tip was tapped. */
    public interface OnTipsClickListener {
        void onTipsClick(int position);
    }

    /**
     * Null until a caller assigns it.
     */
    public OnTipsClickListener onTipsClickListener;

    public MelodyTipsView(Context context) {
        super(context);
    }

    public MelodyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
