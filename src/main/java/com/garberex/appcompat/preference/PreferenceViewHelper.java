/*
 * Static helpers that a preference's bind step can call on its view holder. They fill optional
 * widgets, style a COUIRoundImageView icon and make links in the summary clickable. Every view is
 * looked up by id and skipped when the layout lacks it, so these helpers work with layouts that
 * contain only some of the widgets. A widget given no content is set to GONE instead of keeping
 * old content, which matters because holders are reused.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.ixlalor.twspods.R;

public class PreferenceViewHelper {

    public static void bindPreferenceWidgets(PreferenceViewHolder holder, Drawable jumptDrawable, CharSequence statusText1, CharSequence assignment, int assignmentColor) {
        // The jump image is shown only when a drawable is passed; null hides it.
        ImageView jumpImageView = (ImageView) holder.findViewById(R.id.coui_preference_widget_jump);
        if (jumpImageView != null) {
            if (jumptDrawable != null) {
                jumpImageView.setImageDrawable(jumptDrawable);
                jumpImageView.setVisibility(View.VISIBLE);
            } else {
                jumpImageView.setVisibility(View.GONE);
            }
        }

        // img_layout copies the icon's current visibility, so the icon's visibility must already
        // be set for this bind; with no icon view, img_layout is hidden.
        View coverFrame = holder.findViewById(android.R.id.icon);
        View imgLayout = holder.findViewById(R.id.img_layout);
        if (imgLayout != null) {
            if (coverFrame != null) {
                imgLayout.setVisibility(coverFrame.getVisibility());
            } else {
                imgLayout.setVisibility(View.GONE);
            }
        }

        TextView widgetStatusTextView1 = (TextView) holder.findViewById(R.id.coui_statusText1);
        if (widgetStatusTextView1 != null) {
            // Null or zero-length text hides the status view.
            if (!TextUtils.isEmpty(statusText1)) {
                widgetStatusTextView1.setText(statusText1);
                widgetStatusTextView1.setVisibility(View.VISIBLE);
            } else {
                widgetStatusTextView1.setVisibility(View.GONE);
            }
        }

        TextView assignmentTextView = (TextView) holder.findViewById(R.id.assignment);
        if (assignmentTextView != null) {
            if (!TextUtils.isEmpty(assignment)) {
                assignmentTextView.setText(assignment);
                assignmentTextView.setVisibility(View.VISIBLE);
                // A color of 0 leaves the text view's current color unchanged.
                if (assignmentColor != 0) {
                    assignmentTextView.setTextColor(assignmentColor);
                }
            } else {
                assignmentTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When roundIcon is true the corner radius is forced to 0; otherwise the given radius is used,
     * or one derived from the drawable when the radius is 14.
     */
    public static void applyIconRoundStyle(PreferenceViewHolder holder, Context context, int radius, boolean hasBorder, int type, boolean roundIcon) {
        View icon = holder.findViewById(android.R.id.icon);
        if (icon != null && icon instanceof COUIRoundImageView) {
            if (roundIcon) {
                ((COUIRoundImageView) icon).setHasBorder(hasBorder);
                ((COUIRoundImageView) icon).setBorderRectRadius(0);
                ((COUIRoundImageView) icon).setType(type);
            } else {
                int rectRadius = radius;
                Drawable drawable = ((COUIRoundImageView) icon).getDrawable();
                // Only when radius equals 14, the radius becomes one sixth of the drawable's
                // intrinsic height, clamped between the min and max dimens. Example: a 96px-tall
                // drawable gives 16 before clamping; an intrinsic height of -1 gives 0, which is
                // raised to the minimum.
                if (drawable != null && radius == 14) {
                    rectRadius = drawable.getIntrinsicHeight() / 6;
                    if (rectRadius < context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_min_radius)) {
                        rectRadius = context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_min_radius);
                    } else if (rectRadius > context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_max_radius)) {
                        rectRadius = context.getResources().getDimensionPixelOffset(R.dimen.coui_preference_icon_max_radius);
                    }
                }
                ((COUIRoundImageView) icon).setHasBorder(hasBorder);
                ((COUIRoundImageView) icon).setBorderRectRadius(rectRadius);
                ((COUIRoundImageView) icon).setType(type);
            }
        }
    }

    public static void setupSummaryLinkTouch(Context context, PreferenceViewHolder holder) {
        final TextView summaryView = (TextView)holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // A transparent highlight hides the span highlight that LinkMovementMethod draws while
            // a link is pressed.
            summaryView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            // LinkMovementMethod makes ClickableSpans in the summary respond to taps.
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener always returns false, so the event still reaches the movement
                    // method; the listener only changes the pressed state.
                    int action = event.getActionMasked();
                    int selectionStart = summaryView.getSelectionStart();
                    int selectionEnd = summaryView.getSelectionEnd();
                    float touchX = event.getX();
                    float touchY = event.getY();
                    int touchOffset = summaryView.getOffsetForPosition(touchX, touchY);
                    boolean insideSelection;
                    // Both bounds are exclusive, and an empty selection never counts. Example:
                    // with selection 5..12, offset 5 is outside and offset 6 is inside.
                    if (selectionStart != selectionEnd && touchOffset > selectionStart && touchOffset < selectionEnd) {
                        insideSelection = true;
                    } else {
                        insideSelection = false;
                    }

                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            summaryView.setPressed(false);
                            // The redraw is posted 70 ms later, so the pressed look lingers
                            // briefly after release.
                            summaryView.postInvalidateDelayed(70L);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Only a press inside the current selection shows the pressed state.
                            if (insideSelection) {
                                summaryView.setPressed(true);
                                summaryView.invalidate();
                            }

                            return false;
                    }

                    return false;
                }
            });
        }

    }
}
