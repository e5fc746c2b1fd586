package com.garberex.appcompat.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's stepper (com.garberex.appcompat.stepper.COUIStepperView): a minus
 * button, the value and a plus button. The value lives in the counter {@link #y}; a press moves it by
 * {@link #unit} within the range that the layout gives (couiMinimum, couiMaximum, couiDefStep, couiUnit).
 */
public class COUIStepperView extends LinearLayout {
    /** Step of one press. */
    public int unit;
    /** The value and its range. */
    public final Counter y = new Counter();
    private final TextView valueView;

    /** Holds the value {@link #a}, kept within minimum..maximum. */
    public final class Counter {
        public int a;
        int minimum;
        int maximum;

        /** Sets the value, clamped to the range, and shows it. */
        public void a(int value) {
            a = Math.max(minimum, Math.min(value, maximum));
            valueView.setText(String.valueOf(a));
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
        unit = readInt(context, attrs, R.attr.couiUnit, 1);
        y.minimum = readInt(context, attrs, R.attr.couiMinimum, 0);
        y.maximum = readInt(context, attrs, R.attr.couiMaximum, Integer.MAX_VALUE);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> y.a(y.a - unit));
        addView(minus);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> y.a(y.a + unit));
        addView(plus);
        y.a(readInt(context, attrs, R.attr.couiDefStep, y.minimum));
    }

    private static int readInt(Context context, AttributeSet attrs, int attr, int defValue) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int value = a.getInt(0, defValue);
        a.recycle();
        return value;
    }
}
