package com.garberex.appcompat.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI library's stepper (com.garberex.appcompat.stepper.COUIStepperView): a minus
 * button, the value and a plus button. The value lives in the counter {@link #y}; a press moves it by
 * {@link #unit} within the range.
 */
public class COUIStepperView extends LinearLayout {
    /** Step of one press. */
    public int unit = 1;
    /** The value and its range. */
    public final Counter y = new Counter();
    private final TextView valueView;
    private OnValueChangeListener listener;

    /** Told of each change of the value. */
    public interface OnValueChangeListener {
        void onValueChanged(COUIStepperView view, int oldValue, int newValue);
    }

    /** Holds the value {@link #a}, kept within minimum..maximum. */
    public final class Counter {
        public int a;
        public int minimum;
        public int maximum = Integer.MAX_VALUE;

        /** Sets the value, clamped to the range, and shows it. */
        public void a(int value) {
            int old = a;
            a = Math.max(minimum, Math.min(value, maximum));
            valueView.setText(String.valueOf(a));
            if (listener != null && old != a) {
                listener.onValueChanged(COUIStepperView.this, old, a);
            }
        }
    }

    public COUIStepperView(Context context) {
        this(context, null);
    }

    public COUIStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> y.a(y.a - unit));
        addView(minus);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setText("0");
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> y.a(y.a + unit));
        addView(plus);
    }

    public int getCurValue() {
        return y.a;
    }

    public void setCurValue(int value) {
        y.a(value);
    }

    public void setMinimum(int minimum) {
        y.minimum = minimum;
        y.a(y.a);
    }

    public void setMaximum(int maximum) {
        y.maximum = maximum;
        y.a(y.a);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
