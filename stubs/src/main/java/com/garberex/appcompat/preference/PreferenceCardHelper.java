package com.garberex.appcompat.preference;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

/**
 * Stand-in for the vendor UI library's preference card helper:
 * gives a bound row the card's side margins and its divider.
 */
public final class PreferenceCardHelper {
    private PreferenceCardHelper() {
    }

    /** Insets the row by the card list's side margin. */
    public static void c(Context context, PreferenceViewHolder holder) {
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        View item = holder.itemView;
        item.setPaddingRelative(Math.max(item.getPaddingStart(), margin), item.getPaddingTop(),
                Math.max(item.getPaddingEnd(), margin), item.getPaddingBottom());
    }

    /**
     * Sets whether a divider is drawn below the row; a row that is the last of its card (corner type 3
     * or 4) never gets one.
     */
    public static void b(PreferenceViewHolder holder, Context context, int dividerInset, boolean dividerVisible,
            int cornerType, boolean isCard) {
        boolean lastOfCard = isCard && (cornerType == 3 || cornerType == 4);
        holder.setDividerAllowedBelow(dividerVisible && !lastOfCard);
        holder.setDividerAllowedAbove(false);
    }
}
