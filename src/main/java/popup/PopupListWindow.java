/*
 * Configures a PopupWindow for the popup list: a background drawable from resources, no
 * screen-edge clipping, zero elevation, no transitions and a fixed animation style. setContentView
 * rounds and clips the content view's corners. When shadowEnabled is set, it also replaces the
 * window background with elevation and a spot shadow color. setInteractive switches focus and
 * outside-touch handling and applies them at once.
 */
package popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.PopupWindow;

import com.oplus.anim.R;

/**
 * A popup list window for popup list menu using {@link PopupWindow}.
 */
public class PopupListWindow extends PopupWindow {
    public Context context;
    /**
     * Read only inside setContentView, so it must be set before the content view for the shadow to
     * apply.
     */
    public boolean shadowEnabled = false;

    public PopupListWindow(Context context) {
        super(context, null, R.attr.popupWindowStyle, 0);

        this.context = context;
        TypedArray a = context
                .getTheme().obtainStyledAttributes(new int[]{com.ixlalor.twspods.R.attr.couiPopupWindowBackground});
        a.getDrawable(0);
        setBackgroundDrawable(context.getResources()
                .getDrawable(com.ixlalor.twspods.R.drawable.coui_free_bottom_alert_dialog_background));
        a.recycle();

        // With clipping off, the window may extend past the screen edges instead of being moved
        // inside them.
        setClippingEnabled(false);
        setElevation(0);
        setExitTransition(null);
        setEnterTransition(null);
        setAnimationStyle(com.ixlalor.twspods.R.style.Animation_COUI_PopupListWindow);
    }

    public void setInteractive(boolean interactive) {
        // Turning interaction off clears focus and outside touch but leaves the touchable flag as
        // it was.
        if (interactive) {
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
        } else {
            setFocusable(false);
            setOutsideTouchable(false);
        }
        // update applies the changed flags to a window that is already showing.
        update();
    }

    @Override
    public void setContentView(final View contentView) {
        super.setContentView(contentView);
        if (contentView != null) {
            contentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is read from resources each time the outline is requested, and it
                    // rounds all four corners at the view's current size.
                    float radius = contentView.getContext().getResources().
                            getDimensionPixelOffset(com.ixlalor.twspods.R.dimen.coui_popup_list_window_content_radius);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            contentView.setClipToOutline(true);
        }
        if (shadowEnabled && getContentView() != null) {
            // remove the origin window background
            setBackgroundDrawable(null);
            // After the background is removed, the shadow comes from the elevation in pixels,
            // shaped by the content view's rounded outline and tinted by the spot shadow color.
            float sp = context.getResources()
                    .getDimensionPixelSize(com.ixlalor.twspods.R.dimen.support_shadow_size_level_five);

            setElevation(sp);
            View shadowView = getContentView();
            shadowView.setOutlineSpotShadowColor(androidx.core.content.ContextCompat.getColor(context,
                    com.ixlalor.twspods.R.color.coui_popup_outline_spot_shadow_color));
        }
    }
}
