package com.garberex.appcompat.stepper;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * Stand-in for the vendor UI library's stepper (minus, value, plus) (com.garberex.appcompat.stepper.COUIStepperView): a plain LinearLayout.
 */
public class COUIStepperView extends LinearLayout {
    public COUIStepperView(Context context) {
        super(context);
    }

    public COUIStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
