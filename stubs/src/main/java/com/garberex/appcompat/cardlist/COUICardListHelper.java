package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's card list helper (COUICardListHelper): rows of a group are
 * drawn as one rounded card, the first row with rounded top
 * corners, the last with rounded bottom corners. Positions: 0 none, 1 first, 2 middle, 3 last, 4 only row.
 */
public final class COUICardListHelper {
    public static final int NONE = 0;
    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    private COUICardListHelper() {
    }

    /** Card position of the row at index among count rows. */
    public static int a(int count, int index) {
        if (index < 0 || index >= count) {
            return NONE;
        }
        if (count == 1) {
            return FULL;
        }
        if (index == 0) {
            return HEAD;
        }
        return index == count - 1 ? TAIL : MIDDLE;
    }

    /** Card position of a preference among the visible preferences of its group. */
    public static int b(Preference preference) {
        PreferenceGroup group = preference.getParent();
        if (group == null) {
            return NONE;
        }
        int count = 0;
        int index = -1;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference child = group.getPreference(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child == preference) {
                index = count;
            }
            count++;
        }
        return a(count, index);
    }

    /** Gives the view the card background of its position. */
    public static void d(View view, int position) {
        Context context = view.getContext();
        float radius = 16 * context.getResources().getDisplayMetrics().density;
        float top = position == HEAD || position == FULL ? radius : 0;
        float bottom = position == TAIL || position == FULL ? radius : 0;
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.couiColorCardBackground});
        card.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        view.setBackground(position == NONE ? null : card);
    }
}
