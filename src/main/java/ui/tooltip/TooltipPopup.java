/*
 * A PopupWindow that shows a text bubble, with an optional arrow, next to an anchor view, and
 * animates it in and out with scale and fade. The constructor reads styled drawables, sizes and
 * colors for one of two styles, then inflates the bubble and wraps it in a FrameLayout container.
 * show() stores the anchor and placement and posts MSG_SHOW; the handler then calls
 * layoutBubble(), which measures, positions, adds the arrow and starts the entry animation before
 * the window appears. A root layout listener posts MSG_UPDATE to repeat this while showing.
 * dismiss() animates out first.
 */
package ui.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import anim.PresetInterpolator;
import com.ixlalor.twspods.R;
import shadow.ShadowHelper;
import styles.DressFiles;
import text.FontScaleUtil;
import theme.DarkModeUtil;

public class TooltipPopup extends PopupWindow {
    // Placement values; START and END are resolved to LEFT or RIGHT by the anchor's layout direction.
    private static final int PLACEMENT_TOP = 4;
    private static final int PLACEMENT_RIGHT = 8;
    private static final int PLACEMENT_LEFT = 16;
    private static final int PLACEMENT_START = 32;
    private static final int PLACEMENT_END = 64;
    private static final int PLACEMENT_BOTTOM = 128;

    /**
     * Length in milliseconds of both the entry and the exit animation sets.
     */
    private static final int DURATION = 300;
    public ScrollView scrollView;
    public final Context context;
    /**
     * Scratch array reused by the getLocationOnScreen and getLocationInWindow calls on the root
     * view.
     */
    public final int[] rootLocation = new int[2];
    /**
     * Window position passed to showAtLocation and update; layoutBubble sets it and adds offsetX
     * and offsetY at its very end.
     */
    public final Point position = new Point();
    /**
     * Visible display frame of the root view; layoutBubble clips it to the root's visible rect,
     * and every placement bound comes from it.
     */
    public Rect displayFrame = new Rect();
    public View rootView;
    public View anchorView;
    public Rect anchorRect;
    public ImageView arrowView;
    /**
     * When true, placeArrow adds an arrow view; show() always sets it to true.
     */
    public boolean anchorAligned;
    public Rect rootVisibleRect;
    /**
     * When set, the arrow ignores offsetX and offsetY; show() clears it and sets both offsets to
     * zero.
     */
    public boolean offsetDisabled;
    public int offsetX;
    public int offsetY;
    /**
     * placeArrow sets this to true when it uses the top or the end arrow drawable.
     */
    public boolean arrowFlipped = false;
    /**
     * The requested side, one of the PLACEMENT_ values. layoutBubble may switch it to
     * PLACEMENT_TOP when a vertically centered bubble would run past the bottom of the display
     * frame.
     */
    public int placement = PLACEMENT_TOP;
    public Drawable arrowTop;
    public Drawable arrowBottom;
    public Drawable arrowStart;
    public Drawable arrowEnd;
    public ColorStateList textColor;
    public ViewGroup bubbleLayout;
    /**
     * Extra vertical gap between the anchor and the bubble, applied only when finalPlacement is
     * top or bottom.
     */
    public int arrowOffset;
    /**
     * Screen location minus in-window location of the root view; subtracting it makes positions
     * relative to the window.
     */
    public int[] rootOffset = new int[2];
    public ViewGroup containerLayout;
    /**
     * The side chosen by layoutBubble for top and bottom requests. It stays -1 when the bubble was
     * clamped in height or placed at a side, so no arrowOffset is added then.
     */
    public int finalPlacement = -1;
    /**
     * Padding from the style, with left and right swapped in right-to-left layouts. It is
     * subtracted from the position so the visible bubble, not the padded window edge, lines up
     * with the anchor.
     */
    public Rect shadowPadding;
    /**
     * True while the exit animation runs; it makes a second dismiss() close the window
     * immediately.
     */
    public boolean dismissing;
    public Interpolator animationInterpolator;
    /**
     * Pivot fractions of the container for the scale animations. layoutBubble computes them and
     * dismiss() reuses them, so the exit shrinks toward the same point the entry grew from.
     */
    public float arrowPivotX;
    public float arrowPivotY;
    public ImageView dismissIcon;

