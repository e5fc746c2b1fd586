/*
 * Builds AppCompat alert dialogs that adapt to screen width, style flags and which parts were
 * supplied. Its own setters record whether a title, message, items, adapter, custom view or
 * buttons were set. create() uses those records to build a choice adapter when needed, then either
 * pins the window to an anchor on large screens or applies gravity and animation by width. show()
 * calls super.show(), which runs the overridden create() and stores the dialog; adjustLayout()
 * then rewrites paddings, minimum and maximum heights, weights and the button bar on the inflated
 * views. configChangeCallback reuses the same fields to recenter the dialog, or to rebuild it when
 * width changes.
 */
package app.alertdialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import adapter.ChoiceListAdapter;
import adapter.DialogListAdapter;
import app.common3.ByteUtil;
import responsive.ResponsiveUtils;

import com.garberex.appcompat.buttonBar.COUIButtonBarLayout;
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxScrollView;
import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.oplus.anim.R;

public class AdaptiveAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Global settings key read in adjustLayout(). On a folding device a stored value of 0, which
     * is also the default when the key is missing, counts as folded and skips the adapter content
     * height cap.
     */
    private static final String SHARED_DIVIDE_SWITCH = "oplus_system_folding_mode";
    /**
     * These flags are written only by this class's own setters and by create(), and are read by
     * create() and adjustLayout(). For example, a title set through the inherited
     * setTitle(CharSequence) leaves hasTitle false.
     */
    public boolean hasTitle = false;
    public boolean hasMessage = false;
    public boolean hasAdapter = false;
    public boolean isCompactLayout = false;
    public boolean hasTitleWithAssignment = false;
    public DialogListAdapter customAdapter = null;
    public boolean hasCustomView = false;
    public boolean hasButtons = false;
    /**
     * gravity through isCompactLayout, maxWidth, maxHeight and customLayoutRes start from
     * readStyleAttributes(). applyBottomStyle() may replace gravity afterwards.
     */
    public int gravity;
    public int windowAnimations;
    public int maxWidth;
    public int maxHeight;
    public int customLayoutRes;
    public boolean useWeightLayout;
    /**
     * Set by create(). adjustLayout(), applyGravityAndAnimation() and the configuration callback
     * all act on whichever dialog was built last.
     */
    public AlertDialog dialog;
    /**
     * Filled only by setItemsRes(). When no adapter was set, create() turns these into a choice
     * adapter, and adjustLayout() counts them as content.
     */
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public View customView;
    /**
     * Anchor state, recorded by showAtAnchor() and only on large screens. A non-null anchorView or
     * anchorPoint makes create() build a wrap-content popup placed at top-left gravity.
     */
    public View anchorView = null;
    public Point anchorPoint = null;
    public Point anchorOffset = null;
    public boolean dynamicLayout = true;
    public boolean isTiny = false;
    public boolean autoAdapt = true;
    public boolean centerOnLargeScreen = false;
    /**
     * True when applyGravityAndAnimation() last chose the centered large-screen gravity. The
     * configuration callback compares it with the new width to decide whether gravity must be
     * reapplied.
     */
    public boolean centered;
    /**
     * Most recent configuration passed to the callback. create() prefers it over the context's
     * resources when choosing gravity.
     */
    public Configuration lastConfiguration;
    /**
     * Reacts to configuration changes only while autoAdapt is true and a dialog exists. A
     * free-floating dialog gets its gravity reapplied when its centered state no longer matches
     * the new width. An anchored dialog that drops to compact width is rebuilt without its anchor.
     */
    public ComponentCallbacks configChangeCallback = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            if (autoAdapt) {
                lastConfiguration = configuration;
                if (dialog != null) {
                    // Reapplies only on a real change. For example, a dialog centered at large
                    // width with centerOnLargeScreen set, now at compact width, gives true !=
                    // false, so it switches to the style gravity.
                    if (!hasAnchor() && centered != (isLargeScreen(configuration) && centerOnLargeScreen)) {
                        applyGravityAndAnimation(configuration);
                        return;
                    } else if (hasAnchor() && !isLargeScreen(configuration)) {
                        // Clears both anchors so hasAnchor() is false when show() rebuilds the
                        // dialog. Because showAtAnchor() is bypassed, the dialog comes back with
                        // normal gravity.
                        anchorPoint = null;
                        anchorView = null;
                        if (customView != null) {
                            FrameLayout frameLayout = dialog.getWindow().findViewById(R.id.custom);
                            // A View can have only one parent. The builder still holds customView
                            // for the next create(), so it is detached from the old dialog's
                            // custom frame first.
                            frameLayout.removeView(customView);
                        }
                        dialog.dismiss();
                        show();
                        return;
                    }
                }
            }

        }

        @Override
        public void onLowMemory() {

        }
    };

    /**
     * Stacks the overlay theme on top of the base theme. readStyleAttributes() then resolves the
     * dialog style attributes through that combined theme.
     */
    public AdaptiveAlertDialogBuilder(Context context, int themeResId, int themeOverlayResId) {
        super(new ContextThemeWrapper(new ContextThemeWrapper(context, themeResId),
                themeOverlayResId));
        readStyleAttributes();
    }

    public AdaptiveAlertDialogBuilder(Context context, int themeResId) {
        super(new ContextThemeWrapper(context, themeResId));
        readStyleAttributes();
    }

    public AdaptiveAlertDialogBuilder(Context context) {
        // Delegates with the bottom warning dialog style as the default theme.
        this(context, com.ixlalor.twspods.R.style.COUIAlertDialog_BottomWarning);
        readStyleAttributes();
    }

    public final void readStyleAttributes() {
        // Reads builder attributes from the alert dialog style, falling back to the default style
        // resource. The indices used below refer to positions in the ByteUtil.alertDialogAttrs array,
        // so they must be kept in step with it.
        TypedArray a = getContext().obtainStyledAttributes(
                null,
                ByteUtil.alertDialogAttrs,
                R.attr.alertDialogStyle,
                com.ixlalor.twspods.R.style.AlertDialogBuildStyle);
        // Defaults apply when the style lacks an attribute: center gravity, alpha animation and 0
        // for both sizes. adjustLayout() applies maxWidth and maxHeight only when they are greater
        // than 0, so 0 means no limit.
        gravity = a.getInt(0, Gravity.CENTER);
        windowAnimations = a.getResourceId(9, com.ixlalor.twspods.R.style.Animation_COUI_Dialog_Alpha);
        maxWidth = a.getDimensionPixelOffset(2, 0);
        maxHeight = a.getDimensionPixelOffset(1, 0);
        customLayoutRes = a.getResourceId(3, 0);
        useWeightLayout = a.getBoolean(7, false);
        isTiny = a.getBoolean(8, false);
        isCompactLayout = a.getBoolean(4, false);
        hasTitleWithAssignment = a.getBoolean(5, false);
        centerOnLargeScreen = a.getBoolean(6, false);
        a.recycle();
    }

    /** Shows the dialog at the bottom of the window, whatever gravity the style gives. */
    public AdaptiveAlertDialogBuilder applyBottomStyle() {
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return this;
    }

    public final boolean hasAnchor() {
        // Either anchor form counts. showAtAnchor() stores anchorPoint only for a non-zero offset,
        // so a dialog can be anchored to a view alone.
        return anchorView != null || anchorPoint != null;
    }

    public final boolean isLargeScreen(Configuration config) {
        // Large means any width that ResponsiveUtils does not classify as compact, judged from the
        // configuration's screenWidthDp.
        return !ResponsiveUtils.isCompactWidth(config.screenWidthDp);
    }

    /**
     * anchor must be non-null because its coordinates are read first. On a compact screen neither
     * anchor is stored and this acts like a plain show(). An offset of (0, 0) records only the
     * view.
     */
    public AlertDialog showAtAnchor(View anchorView, Point anchor) {
        int offsetX = anchor.x;
        int offsetY = anchor.y;
        if (isLargeScreen(getContext().getResources().getConfiguration())) {
            this.anchorView = anchorView;
            if (offsetX != 0 || offsetY != 0) {
                this.anchorPoint = new Point();
                this.anchorPoint.set(offsetX, offsetY);
            }
        }
        return show();
    }

    public AdaptiveAlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A null adapter clears hasAdapter. create() then may build its own choice adapter from
        // items.
        this.hasAdapter = (adapter != null);
        // Only adapters of this type are kept in customAdapter. Any other adapter still reaches
        // the parent builder.
        if (adapter instanceof DialogListAdapter) {
            this.customAdapter = (DialogListAdapter) adapter;
        }
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        // Records that a button exists. create() passes this to the choice adapter as bottom
        // content, and adjustLayout() reads it too.
        this.hasButtons = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        this.hasButtons = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        this.hasButtons = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        this.hasButtons = true;
        return this;
    }

    @Override
    public AlertDialog show() {
        // The parent's show() calls the overridden create() and then shows the dialog, so the
        // dialog field is set and the views are inflated before adjustLayout() looks them up.
        AlertDialog mAlertDialog = super.show();
        COUIMaxHeightScrollView titleScroll =
                mAlertDialog.findViewById(com.ixlalor.twspods.R.id.alert_title_scroll_view);
        if (titleScroll != null) {
            // Posted so the updater runs after the title scroll view has been laid out.
            titleScroll.post(new TitleScrollUpdater(this, titleScroll));
        }
        adjustLayout();
        return mAlertDialog;
    }

    public AdaptiveAlertDialogBuilder setItemsRes(int res, DialogInterface.OnClickListener listener) {
        // An unknown array id throws Resources.NotFoundException before any builder state changes.
        this.items = getContext().getResources().getTextArray(res);
        this.itemClickListener = listener;
        // Items are kept both here and in the params. create() uses the local copy to build a
        // choice adapter when no adapter was set.
        super.setItems(res, listener);
        return this;
    }

    public AdaptiveAlertDialogBuilder setMessageRes(int messageId) {
        // An empty string resource leaves hasMessage false. adjustLayout() then skips all message
        // padding and minimum height work, although the message is still passed on.
        hasMessage = !TextUtils.isEmpty(getContext().getString(messageId));
        super.setMessage(messageId);
        return this;
    }

    public AdaptiveAlertDialogBuilder setMessageText(CharSequence message) {
        hasMessage = !TextUtils.isEmpty(message);
        super.setMessage(message);
        return this;
    }

    public AdaptiveAlertDialogBuilder setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setNeutralButtonRes(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        this.hasButtons = true;
        return this;
    }

    public AdaptiveAlertDialogBuilder setTitleRes(int resId) {
        // As with messages, an empty title string leaves hasTitle false, and adjustLayout() then
        // lays the dialog out as untitled.
        hasTitle = !TextUtils.isEmpty(getContext().getString(resId));
        super.setTitle(resId);
        return this;
    }

    public AdaptiveAlertDialogBuilder setTitleText(CharSequence title) {
        hasTitle = !TextUtils.isEmpty(title);
        super.setTitle(title);
        return this;
    }

    public AlertDialog.Builder setCustomView(View v) {
        // Keeps the view so the configuration callback can detach it from the custom frame before
        // the dialog is rebuilt.
        this.hasCustomView = true;
        this.customView = v;
        super.setView(v);
        return this;
    }

    public final void setViewWeight(View view, int weight) {
        // Null views and views whose params are not LinearLayout params are left alone. Otherwise
        // height becomes 0 so the parent hands out leftover space by weight. Two views with weight
        // 1 each get half each.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams scrollViewlp = view.getLayoutParams();
        if (!(scrollViewlp instanceof LinearLayout.LayoutParams)) {
            return;
        }
        scrollViewlp.height = 0;
        ((LinearLayout.LayoutParams) scrollViewlp).weight = weight;
        view.setLayoutParams(scrollViewlp);
    }

    public final void applyGravityAndAnimation(Configuration newConfig) {
        // Centering requires both a non-compact width and centerOnLargeScreen. For example,
        // centerOnLargeScreen false keeps the style gravity at every width. The dialog must
        // already exist.
        boolean isLargeScreen = !ResponsiveUtils.isCompactWidth(newConfig.screenWidthDp)
                && centerOnLargeScreen;

        if (isLargeScreen) {
            centered = true;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(com.ixlalor.twspods.R.style.Animation_COUI_Dialog_Alpha);
        } else {
            centered = false;
            // The fallback uses the builder's gravity and animation, which may come from the style
            // or from applyBottomStyle().
            dialog.getWindow().setGravity(gravity);
            dialog.getWindow().setWindowAnimations(windowAnimations);
        }
    }

    /**
     * Values that callers set directly before create(): a dialog that may not be cancelled, and
     * its icon; context is the builder's themed context.
     */
    public static final class Params {
        public final Context context;
        public boolean cancelable = true;
        public int iconId;

        Params(Context context) {
            this.context = context;
        }
    }

    /**
     * Field initializers run after the parent constructor, so getContext() already returns the
     * themed wrapper here.
     */
    public final Params params = new Params(getContext());

    public AlertDialog build() {
        // Same result as create().
        return create();
    }

    @Override
    public AlertDialog create() {
        // Only turns cancellation off. A true value leaves whatever setCancelable() was given
        // earlier.
        if (!params.cancelable) {
            setCancelable(false);
        }
        // An icon id of 0 means no icon, so the builder's icon is left as it was.
        if (params.iconId != 0) {
            setIcon(params.iconId);
        }
        // A custom layout from the style is used only when no view was supplied. It also sets
        // hasCustomView, so adjustLayout() shows the custom panel and the choice adapter below
        // treats it as bottom content.
        if (!hasCustomView) {
            if (customLayoutRes != 0) {
                hasCustomView = true;
                super.setView(customLayoutRes);
            }
        }
        if (this.customAdapter != null) {
            if (!hasTitle) {
                boolean message = this.hasMessage;
            }
            if (!hasCustomView) {
                boolean buttons = this.hasButtons;
            }
        }
        // Builds a choice list from items when no adapter was given. For example, a title plus
        // items with no buttons or custom view passes (false, true). Routing through
        // this.setAdapter sets hasAdapter, so a later create() does not build the list again.
        if (!hasAdapter && items != null && items.length > 0) {
            boolean hasTitleOrContent = hasTitle || hasMessage;
            boolean hasMultiChoiceBottomContent = hasCustomView || hasButtons;
            ChoiceListAdapter choiceAdapter = new ChoiceListAdapter(getContext(), !hasTitleOrContent,
                    !hasMultiChoiceBottomContent, items, null, null);
            this.setAdapter(choiceAdapter, itemClickListener);
        }
        // Builds the dialog and stores it for adjustLayout() and the configuration callback.
        dialog = super.create();
        Window dialogWindow = dialog.getWindow();

        // 根据不同状态适配布局和动画属性
        if (hasAnchor()) {
            View view = this.anchorView;
            Point point = this.anchorPoint;
            Point offset = this.anchorOffset;

            // Anchored dialogs become wrap-content, undimmed popups with popup animations instead
            // of the normal dialog look.
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // With LEFT|TOP gravity, a window's x and y offsets count from the top-left corner of
            // the screen area.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            dialogWindow.setWindowAnimations(com.ixlalor.twspods.R.style.Animation_COUI_PopupListWindow);

            WindowPositionInfo positionInfo = new WindowPositionInfo(dialogWindow, view, point,
                    offset);
            // The listener is registered on the decor view's global layout pass and receives the
            // window together with the anchor view, point and offset.
            DialogLayoutListener listener = new DialogLayoutListener(dialogWindow, positionInfo);
            dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);

            // The decor view is set INVISIBLE here, and nothing else in this method makes it
            // visible again.
            dialogWindow.getDecorView().setVisibility(View.INVISIBLE);
        } else {
            // After a configuration change the stored configuration is newer than the resources,
            // so it takes priority.
            Configuration configuration = lastConfiguration;
            if (configuration == null) {
                configuration = dialogWindow.getContext().getResources().getConfiguration();
            }
            applyGravityAndAnimation(configuration);
        }

        // 绑定窗口附着状态与触摸监听
        dialogWindow.getDecorView().addOnAttachStateChangeListener(new DialogAttachStateListener(this, dialogWindow));
        // Replaces the decor view's touch handling so that touches outside the visible panel are
        // turned into outside events.
        dialogWindow.getDecorView().setOnTouchListener(new OutsideTouchListener(dialog));

        // 设置窗口宽度
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Anchored windows stay wrap-content. All others span the full width, and the panel's own
        // maximum width still applies.
        attributes.width = !hasAnchor() ?
                WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attributes);

        return dialog;
    }

    public void adjustLayout() {
        Window window;

        // Does nothing until create() has created the dialog.
        if (this.dialog == null) {
            return;
        }
        window = this.dialog.getWindow();
        // Applies only to the normal layout, neither tiny nor compact. Title margins come from the
        // no-message dimensions. The title scroll's heights subtract both margins, so a 200px
        // maximum with margins of 24 and 16 becomes 160.
        if (!isTiny && !isCompactLayout) {
            View titleTemplate = window.findViewById(R.id.title_template);
            LinearLayout.LayoutParams lp;
            if (titleTemplate != null && titleTemplate instanceof LinearLayout) {
                lp = (LinearLayout.LayoutParams) titleTemplate.getLayoutParams();
                lp.topMargin = getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_top);
                lp.bottomMargin = getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                titleTemplate.setLayoutParams(lp);
                View titleScroll = window.findViewById(com.ixlalor.twspods.R.id.alert_title_scroll_view);
                if (titleScroll != null && titleScroll instanceof COUIMaxHeightScrollView) {
                    int maxHeight = window.getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_title_scroll_max_height_normal)
                            - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_top)
                            - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                    int minHeight = window.getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_title_scroll_min_height)
                            - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_top)
                            - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                    COUIMaxHeightScrollView scroll = (COUIMaxHeightScrollView) titleScroll;
                    scroll.setMaxHeight(maxHeight);
                    scroll.setMinHeight(minHeight);
                    scroll.setFillViewport(true);
                    View parentPanel = window.findViewById(R.id.parentPanel);
                    // Gives the parent panel the title scroll's minimum height, the panel's own
                    // minimum and the scroll's id, which the panel uses when it measures again.
                    if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                        COUIAlertDialogMaxLinearLayout panel = (COUIAlertDialogMaxLinearLayout) parentPanel;
                        int needScrollMinHeight = getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_title_scroll_min_height_no_message)
                                - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_top)
                                - getContext().getResources().getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_no_message_alert_dialog_title_margin_bottom);
                        panel.setScrollMinHeight(needScrollMinHeight);
                        panel.setNeedMinHeight(window.getContext().getResources()
                                .getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_parent_panel_min_height_normal));
                        panel.setNeedReMeasureLayoutId(scroll.getId());
                    }
                }

                View alertTitle = window.findViewById(R.id.alertTitle);
                if (alertTitle != null) {
                    ViewGroup.LayoutParams lpp = alertTitle.getLayoutParams();
                    // Makes the title fill its scroll container, which fillViewport stretches to
                    // at least the minimum height.
                    lpp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    alertTitle.setLayoutParams(lpp);
                }
            }
        }

        if (this.dialog != null) {
            View scrollView = this.dialog.findViewById(R.id.scrollView);
            // Untitled tiny dialogs replace only the top padding of the content scroll. Untitled
            // compact dialogs replace only the bottom padding.
            if (!hasTitle && scrollView != null && (isTiny || isCompactLayout)) {
                if (isTiny) {
                    scrollView.setPadding(scrollView.getPaddingLeft(),
                            getContext().getResources().getDimensionPixelOffset(
                                    com.ixlalor.twspods.R.dimen.coui_tiny_dialog_scroll_padding_top_without_title),
                            scrollView.getPaddingRight(),
                            scrollView.getPaddingBottom());
                } else {
                    if (isCompactLayout) {
                        scrollView.setPadding(scrollView.getPaddingLeft(),
                                scrollView.getPaddingTop(), scrollView.getPaddingRight(),
                                getContext().getResources().getDimensionPixelOffset(
                                        com.ixlalor.twspods.R.dimen.center_dialog_scroll_padding_bottom_withouttitle));
                    }
                }
            }
            // Message padding applies only to the normal layout. It requires hasMessage, so the
            // message view is expected to exist.
            if (!isTiny && !isCompactLayout && hasMessage && scrollView != null) {
                TextView messageView = this.dialog.findViewById(android.R.id.message);

                final int paddingTop = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_scroll_padding_top_message);
                final int paddingBottom = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_scroll_padding_bottom_message);
                final int paddingTopWithoutTitle = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_scroll_padding_top_message_no_title);
                final int paddingBottomWithoutTitle = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_scroll_padding_bottom_message_no_title);
                int minimumHeight = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_message_min_height);
                if (this.hasTitle) {
                    int paddingTopCurrent = paddingTop, paddingBottomCurrent = paddingBottom;
                    // A title shown in assignment style removes the top padding, uses its own
                    // bottom padding, and skips the minimum height.
                    if (this.hasTitleWithAssignment) {
                        paddingTopCurrent = 0;
                        paddingBottomCurrent = getContext().getResources().getDimensionPixelOffset(
                                com.ixlalor.twspods.R.dimen.coui_alert_dialog_scroll_padding_bottom_message_has_title_in_assignment);
                    }
                    scrollView.setPadding(
                            scrollView.getPaddingLeft(),
                            paddingTopCurrent,
                            scrollView.getPaddingRight(),
                            paddingBottomCurrent);
                } else {
                    scrollView.setPadding(
                            scrollView.getPaddingLeft(),
                            paddingTopWithoutTitle,
                            scrollView.getPaddingRight(),
                            paddingBottomWithoutTitle);
                    // Keeps padding plus minimum height equal to the titled total. For example, a
                    // minimum of 100 with titled padding 20/16 and untitled padding 30/24 gives
                    // 100 - 10 - 8 = 82, and 82 + 30 + 24 = 136 = 100 + 20 + 16.
                    minimumHeight -= (paddingTopWithoutTitle - paddingTop);
                    minimumHeight += paddingBottom - paddingBottomWithoutTitle;
                }

                if (!this.hasTitleWithAssignment) {
                    messageView.setMinimumHeight(minimumHeight);
                }
            }
        }

        window = this.dialog.getWindow();
        ViewGroup customView;
        if (this.hasCustomView) {
            // The platform panels may start hidden, so both the custom panel and the custom frame
            // are forced visible whenever a custom view or layout was set.
            customView = window.findViewById(R.id.customPanel);
            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
            }
            customView = window.findViewById(R.id.custom);
            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
            }
            if (!isTiny && !isCompactLayout) {
                int paddingBottom = getContext().getResources().getDimensionPixelOffset(
                        com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_custom_padding_bottom);
                // Here customView holds the custom frame found just above. Only its bottom padding
                // changes, and only in the normal layout.
                customView.setPaddingRelative(customView.getPaddingStart(),
                        customView.getPaddingTop(), customView.getPaddingEnd(),
                        paddingBottom);
            }
        }
        window = this.dialog.getWindow();
        ViewGroup listPanel = window.findViewById(com.ixlalor.twspods.R.id.listPanel);
        ListView lView = this.dialog != null ? this.dialog.getListView() : null;
        if (lView != null) {
            // A value of 0 turns off every scroll indicator on the list.
            lView.setScrollIndicators(0);
        }

        // With both a message and a list, the list view is placed inside listPanel, filling it.
        // This lets weights split space between the message scroll and the list.
        boolean adjustWeight = hasMessage && listPanel != null && lView != null;
        if (adjustWeight) {
            listPanel.addView(lView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup scrollView = window.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setScrollIndicators(0);
            // With weight layout enabled, the message scroll and the list panel each get weight 1
            // and share leftover height equally.
            if (this.useWeightLayout) {
                if (adjustWeight) {
                    this.setViewWeight(scrollView, 1);
                    this.setViewWeight(listPanel, 1);
                }
            }
            if (scrollView instanceof COUIMaxHeightNestedScrollView) {
                boolean isFolded = FoldingDeviceUtils.isFoldingDevice(getContext()) &&
                        Settings.Global.getInt(getContext().getContentResolver(),
                                SHARED_DIVIDE_SWITCH, 0) == 0;
                // Adapter dialogs cap the content scroll height unless the device is a folded
                // folding device.
                if (this.hasAdapter && !isFolded) {
                    int maxHeight = getContext().getResources().getDimensionPixelOffset(
                            com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_content_max_height_with_adapter);
                    ((COUIMaxHeightNestedScrollView) scrollView).setMaxHeight(maxHeight);
                }
                //Adjust while size Change
                WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                // The gravity check is an exact match. BOTTOM | CENTER_HORIZONTAL from
                // applyBottomStyle() does not satisfy it, so no listener is attached in that case.
                if (windowLayoutParams.gravity == Gravity.BOTTOM &&
                        this.hasMessage && (this.isCompactLayout || this.isTiny)) {
                    ((COUIMaxHeightNestedScrollView) scrollView).setConfigChangeListener(
                            new ScrollConfigChangeListener(this, scrollView));
                }
            }
        }

        window = this.dialog.getWindow();
        // The cap applies only when the style gave a positive width. It reaches the parent panel
        // whether that panel is the max linear layout or the max scroll view.
        if (this.maxWidth > 0) {
            View parentPanel = window.findViewById(R.id.parentPanel);
            if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxWidth(this.maxWidth);
            } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
                ((COUIAlertDialogMaxScrollView) parentPanel).setMaxWidth(this.maxWidth);
            }
        }

        window = this.dialog.getWindow();
        if (this.maxHeight > 0) {
            View parentPanel = window.findViewById(R.id.parentPanel);
            if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
                ((COUIAlertDialogMaxLinearLayout) parentPanel).setMaxHeight(this.maxHeight);
            } else if (parentPanel instanceof COUIAlertDialogMaxScrollView) {
                ((COUIAlertDialogMaxScrollView) parentPanel).setMaxHeight(this.maxHeight);
            }
        }

        window = this.dialog.getWindow();
        View buttonBar = window.findViewById(R.id.buttonPanel);
        // Items count as content even when an adapter was also set. For example, a dialog with
        // only buttons has hasContent false.
        boolean hasMultiChoice = items != null && items.length > 0;
        boolean hasContent = hasTitle || hasMessage || hasCustomView
                || hasAdapter || hasMultiChoice;
        // Tiny dialogs with nothing but buttons get a dedicated top padding on the button bar. Any
        // content leaves the padding unchanged.
        if (isTiny) {
            if (buttonBar != null) {
                //When multi-choice item was showed, no need update padding vertical.
                if (!hasContent) {
                    int buttonPaddingVertical = getContext().getResources().getDimensionPixelOffset(
                            com.ixlalor.twspods.R.dimen.coui_tiny_dialog_btn_bar_padding_vertical);
                    buttonBar.setPadding(buttonBar.getPaddingLeft(), buttonPaddingVertical,
                            buttonBar.getPaddingRight(), buttonBar.getPaddingBottom());
                }
            }
        } else if (buttonBar instanceof COUIButtonBarLayout && buttonBar.getVisibility() != View.GONE) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            int gravity = windowLayoutParams.gravity;
            COUIButtonBarLayout coordinator = (COUIButtonBarLayout) buttonBar;
            int buttonCount = coordinator.getButtonCount();
            boolean hasOneButton = buttonCount == 1;
            boolean hasBottomMultiChoice = false;
            ViewGroup buttonListPanel = window.findViewById(com.ixlalor.twspods.R.id.listPanel);
            ListView mListView = this.dialog != null ? this.dialog.getListView() : null;
            // Both a list panel and a list view must be present for the list to count as sitting
            // above the buttons.
            hasBottomMultiChoice = buttonListPanel != null && mListView != null;
            if (buttonBar.getParent() instanceof NestedScrollView) {
                if (buttonCount >= 1) {
                    // isTiny is always false in this branch, so this test effectively checks for
                    // the non-compact layout. The horizontal-button minimum height then goes on
                    // both the scroll parent and the bar.
                    if (!isTiny && !isCompactLayout) {
                        int minHeightWithByttonBar = getContext().getResources().getDimensionPixelOffset(
                                com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_with_button_min_height_hor);
                        ((NestedScrollView) buttonBar.getParent()).setMinimumHeight(minHeightWithByttonBar);
                        buttonBar.setMinimumHeight(minHeightWithByttonBar);
                    } else {
                        ((NestedScrollView) buttonBar.getParent()).setMinimumHeight(getContext().getResources().getDimensionPixelOffset(
                                com.ixlalor.twspods.R.dimen.coui_alert_dialog_builder_with_button_min_height));
                    }
                    if (hasBottomMultiChoice && (((NestedScrollView) buttonBar.getParent()).getLayoutParams()) instanceof LinearLayoutCompat.LayoutParams) {
                        LinearLayoutCompat.LayoutParams buttonBarLayoutParams = (LinearLayoutCompat.LayoutParams)
                                ((NestedScrollView) buttonBar.getParent()).getLayoutParams();
                        // Weight 0 with wrap-content makes the button scroll exactly as tall as
                        // its buttons instead of competing with the list for weighted space.
                        buttonBarLayoutParams.weight = 0.f;
                        buttonBarLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ((NestedScrollView) buttonBar.getParent()).setLayoutParams(buttonBarLayoutParams);
                        ((NestedScrollView) buttonBar.getParent()).requestLayout();
                    }
                }
            }
            // 只有一个按钮且没有其他内容时，调整竖向按钮的内边距
            if (hasOneButton && !hasContent && (isTiny || isCompactLayout)) {
                // isTiny is false here, so only compact dialogs holding a single button and no
                // content reach this. They get a fixed vertical padding with no extra offset.
                coordinator.setVerButVerPadding(getContext().getResources()
                        .getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_free_alert_dialog_single_btn_padding_vertical));
                coordinator.setVerButPaddingOffset(0);
            }

            // Passes the builder's dynamicLayout setting, true unless changed, on to the button
            // bar.
            coordinator.setDynamicLayout(dynamicLayout);
        }
    }

    /**
     * 点击Dialog之外的区域，关闭Dialog
     */
    public static class OutsideTouchListener implements View.OnTouchListener {
        /**
         * Dialog that touches outside the panel are forwarded to.
         */
        public final Dialog dialog;

        /**
         * Must be given a non-null dialog, since its context is read immediately.
         */
        public OutsideTouchListener(Dialog dialog) {
            this.dialog = dialog;
            ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 注意parentPanel是真正显示的区域，高度可能会发生改变
            View parentPanel = view.findViewById(R.id.parentPanel);
            if (parentPanel == null) {
                // Without a parent panel there are no bounds to test, so the raw event goes
                // straight to the dialog.
                return dialog.onTouchEvent(motionEvent);
            }

            // The rectangle is the panel's bounds in its parent's coordinates, shrunk by its
            // padding. The event's x and y are in the touched view's coordinates.
            float left = parentPanel.getLeft() + parentPanel.getPaddingLeft();
            float top = parentPanel.getTop() + parentPanel.getPaddingTop();
            float right = parentPanel.getRight() - parentPanel.getPaddingRight();
            float bottom = parentPanel.getBottom() - parentPanel.getPaddingBottom();

            RectF rectF = new RectF(left, top, right, bottom);
            if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
                // Returning false lets a touch inside the panel dispatch normally to the dialog's
                // own views.
                return false;
            }

            // 点击非Dialog区域，关闭Dialog，这里模拟分发一个Outside事件，来达到点击弹窗外，关闭Dialog
            MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Only the release is relabeled, so a full tap outside ends as ACTION_OUTSIDE.
                // Dialog.onTouchEvent can then cancel a cancelable dialog that closes on outside
                // touches. Down and move events pass through unchanged.
                outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Reports the touch as a click on the decor view before the event is handed to the
            // dialog.
            view.performClick();
            boolean outsideResult = dialog.onTouchEvent(outsideEvent);

            outsideEvent.recycle();

            // Whatever Dialog.onTouchEvent reports for the outside event becomes the listener's
            // result.
            return outsideResult;
        }
    }
}
