package com.garberex.appcompat.panel;

import android.content.Context;

/**
 * The vendor UI library's bottom sheet dialog under its shortened name (com.garberex.appcompat.panel.a_2):
 * the same dialog as {@link COUIBottomSheetDialog}.
 */
public class a_2 extends COUIBottomSheetDialog {
    public a_2(Context context, int theme) {
        super(context, theme);
    }
}