    public TextView contentText;


    public TooltipPopup(
            final Context context,
            int style) {

        super();
        this.context = context;
        // Style 0 selects the tooltip style with a dismiss icon; any other value selects the
        // detail-floating style without one. Night mode picks the dark variant of each theme.
        final int defStyleAttribute = style == 0 ? R.attr.couiToolTipsStyle : R.attr.couiToolTipsDetailFloatingStyle;
        final int theme = style == 0
                ? (DarkModeUtil.isNightMode(context) ? R.style.COUIToolTips_Dark : R.style.COUIToolTips)
                : (DarkModeUtil.isNightMode(context) ? R.style.COUIToolTips_DetailFloating_Dark : R.style.COUIToolTips_DetailFloating);

        // The attribute set is null, so values come only from the default style attribute and the
        // fallback theme.
        TypedArray a = context.obtainStyledAttributes(
                null,
                DressFiles.TOOL_TIPS,
                defStyleAttribute,
                theme);

        // The style must supply this drawable, because setDither is called on it directly.
        Drawable backgroundDrawable = a.getDrawable(5);
        backgroundDrawable.setDither(true);
        arrowTop = a.getDrawable(4);
        arrowBottom = a.getDrawable(0);
        arrowStart = a.getDrawable(1);
        arrowEnd = a.getDrawable(3);
        arrowOffset = a.getDimensionPixelSize(2, 0);
        int minWidth = a.getDimensionPixelSize(12, 0);
        int gravity = a.getInt(6, 0);
        int marginLeft = a.getDimensionPixelSize(9, 0);
        int marginTop = a.getDimensionPixelSize(10, 0);
        int marginRight = a.getDimensionPixelSize(8, 0);
        int marginBottom = a.getDimensionPixelSize(7, 0);
        textColor = a.getColorStateList(11);
        int paddingStart = a.getDimensionPixelSize(15, 0);
        int paddingTop = a.getDimensionPixelSize(16, 0);
        int paddingEnd = a.getDimensionPixelSize(14, 0);
        int paddingBottom = a.getDimensionPixelSize(13, 0);
        // How far the dismiss icon's touch area is widened on each side; it is handed to
        // ExpandTouchAreaRunnable.
        int padding = context.getResources()
                .getDimensionPixelOffset(R.dimen.couiToolTipsCancelButtonInsects);

        // Called only after every value has been read, since a TypedArray must not be used after
        // it is recycled.
        a.recycle();

        animationInterpolator = new PresetInterpolator(1);

        // Prepare Bubble layout:
        bubbleLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.coui_tool_tips_layout, null);
        bubbleLayout.setBackground(backgroundDrawable);
        bubbleLayout.setMinimumWidth(minWidth);

        // The same shadow sizes and color are applied to the arrow later in placeArrow, so the two
        // pieces match.
        ShadowHelper.applyShadow(
                bubbleLayout,
                context.getResources()
                        .getDimensionPixelOffset(R.dimen.support_shadow_size_level_four),
                androidx.core.content.ContextCompat.getColor(context, R.color.coui_tool_tips_shadow_color),
                context.getResources()
                        .getDimensionPixelOffset(R.dimen.support_shadow_size_level_two));
        // The container holds the bubble and, once placeArrow runs, the arrow. It is the popup's
        // content view and the target of both animations.
        containerLayout = new FrameLayout(context);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // The theme is already chosen for day or night above, so the system's force-dark
        // recoloring is turned off.
        containerLayout.setForceDarkAllowed(false);
        contentText = bubbleLayout.findViewById(R.id.contentTv);
        // LinkMovementMethod makes links inside the content text clickable.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        scrollView = bubbleLayout.findViewById(com.oplus.anim.R.id.scrollView);
        // The style's gravity and margins go onto the scroll view; the left margin also serves as
        // start and the right margin as end.
        FrameLayout.LayoutParams scrollViewLayoutParams  = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewLayoutParams.gravity = gravity;
        scrollViewLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        scrollViewLayoutParams.setMarginStart(marginLeft);
        scrollViewLayoutParams.setMarginEnd(marginRight);
        scrollView.setLayoutParams(scrollViewLayoutParams);

