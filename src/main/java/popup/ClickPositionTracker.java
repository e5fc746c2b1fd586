/*
 * Records where a view was last pressed and, on click, passes either that point or the view's
 * center to a callback. The touch listener stores the ACTION_DOWN coordinates in a shared two-slot
 * array, and the click listener reads them later. The click listener uses the center when touch
 * exploration is active with the screen-reader package checked below, and also when no touch has
 * been recorded. Neither listener is attached to a view here; the touch listener has to see the
 * press before the click listener runs.
 */
package popup;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import accessibility.AccessibilityUtil;

public class ClickPositionTracker {
    public View anchorView;
    public ClickCallback callback;
    /**
     * Holds x then y of the last ACTION_DOWN, in view-local pixels; both slots stay null until the
     * first down event, so a click before any touch falls back to the view center.
     */
    public Float[] touchPosition = new Float[2];
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchPosition[0] = event.getX();
                touchPosition[1] = event.getY();
            }
            // Returning false leaves the event unconsumed, so the view still recognizes the click
            // that later reads these coordinates.
            return false;
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // get accessibility status
            TextUtils.SimpleStringSplitter splitter = AccessibilityUtil.SERVICE_SPLITTER;
            // The secure setting can be null when it has never been set; that case becomes an
            // empty set, which leaves isTalkBackOpen false.
            String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_accessibility_services");
            Set<ComponentName> enabledServicesSetting;
            if (enabledServices == null) {
                enabledServicesSetting = Collections.emptySet();
            } else {
                HashSet<ComponentName> services = new HashSet<>();
                splitter.setString(enabledServices);
                while (splitter.hasNext()) {
                    // Entries that cannot be parsed as a component name give null and are skipped.
                    ComponentName name = ComponentName.unflattenFromString(splitter.next());
                    if (name != null) {
                        services.add(name);
                    }
                }
                enabledServicesSetting = services;
            }
            boolean isTalkBackOpen = false;
            if (enabledServicesSetting != null && !enabledServicesSetting.isEmpty()) {
                Iterator iterator = enabledServicesSetting.iterator();
                while (iterator.hasNext()) {
                    ComponentName enabledService = (ComponentName) iterator.next();
                    if (TextUtils.equals(enabledService.getPackageName(), "com.google.android.marvin.talkback")) {
                        isTalkBackOpen = true;
                        break;
                    }
                }
            }

            boolean explorationEnabled = false;
            if (isTalkBackOpen) {
                // get TalkBack is TouchExplorationEnabled or not
                AccessibilityManager accessibilityManager =
                        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Exploration counts only when the manager exists and accessibility is enabled.
                // Example: a touch at (37.6, 12.2) on a 200x80 view reports (37, 12) because
                // intValue truncates; with exploration on, it reports the center (100, 40).
                explorationEnabled = accessibilityManager != null && accessibilityManager.isEnabled()
                        && accessibilityManager.isTouchExplorationEnabled();
            }
            // with touch exploration the click is reported at the view center
            if (!explorationEnabled && touchPosition.length > 0 && touchPosition[0] != null) {
                ((ClickPopupMenu.ClickHandler) callback).handleClick(view, touchPosition[0].intValue(),
                        touchPosition[1].intValue());
            } else {
                ((ClickPopupMenu.ClickHandler) callback).handleClick(view, view.getWidth() / 2,
                        view.getHeight() / 2);
            }
        }
    };

    /**
     * The callback must implement ClickPopupMenu.ClickHandler, because the click listener casts it
     * to that type and the cast throws otherwise.
     */
    public ClickPositionTracker(View anchorView, ClickCallback callback) {
        this.anchorView = anchorView;
        this.callback = callback;
    }

    /**
     * Declares no methods; handleClick is reached only through the cast in the click listener.
     */
    public interface ClickCallback {
    }
}
