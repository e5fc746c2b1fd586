package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Stand-in for the vendor UI library's check box (com.garberex.appcompat.checkbox.COUICheckBox): an
 * AppCompatCheckBox with a three-way state (none, some, all checked) and a listener of that state.
 */
public class COUICheckBox extends AppCompatCheckBox {
    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** None of the items is checked. */
    public static final int SELECT_NONE = 0;
    /** Some of the items are checked. */
    public static final int SELECT_PART = 1;
    /** All the items are checked. */
    public static final int SELECT_ALL = 2;
    private int state;
    private b stateListener;

    /** Told of each change of the box's three-way state. */
    public interface b {
        void e(COUICheckBox checkBox, int state);
    }

    public void setOnStateChangeListener(b listener) {
        this.stateListener = listener;
    }

    public int getState() {
        return state;
    }

    /** Sets the three-way state; the box shows checked for {@link #SELECT_ALL}. */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        super.setChecked(state == SELECT_ALL);
        refreshDrawableState();
        if (stateListener != null) {
            stateListener.e(this, state);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    @Override
    public void toggle() {
        setState(state == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }
}