        float fontScale = context.getResources().getConfiguration().fontScale;
        // The pixel size is scaled by the system font scale through FontScaleUtil, then truncated
        // to whole pixels by the int cast.
        int contentFontSize = (int) FontScaleUtil.scaleTextSize(
                context.getResources().getDimensionPixelSize(
                        style == 0 ? R.dimen.tool_tips_content_text_size : R.dimen.detail_floating_content_text_size
                ),
                fontScale,
                4);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentFontSize);
        // When the style gives no text color, the color from the inflated layout stays.
        if (textColor != null) {
            contentText.setTextColor(textColor);
        }

        dismissIcon = bubbleLayout.findViewById(R.id.dismissIv);
        // Only style 0 shows the dismiss icon and wires it to the animated dismiss().
        if (style == 0) {
            dismissIcon.setVisibility(View.VISIBLE);
            dismissIcon.setOnClickListener(new DismissClickListener(this));
        } else {
            dismissIcon.setVisibility(View.GONE);
        }
        // Posted so the delegate is built from the icon's bounds after layout; it is installed for
        // both styles.
        dismissIcon.post(new ExpandTouchAreaRunnable(this,padding));

        // The style's start and end padding become left and right, swapped when the bubble is laid
        // out right to left.
        boolean isRtl = bubbleLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (!isRtl) {
            shadowPadding = new Rect(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    paddingBottom
            );
        } else {
            shadowPadding = new Rect(
                    paddingEnd,
                    paddingTop,
                    paddingStart,
                    paddingBottom
            );
        }

        // Finish popup:
        setClippingEnabled(false);
        // The window animation is switched off; the container's own AnimationSet handles entry and
        // exit.
        setAnimationStyle(0);
        // A transparent window background, so only the bubble's own background and shadow are
        // drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElevation(context.getResources()
                .getDimensionPixelOffset(R.dimen.support_shadow_size_level_four));
        // Field initializers run before this body, so dismissListener, handler and
        // layoutChangeListener already exist here.
        setOnDismissListener(dismissListener);

        if (arrowView != null) {
            if (placement == PLACEMENT_TOP || placement == PLACEMENT_BOTTOM) {
                arrowView.setBackground(arrowFlipped
                        ? arrowTop
                        : arrowBottom);
            } else {
                arrowView.setBackground(arrowFlipped
                        ? arrowEnd
                        : arrowStart);
            }
        }
    }

    /**
     * Watches the root view while showing. When its bounds change and an anchor is set, any
     * pending update is dropped and one MSG_UPDATE is posted, so several changes in one pass
     * collapse into a single relayout.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
                View view,
                int i,
                int i1,
                int i2,
                int i3,
                int i4,
                int i5,
                int i6,
                int i7) {
            // The parameters are the new left, top, right and bottom, followed by the old ones.
            Rect bounds = new Rect(i, i1, i2, i3);
            Rect oldBounds = new Rect(i4, i5, i6, i7);
            if (!isShowing()
                    || bounds.equals(oldBounds)
                    || anchorView == null) return;
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE, BEFORE_MILLIS_DELAY_TIME);
        }
    };

    /**
     * Runs whenever the underlying window closes; it empties the container and drops pending show
     * and update messages.
     */
    public OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            containerLayout.removeAllViews();
            handler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * Even a zero delay defers the work to a later pass of the handler's looper, after the caller
     * has returned.
     */
    private static final int BEFORE_MILLIS_DELAY_TIME = 0;
    private static final int MSG_SHOW = 1;
    private static final int MSG_UPDATE = 2;

    /**
     * Bound to the looper of the thread that creates the popup. MSG_SHOW lays out and shows the
     * window; MSG_UPDATE lays out again and moves the window that is already showing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    // If the context is an Activity that is finishing or destroyed, pending
                    // messages are dropped and nothing is shown.
                    if (context instanceof Activity
                            && (((Activity)context).isFinishing()
                    || ((Activity)context).isDestroyed())) {
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }
                    // Layout must run first, because it sets the width, height and position that
                    // showAtLocation uses.
                    layoutBubble();
                    showAtLocation(rootView, Gravity.NO_GRAVITY, position.x, position.y);
                    // Walks up from the container through each ViewGroup parent, turning off
                    // outline and child clipping so the shadow and arrow can draw beyond bounds,
                    // and turning off force-dark.
                    ViewParent parent = containerLayout.getParent();
                    ShadowHelper.setForceDarkAllowed(containerLayout, false);
                    while (parent != null && parent instanceof ViewGroup) {
                        ViewGroup container = (ViewGroup) parent;
                        container.setClipToOutline(false);
                        container.setClipChildren(false);
                        ShadowHelper.setForceDarkAllowed((View) parent, false);
                        parent = parent.getParent();
                    }
                    break;

                case MSG_UPDATE:
                    if (context instanceof Activity
                            && (((Activity)context).isFinishing()
                            || ((Activity)context).isDestroyed())) {
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }
                    layoutBubble();
                    // update() moves and resizes the window already on screen to match the new
                    // layout.
                    update(position.x, position.y, getWidth(), getHeight());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Computes the size, position, arrow and entry animation for the current anchor and placement.
     * It needs rootView and anchorView, so it runs only after show(). Removing the layout listener
     * before adding it keeps the listener from being registered twice.
     */
    public final void layoutBubble() {
        rootView.getWindowVisibleDisplayFrame(displayFrame);
        rootView.removeOnLayoutChangeListener(layoutChangeListener);
        rootView.addOnLayoutChangeListener(layoutChangeListener);

        // Global visible rects are window-based; adding the root's screen location moves them into
        // screen coordinates, the same space as the display frame.
        anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        rootVisibleRect = new Rect();
        rootView.getGlobalVisibleRect(rootVisibleRect);

        int[] location = {0, 0};
        rootView.getLocationOnScreen(location);
        anchorRect.offset(location[0], location[1]);
        rootVisibleRect.offset(location[0], location[1]);

        // The display frame is intersected with the root's visible rect, so the bubble stays
        // inside both.
        displayFrame.left = Math.max(displayFrame.left, rootVisibleRect.left);
        displayFrame.top = Math.max(displayFrame.top, rootVisibleRect.top);
        displayFrame.right = Math.min(displayFrame.right, rootVisibleRect.right);
        displayFrame.bottom = Math.min(displayFrame.bottom, rootVisibleRect.bottom);

        // The width limit is the tool-tips max width plus horizontal padding, capped by the space
        // beside the anchor for side placements and by the frame width. For example, 300 plus
        // 10+10 padding gives 320; with PLACEMENT_RIGHT, 250 px free to the right and a 1080 px
        // frame, the limit is 250.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.tool_tips_max_width);
        int nowMaxWidth = margin + bubbleLayout.getPaddingLeft() + bubbleLayout.getPaddingRight();
        int limitWidth;
        if (placement == PLACEMENT_RIGHT) {
            limitWidth = Math.min(displayFrame.right - anchorRect.right, nowMaxWidth);
        } else if (placement == PLACEMENT_LEFT) {
            limitWidth = Math.min(
                    (anchorRect.left) - displayFrame.left,
                    nowMaxWidth);
        } else {
            limitWidth = nowMaxWidth;
        }
        nowMaxWidth = Math.min(displayFrame.right - displayFrame.left, limitWidth);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // The text may use the limit minus the bubble padding and the scroll view's side margins,
        // so the wrapped text plus those insets fits.
        contentText.setMaxWidth(nowMaxWidth - bubbleLayout.getPaddingLeft() - bubbleLayout.getPaddingRight()
                - layoutParams.leftMargin - layoutParams.rightMargin);

        // UNSPECIFIED lets the bubble take its natural size; the width is then capped at the limit
        // while the natural height is kept.
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        setWidth(Math.min(bubbleLayout.getMeasuredWidth(), nowMaxWidth));
        setHeight(bubbleLayout.getMeasuredHeight());

        int maxHeight;
        int x;
        int y;

        // This is the top a vertically centered bubble would have. If its bottom reaches the frame
        // bottom, placement becomes PLACEMENT_TOP, even for a bottom request, and the bubble is
        // measured again without the side-space limit.
        int top = anchorRect.centerY() - ((getBubbleHeight() + bubbleLayout.getPaddingTop() - bubbleLayout.getPaddingBottom()) / 2);
        if (getBubbleHeight() + top >= displayFrame.bottom) {
            placement = PLACEMENT_TOP;

            margin = context.getResources().getDimensionPixelSize(R.dimen.tool_tips_max_width);
            nowMaxWidth = margin + bubbleLayout.getPaddingLeft() + bubbleLayout.getPaddingRight();
            nowMaxWidth = Math.min(displayFrame.right - displayFrame.left, nowMaxWidth);
            contentText.setMaxWidth(nowMaxWidth - bubbleLayout.getPaddingLeft() - bubbleLayout.getPaddingRight()
                    - layoutParams.leftMargin - layoutParams.rightMargin);
            bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            setWidth(Math.min(bubbleLayout.getMeasuredWidth(), nowMaxWidth));
            setHeight(bubbleLayout.getMeasuredHeight());
        }

        Rect anchor = anchorRect;
        finalPlacement = -1;
        switch (placement) {

            // For a top request, the bubble is centered on the anchor horizontally and pulled left
            // if it would pass the frame's right edge. It goes above when it fits there, below
            // when only the space below fits it, and otherwise it is clamped to the larger space.
            case PLACEMENT_TOP:
                x = Math.min(
                        anchor.centerX() - getBubbleWidth() / 2,
                        displayFrame.right - getBubbleWidth());
                maxHeight = anchor.top - displayFrame.top;
                int bottomSpace = displayFrame.bottom - (anchor.bottom);

                // For example, with 100 px above, 300 px below and a 200 px bubble, it goes below
                // as PLACEMENT_BOTTOM. With 100 px above and 150 px below, it sits at
                // anchor.bottom with height 150.
                if (maxHeight < getBubbleHeight()
                        && bottomSpace >= getBubbleHeight()) {
                    finalPlacement = PLACEMENT_BOTTOM;
                    y = anchor.bottom;

                } else if (maxHeight < getBubbleHeight()
                        && maxHeight > bottomSpace) {

                    y = displayFrame.top;
                    setHeight(maxHeight);

                } else if (maxHeight < getBubbleHeight()
                        && maxHeight <= bottomSpace) {

                    y = anchor.bottom;
                    setHeight(bottomSpace);

                } else {
                    finalPlacement = PLACEMENT_TOP;
                    y = anchor.top - getBubbleHeight();
                }
                break;

            // A bottom request tries below first. If neither side fits, the taller space wins with
            // a clamped height; only when the space above fits the whole bubble does it go above.
            case PLACEMENT_BOTTOM:
                x = Math.min(
                        anchor.centerX() - getBubbleWidth() / 2,
                        displayFrame.right - getBubbleWidth());
                maxHeight = anchor.top - displayFrame.top;
                bottomSpace = displayFrame.bottom - (anchor.bottom);

                if (bottomSpace >= getBubbleHeight()) {
                    finalPlacement = PLACEMENT_BOTTOM;
                    y = anchor.bottom;

                } else if (maxHeight < getBubbleHeight()
                        && maxHeight > bottomSpace) {

                    y = displayFrame.top;
                    setHeight(maxHeight);

                } else if (maxHeight < getBubbleHeight()
                        && maxHeight <= bottomSpace) {

                    y = anchor.bottom;
                    setHeight(bottomSpace);

                } else {

                    finalPlacement = PLACEMENT_TOP;
                    y = anchor.top - getBubbleHeight();
                }
                break;

            // Side placements center the bubble vertically on the anchor, shifted by half the
            // difference between top and bottom padding. The default branch places it right of the
            // anchor.
            case PLACEMENT_LEFT:
                x = anchor.left - getBubbleWidth();
                y = anchor.centerY() - ((getBubbleHeight() + bubbleLayout.getPaddingTop() - bubbleLayout.getPaddingBottom()) / 2);
                break;

            default:
                x = anchor.right;
                y = anchor.centerY() - ((getBubbleHeight() + bubbleLayout.getPaddingTop() - bubbleLayout.getPaddingBottom()) / 2);
                break;
        }

        // Screen location minus in-window location of the root is the window's own offset. It is
        // subtracted below so that x and y become relative to the window.
        rootView.getRootView().getLocationOnScreen(rootLocation);
        int rtX = rootLocation[0];
        int rtY = rootLocation[1];
        rootView.getRootView().getLocationInWindow(rootLocation);
        int rtWindowX = rootLocation[0];
        int rtWindowY = rootLocation[1];
        rootOffset[0] = rtX - rtWindowX;
        rootOffset[1] = rtY - rtWindowY;

        // For example, x 500 with a zero root offset and 12 px of left shadow padding gives 488.
        x -= rootOffset[0] + shadowPadding.left;
        y -= rootOffset[1] + shadowPadding.top;

        // arrowOffset separates bubble and anchor only when the bubble fits fully above or below;
        // clamped bubbles get no gap.
        if (finalPlacement == PLACEMENT_TOP) {
            y -= arrowOffset;

        } else if (finalPlacement == PLACEMENT_BOTTOM) {
            y += arrowOffset;
        }
        // Negative coordinates are clamped to 0.
        position.set(Math.max(0, x), Math.max(0, y));

        // The arrow is shifted by the negated offset so it stays on the anchor after position
        // moves by offsetX and offsetY at the end of this method.
        if (offsetDisabled) placeArrow(anchorRect, anchorAligned, 0, 0);
        else placeArrow(anchorRect, anchorAligned, -offsetX, -offsetY);

        // The container, now holding the bubble and possibly the arrow, becomes the content view.
        setContentView(containerLayout);

        // For top and bottom, pivot X is the anchor center's distance from the bubble's left edge
        // divided by the width. It is 1 past the right edge and 0.5 for a zero width; 100 px into
        // a 400 px bubble gives 0.25. Pivot Y is 0 below the anchor top, else 1.
        if (placement == PLACEMENT_BOTTOM || placement == PLACEMENT_TOP) {
            int anchorX = anchorRect.centerX() - rootOffset[0] - position.x;

            if (anchorX >= getBubbleWidth()) {
                arrowPivotX = 1f;
            } else if (getBubbleWidth() != 0) {
                int d = anchorRect.centerX() - rootOffset[0] - position.x;
                arrowPivotX = Float.valueOf(d > 0 ? d : -d) / getBubbleWidth();
            } else {
                arrowPivotX = 0.5f;
            }

            int anchorTop = anchorRect.top - rootOffset[1];
            if (position.y >= anchorTop) {
                arrowPivotY = 0.0f;
            } else {
                arrowPivotY = 1.0f;
            }

        } else {

            // Side placements pivot on the edge facing the anchor, at the anchor center's fraction
            // of the bubble height.
            float anchorTop = anchorRect.centerY() - position.y - rootOffset[1];
            if (placement == PLACEMENT_LEFT) {
                arrowPivotX = 1.0f;
            } else {
                arrowPivotX = 0.0f;
            }
            arrowPivotY = anchorTop / getBubbleHeight();
        }

        // The entry animation scales from 0.8 to 1 around the pivot and fades in;
        // ShowAnimationListener restores the shadows as it starts.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, arrowPivotX, Animation.RELATIVE_TO_SELF, arrowPivotY);
        float targetAlpha = 1.0f;
        float initAlpha = 0.0f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(initAlpha, targetAlpha);
        AnimationSet animation = new AnimationSet(true);
        animation.setInterpolator(animationInterpolator);
        animation.setDuration(DURATION);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new ShowAnimationListener(this));
        containerLayout.startAnimation(animation);

        // The offsets move only the window, after the arrow and pivots were computed from the
        // unshifted position.
        position.x += offsetX;
        position.y += offsetY;
    }

    /**
     * Window height minus top shadow padding plus bottom shadow padding; for example, 200, 10 and
     * 14 give 204.
     */
    public final int getBubbleHeight() {
        return getHeight() - shadowPadding.top + shadowPadding.bottom;
    }

    /**
     * Window width minus left shadow padding plus right shadow padding, computed the same way as
     * the height.
     */
    public final int getBubbleWidth() {
        return getWidth() - shadowPadding.left + shadowPadding.right;
    }

    /**
     * The first call starts the exit animation, the reverse of the entry one around the same
     * pivots; DismissAnimationListener sets dismissing at its start and closes the window at its
     * end. A call made while dismissing closes the window at once with the same cleanup as
     * finishDismiss.
     */
    @Override
    public void dismiss() {
        if (!dismissing) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, arrowPivotX, Animation.RELATIVE_TO_SELF, arrowPivotY);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(DURATION);
            animationSet.setInterpolator(animationInterpolator);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setAnimationListener(new DismissAnimationListener(this));
            containerLayout.startAnimation(animationSet);
        } else {
            super.dismiss();
            rootView.removeOnLayoutChangeListener(layoutChangeListener);
            containerLayout.removeAllViews();
            handler.removeCallbacksAndMessages(null);
            dismissing = false;
        }
    }

    /**
     * Puts the bubble in the container and, when anchorAligned, adds an arrow whose margins aim it
     * at the anchor center. The adjustment moves the arrow only along its edge, as X for top and
     * bottom and Y for sides. It reads position and rootOffset, so it must run after layoutBubble
     * sets them.
     */
    public final void placeArrow(
            Rect anchor,
            boolean anchorAligned,
            int ajdArrowCenterX,
            int ajdArrowCenterY) {
        // Cleared first so repeated layouts never add the bubble or arrow twice, and because a
        // view that still has a parent cannot be added again.
        containerLayout.removeAllViews();
        containerLayout.addView(bubbleLayout);
        if (anchorAligned) {
            final int arrowCenterX = placement == PLACEMENT_TOP || placement == PLACEMENT_BOTTOM
                    ? ajdArrowCenterX
                    : 0;
            final int arrowCenterY = placement == PLACEMENT_TOP || placement == PLACEMENT_BOTTOM
                    ? 0
                    : ajdArrowCenterY;
            // A new arrow view is made on every call; the previous one was removed above.
            arrowView = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (placement == PLACEMENT_TOP || placement == PLACEMENT_BOTTOM) {
                rootView.getRootView().getLocationOnScreen(rootLocation);
                int rtX = rootLocation[0];
                rootView.getRootView().getLocationInWindow(rootLocation);
                int rtWindowX = rootLocation[0];
                int rootXNG = rtX - rtWindowX;
                // This centers the arrow on the anchor within the window. For example, anchor
                // center 540, position x 340, root offset 0 and a 24 px wide arrow give a margin
                // of 188. The right margin takes the rest of the width.
                layoutParams.leftMargin = anchor.centerX() - position.x - rootXNG
                        - arrowTop.getIntrinsicWidth() / 2 + arrowCenterX;
                layoutParams.rightMargin = getWidth()
                        - layoutParams.leftMargin
                        - arrowTop.getIntrinsicWidth();
                int anchorTop = anchor.top - rootOffset[1];
                // When the bubble is below the anchor's top, the arrow sits on the top edge,
                // raised by its own height above the top padding; otherwise it is gravity BOTTOM
                // on the lower edge.
                if (position.y >= anchorTop) {
                    arrowView.setBackground(arrowTop);
                    arrowFlipped = true;
                    layoutParams.topMargin = bubbleLayout.getPaddingTop() - arrowTop.getIntrinsicHeight()
                            + arrowCenterY;

                } else {
                    arrowView.setBackground(arrowBottom);
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.bottomMargin = bubbleLayout.getPaddingBottom() - arrowBottom.getIntrinsicHeight()
                            - arrowCenterY;
                }

            } else if (placement == PLACEMENT_LEFT) {
                // A bubble left of the anchor gets the end drawable on its right edge, centered
                // vertically on the anchor.
                arrowFlipped = true;
                layoutParams.rightMargin = bubbleLayout.getPaddingRight() - arrowEnd.getIntrinsicWidth()
                        - arrowCenterX;
                layoutParams.leftMargin = getWidth()
                        - layoutParams.rightMargin
                        - arrowEnd.getIntrinsicWidth();
                layoutParams.topMargin = anchor.centerY() - position.y - rootOffset[1]
                        - arrowEnd.getIntrinsicHeight() / 2 + arrowCenterY;
                layoutParams.bottomMargin = getHeight()
                        - layoutParams.topMargin
                        - arrowEnd.getIntrinsicHeight();
                arrowView.setBackground(arrowEnd);
            } else {
                // A right or any other side placement puts the start drawable on the left edge;
                // its vertical margins use the end drawable's height.
                layoutParams.leftMargin = bubbleLayout.getPaddingLeft() - arrowStart.getIntrinsicWidth()
                        + arrowCenterX;
                layoutParams.rightMargin = getWidth()
                        - layoutParams.leftMargin
                        - arrowStart.getIntrinsicWidth();
                layoutParams.topMargin = anchor.centerY() - position.y - rootOffset[1]
                        - arrowEnd.getIntrinsicHeight() / 2 + arrowCenterY;
                layoutParams.bottomMargin = getHeight()
                        - layoutParams.topMargin
                        - arrowEnd.getIntrinsicHeight();
                arrowView.setBackground(arrowStart);
            }
            containerLayout.addView(arrowView, layoutParams);
            // Force-dark is off and the same shadow as the bubble is applied.
            ShadowHelper.setForceDarkAllowed(arrowView, false);
            ShadowHelper.applyShadow(arrowView,
                    context.getResources()
                            .getDimensionPixelOffset(R.dimen.support_shadow_size_level_four),
                    androidx.core.content.ContextCompat.getColor(context, R.color.coui_tool_tips_shadow_color),
                    context.getResources()
                            .getDimensionPixelOffset(R.dimen.support_shadow_size_level_two));
        }
    }

    /**
     * When true, the popup takes touches and focus and accepts outside touches. When false, focus
     * and outside touch are turned off and touchability stays as it was. update() applies the
     * flags to a window that is already showing.
     */
    public void setInteractive(boolean interactive) {
        if (interactive) {
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);

        } else {
            setFocusable(false);
            setOutsideTouchable(false);
        }
        update();
    }


    /**
     * Ignored while already showing. It stores the root and the anchor, resets the offsets, and
     * posts MSG_SHOW, replacing any pending one, so layout happens later on the handler's looper.
     */
    public void show(View anchor, int gravity) {
        if (!isShowing()) {
            this.rootView = anchor.getRootView();
            this.anchorAligned = true;
            offsetDisabled = false;
            offsetX = 0;
            offsetY = 0;
            this.placement = gravity;
            // For example, PLACEMENT_START with a right-to-left anchor becomes PLACEMENT_RIGHT,
            // and PLACEMENT_END becomes PLACEMENT_LEFT.
            if (placement == PLACEMENT_START || placement == PLACEMENT_END) {
                boolean isRtl = anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                if (isRtl) {
                    placement = placement == PLACEMENT_START
                            ? PLACEMENT_RIGHT
                            : PLACEMENT_LEFT;
                } else {
                    placement = placement == PLACEMENT_START
                            ? PLACEMENT_LEFT
                            : PLACEMENT_RIGHT;
                }
            }
            this.anchorView = anchor;
            handler.removeMessages(MSG_SHOW);
            handler.sendEmptyMessageDelayed(MSG_SHOW, BEFORE_MILLIS_DELAY_TIME);
        }
    }

    /**
     * Called by DismissAnimationListener when the exit animation ends. It closes the window
     * through PopupWindow.dismiss, skipping the animated override, then removes the layout
     * listener, empties the container and drops pending messages.
     */
    public static void finishDismiss(TooltipPopup popup) {
        popup.superDismiss();
        popup.rootView.removeOnLayoutChangeListener(popup.layoutChangeListener);
        popup.containerLayout.removeAllViews();
        popup.handler.removeCallbacksAndMessages(null);
    }

    // Closes the window without running the dismiss animation.
    private void superDismiss() {
        super.dismiss();
    }

}
